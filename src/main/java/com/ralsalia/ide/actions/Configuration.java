package com.ralsalia.ide.actions;

import com.ralsalia.ide.Activator;
import com.ralsalia.ide.Messages;
import com.ralsalia.ide.common.MyDialog;
import com.ralsalia.ide.editors.MultiPageEditor;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionDelegate;

/**
 * Action: open configuration page
 */
public class Configuration extends ActionDelegate implements IWorkbenchWindowActionDelegate {
   /**
    * Static so other actions can reach it; Run re-enables it once a plan has been chosen.
    */
   public static IAction action;
   private String planName;
   private final int CONFIG_PAGE = 1;

   @Override
   public void init(IAction action) {
      Configuration.action = action;
      action.setEnabled(true);
   }

   public void init(IWorkbenchWindow window) {
   }

   @Override
   public void run(IAction action) {
      try {
         planName = this.getPlanName();
         if (planName == null) {
            MyDialog.err(Messages.getString("Mainconfig.INFOMATION_MESSAGE"));
            // Disabled when no plan editor is active; Run turns it back on.
            action.setEnabled(false);
            return;
         }
         this.openConfigPage();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   private void openConfigPage() {
      try {
         // syncExec blocks until the editor lookup and tab switch have run on the UI thread.
         PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {

            @Override
            public void run() {
         MultiPageEditor editor = MultiPageEditor.instanceMap.get(planName);
         if (editor != null) {
            editor.setActiveTabPage(CONFIG_PAGE);
         } else {
            MyDialog.err("Editor for " + planName + " not exist.");
         }
            }
         });
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Takes the text between the last "/" and the last dot of the editor input's string, e.g.
    * ".../Demo/Demo.pln" gives "Demo". Returns null without an active editor, when either
    * character is absent or when the last dot comes before the last "/".
    */
   public String getPlanName() {
      IWorkbenchWindow window = Activator.getActiveWorkbenchWindow();
      IWorkbenchPage page = window.getActivePage();
      if (page != null && page.getActiveEditor() != null) {
         String editorInputStr = page.getActiveEditor().getEditorInput().toString();
         if (editorInputStr.contains("/") && editorInputStr.lastIndexOf(".") > editorInputStr.lastIndexOf("/")) { // check if there is a plan file in editor.
            return editorInputStr.substring((editorInputStr.lastIndexOf("/") + 1), editorInputStr.lastIndexOf("."));
         }
      }
      return null;
   }
}
