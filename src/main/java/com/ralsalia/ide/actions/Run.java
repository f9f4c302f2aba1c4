/*
 * Checks the plan behind the active editor and starts a test run for it on a RunThread. run
 * derives the workspace root and project name from the editor title, checks that the plan file
 * exists and lists at least one test project, and only then stores the plan in the static
 * planFilePath and planName that GenerateReport reads later. It also gives the plan a fresh run
 * log and switches its editor to the run status tab before runThread starts the worker thread.
 */
package com.ralsalia.ide.actions;

import com.ralsalia.ide.Messages;
import com.ralsalia.ide.common.MyDialog;
import com.ralsalia.ide.common.Utility;
import com.ralsalia.ide.editors.MultiPageEditor;
import com.ralsalia.ide.editors.MultiPageUpdator;
import com.ralsalia.ide.planParser.PlanDigester;
import com.ralsalia.ide.planParser.PlanVO;

import java.io.File;
import java.util.LinkedList;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionDelegate;

public class Run extends ActionDelegate implements IWorkbenchWindowActionDelegate {
   public static String pid = "";
   public static int index;

   /**current plan name*/
   public static String planName;

   /**current plan file path in workspace such as XXX\PlanName\PlanName.pln.*/
   public static String planFilePath;

   public static String confFilePath;
   public static IAction action;
   public static int timeout = 10;

   @Override
   public void dispose() {

   }

   @Override
   public void init(IAction action) {
      action.setEnabled(true);
      Run.action = action;
   }

   @Override
   public void init(IWorkbenchWindow window) {

   }

   @Override
   public void run(IAction menuAction) {
      String wsFullPath;
      String prjName;
      String planFileRelative;
      try {
         if (!Utility.checkWorkspace()) {
            return;
         }
         Utility.changePerspective();
         if (Utility.console != null) {
            Utility.console.clearConsole();
         }
         if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor() == null) {
            MyDialog.err("No plan has been opened.");
            return;
         }
         // The editor title is taken as the plan name, e.g. title Demo gives
         // <workspace>/Demo/Demo.pln.
         String selectedFilePath = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor().getTitle();
         selectedFilePath = Utility.getWorkspacePath() + File.separator + selectedFilePath + File.separator + selectedFilePath + ".pln";
         if (!new File(selectedFilePath).exists()) {
            MyDialog.err("Plan does not exist. Check workspace");
            return;
         }
         
         try {
            // Keeps the path up to and including the separator after the workspace folder name,
            // e.g. /home/u/ws/Demo/Demo.pln with ws as that name gives /home/u/ws/.
            wsFullPath = selectedFilePath.substring(0, selectedFilePath.indexOf(Messages.getString("COMMON_TCT_WORKSPACE")) + Messages.getString("COMMON_TCT_WORKSPACE").length() + 1);
         } catch (IndexOutOfBoundsException e) {
            MyDialog.err(Messages.getString("Run.NOT_SELECT_PLAN_ERROR_MESSAGE"));
            return;
         }
         
         try {
            // The project name is the segment right after wsFullPath, e.g. Demo; without a later
            // separator indexOf returns -1, substring throws and the catch takes the whole
            // remainder.
            prjName = selectedFilePath.substring(wsFullPath.length(), selectedFilePath.indexOf(File.separator, wsFullPath.length()));
         } catch (Exception e) {
            prjName = selectedFilePath.substring(wsFullPath.length());
         }
         
         if (prjName == null || prjName.length() == 0) {
            MyDialog.err(Messages.getString("Run.NOT_SELECT_PLAN_ERROR_MESSAGE"));
            return;
         }

         // Rebuilds the plan path from the project name and the configured extension, and this
         // path, not the title-based one, is what gets parsed.
         planFileRelative = prjName + File.separator + prjName + Messages.getString("COMMON_PLAN_EXTENTION");
         if (Configuration.action != null) {
            Configuration.action.setEnabled(true);
         }

         selectedFilePath = wsFullPath + planFileRelative;
         // The missing-file error is shown only while no earlier run has set planFilePath.
         if (!new File(selectedFilePath).isFile() && planFilePath == null) {
            MyDialog.err(Messages.getString("Run.NOT_PLAN_FILE_ERROR_MESSAGE"));
            return;
         }
         
         // check the value of Category in plan file
         PlanVO plan = PlanDigester.parse(selectedFilePath);
         // A plan without test projects is refused before any static run state changes.
         if (plan.getTestProjectVector().size() == 0) {
            MyDialog.err(Messages.getString("Run.NO_CATEGORY_ERROR_MESSAGE"));
            return;
         }

         // Set only after every check passes; GenerateReport takes planName from here.
         planFilePath = selectedFilePath;
         planName = prjName;
         File[] subdir = new File(Utility.getWorkspacePath()).listFiles();

         // Check Rules for executing Test Case
         if (subdir == null) {
            MyDialog.err(Messages.getString("Run.NOT_FOUND_TC_ERROR_MESSAGE"));
            return;
         }
         // Each run starts with an empty log list for this plan, replacing the previous run's
         // list.
         MultiPageEditor.runLogVector.put(planName, new LinkedList<RunLogInstance>());
         try {
            MultiPageEditor editor = MultiPageEditor.instanceMap.get(prjName);
            if (editor != null) {
               // Shows tab 2 and resets it for this plan and its file name.
               editor.setActiveTabPage(2);
               editor.initRunStatusPage(editor.getEditorPlanName(), editor.getEditorPlanName() + Messages.getString("COMMON_PLAN_EXTENTION"));
            }
            IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
            page.showView("org.eclipse.ui.console.ConsoleView");
         } catch (Exception e) {
            e.printStackTrace();
         }
         runThread(wsFullPath, prjName);

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void runThread(String wsFullPath, String prjName) {
      // Resets the shared item index that Timer watches, so the new run counts from the first
      // item.
      MultiPageUpdator.itemIndex = 0;
      RunThread runThread = new RunThread();
      runThread.startup(wsFullPath, prjName);
   }

   @Override
   public void selectionChanged(IAction selectedAction, ISelection selection) {

   }
}
