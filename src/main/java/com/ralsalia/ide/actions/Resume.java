/*
 * Mirrors Pause: it re-enables Pause, disables itself, logs the resume notice and then passes
 * -CONT to Utility.manageProcess.
 */
package com.ralsalia.ide.actions;

import com.ralsalia.ide.common.Utility;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.actions.ActionDelegate;

/**
 * RESUME THE CURRENT TCT THREAD
 */
public class Resume extends ActionDelegate implements IWorkbenchWindowActionDelegate {
   public static IAction action;

   @Override
   public void init(IAction action) {
      Resume.action = action;
      action.setEnabled(false);
   }

   public void init(IWorkbenchWindow window) {

   }

   public void run(IAction menuAction) {
      try {
         Pause.action.setEnabled(true);
         action.setEnabled(false);
         // Unlike Pause, the notice is written before the process call and without a delay.
         Utility.printlnLog("[ TCT is Resumed ]");
         Utility.printTctLog("[ TCT is Resumed ]");
         Utility.manageProcess("-CONT");
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
