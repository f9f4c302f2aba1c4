/*
 * Ends the running test: it stops the Timer first, passes -9 to Utility.manageProcess, waits half
 * a second, logs the stop and resets the actions through Utility.initActionStatus.
 */
package com.ralsalia.ide.actions;

import com.ralsalia.ide.common.Utility;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.actions.ActionDelegate;

/**
 * STOP THE CURRENT TCT THREAD
 */
public class Stop extends ActionDelegate implements IWorkbenchWindowActionDelegate {
   protected IWorkbenchWindow window;
   public static IAction action;

   public void dispose() {
      // Do nothing since we have no resources to dispose of.
   }

   public void init(IAction action) {
      Stop.action = action;
      action.setEnabled(false);
   }

   public void init(IWorkbenchWindow window) {
   }

   public void run(IAction menuAction) {
      // The timer is flagged before the process call, so elapsed-time updates stop even if that
      // call throws.
      Timer.isFinished = true;
      Timer.time = 0;
      try {
         Utility.manageProcess("-9");
         Thread.sleep(500);
         Utility.printlnLog("[ TCT Stopped ]");
         Utility.printTctLog("[ TCT is Stopped ]");
         Utility.initActionStatus();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
