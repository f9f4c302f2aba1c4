/*
 * Opens the new-plan wizard in a dialog from a workbench action, after a workspace check and a
 * perspective switch. selectionChanged keeps the latest structured selection, and run hands it to
 * the wizard's init.
 */
package com.ralsalia.ide.actions;

import com.ralsalia.ide.Activator;
import com.ralsalia.ide.common.Utility;
import com.ralsalia.ide.wizards.NewWizard;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.actions.ActionDelegate;

/**
 * CREATE THE NEW PLAN
 */
public class Newplan extends ActionDelegate implements IWorkbenchWindowActionDelegate {
   private ISelection selection;
   public static IAction action;

   @Override
   public void init(IAction action) {
      Newplan.action = action;
      action.setEnabled(true);
   }

   @Override
   public void run(IAction action) {
      // Opens nothing when the workspace check fails.
      if (!Utility.checkWorkspace()) {
         return;
      }
      Utility.changePerspective();
      NewWizard wizard = new NewWizard();
      wizard.init(Activator.getActiveWorkbenchWindow().getWorkbench(), (IStructuredSelection) selection);
      WizardDialog dialog = new WizardDialog(Activator.getActiveWorkbenchWindow().getShell(), wizard);
      dialog.open();
   }

   @Override
   public void selectionChanged(IAction action, ISelection selection) {
      // Non-structured selections are stored as null, so the cast in run never fails and the
      // wizard then receives null.
      this.selection = (selection instanceof IStructuredSelection) ? selection : null;
   }

   @Override
   public void dispose() {
   }

   public void init(IWorkbenchWindow window) {
   }
}
