/*
 * Pauses the running test: it enables Resume, disables itself, passes -STOP to
 * Utility.manageProcess, waits half a second and writes a notice to both logs.
 */
package com.ralsalia.ide.actions;

import com.ralsalia.ide.common.Utility;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.actions.ActionDelegate;

/**
 * PAUSE THE CURRENT TCT THREAD
 */
public class Pause extends ActionDelegate implements IWorkbenchWindowActionDelegate {
   public static IAction action;

   @Override
   public void init(IAction action) {
      Pause.action = action;
      action.setEnabled(false);
   }

   public void init(IWorkbenchWindow window) {

   }

   public void run(IAction menuAction) {
      try {
         // Resume.action is set by Resume.init, so Resume must be initialized before this runs.
         Resume.action.setEnabled(true);
         action.setEnabled(false);
         Utility.manageProcess("-STOP");
         Thread.sleep(500);
         Utility.printlnLog("[ TCT is Paused ]");
         Utility.printTctLog("[ TCT is Paused ]");
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
