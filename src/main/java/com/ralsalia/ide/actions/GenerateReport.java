/*
 * Runs ReportManager.jar as a separate Java process to build a report for the plan in
 * Run.planName, then opens that plan's editor on its report tab. run starts a background thread
 * that calls createReport and, only when that returns true, openReportPage, which goes back to the
 * display thread with syncExec because it touches workbench pages and the editor. createReport
 * sets the planName and workspacePath fields that openReportPage reads, so the two must run in
 * that order on the same instance.
 */
package com.ralsalia.ide.actions;

import com.ralsalia.ide.Activator;
import com.ralsalia.ide.Messages;
import com.ralsalia.ide.common.Utility;
import com.ralsalia.ide.editors.MultiPageEditor;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionDelegate;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Action: generate report after runTest finished
 */
public class GenerateReport extends ActionDelegate implements IWorkbenchWindowActionDelegate {
   private final String REPORT_MANAGER_JAR = "ReportManager.jar";
   private String planName;
   private String workspacePath;
   private MultiPageEditor editor;
   /**
    * Static so that RunThread can reach the menu action; init stores it here.
    */
   public static IAction generateReportAction = null;

   @Override
   public void init(IAction action) {
      generateReportAction = action;
      // Starts disabled; RunThread.startup enables it when a run begins.
      generateReportAction.setEnabled(false);

   }

   public void run(IAction action) {
      // Runs off the UI thread so that waiting for the report process does not block the
      // workbench.
      new Thread() {
         @Override
         public void run() {
            if (createReport()) {
               openReportPage();
            }
         }
      }.start();

   }

   /**
    * @return whether the report manager ran and ended with exit value 0
    */
   public boolean createReport() {
      workspacePath = Utility.getWorkspacePath();
      // Takes the plan from the static field Run sets, so a report can only be built after Run.run
      // has accepted a plan.
      planName = Run.planName;
      String latestRunDir = Utility.searchLatestRunDirName(workspacePath + File.separator + planName);
      // Stripping the COMMON_RUN_START_WITH prefix from the latest run directory name leaves the
      // start time that the report manager receives; replaceAll treats that prefix as a regular
      // expression.
      String startTime = latestRunDir.replaceAll(Messages.getString("COMMON_RUN_START_WITH"), "");

      try {
         // the absolute path of ReportManager.jar
         String jarPath = Utility.getTctPath() + REPORT_MANAGER_JAR;

         // Each path and name is one argument, so a space in them splits nothing.
         String[] command = { "java", "-Xmx1024m", "-jar", jarPath, "-generate", workspacePath, planName, startTime };
         Utility.printlnLog("Generating Report Command : " + String.join(" ", command));

         // Started with the jar's own directory as the working directory. The error output joins
         // the output so that neither pipe fills up.
         Process process = new ProcessBuilder(command).directory(new File(jarPath).getParentFile()).redirectErrorStream(true).start();

         // for generating report log
         BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
         String s;
         while ((s = br.readLine()) != null) {
            Utility.printlnLog(s);
         }
         // The read loop ends at end of stream, and waitFor then blocks until the process exits
         // and returns its exit value.
         int exitValue = process.waitFor();

         if (process != null) {
            process.destroy();
         }
         // A nonzero exit counts as failure, so the caller does not open the report page.
         if (exitValue != 0) {
            Utility.printlnLog("Report has not been generated");
            return false;
         }
         Utility.printlnLog("Report has been generated");
         return true;
      } catch (IOException | InterruptedException e) {
         e.printStackTrace();
      }
      // Reached only when starting, reading or waiting threw, so the caller skips opening the
      // report.
      return false;
   }

   public void openReportPage() {
      final Display display = Activator.getActiveWorkbenchWindow().getShell().getDisplay();
      try {
         display.syncExec(new Runnable() {
            @Override
            public void run() {
               // Plan files sit at <plan>/<plan><extension> in the workspace project named by
               // COMMON_TCT_WORKSPACE, e.g. Demo/Demo.pln when the extension is .pln.
               IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(Messages.getString("COMMON_TCT_WORKSPACE"));
               IFile file = project.getFile(planName + File.separator + planName + Messages.getString("COMMON_PLAN_EXTENTION"));
               IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

               try {
                  // openEditor brings an already open editor for the same input to the front
                  // instead of opening a second one.
                  page.openEditor(new FileEditorInput(file), "com.ralsalia.ide.editors.MultiPageEditor");
               } catch (PartInitException e) {
                  e.printStackTrace();
               }
               editor = MultiPageEditor.instanceMap.get(planName);
               if (editor != null) {
                  editor.controlReport.updateResource();
                  editor.controlReport.updateLatestPage(workspacePath + File.separator + planName);
                  // Switches to tab 3 after the report control is refreshed; Run uses tab 2 and
                  // Configuration tab 1.
                  editor.setActiveTabPage(3);
               }

            }
         });
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public void init(IWorkbenchWindow window) {

   }

}
