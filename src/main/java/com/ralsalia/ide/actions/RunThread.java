/*
 * Runs TestManager.jar for one plan as a child process on its own thread and then starts the
 * report. startup stores the workspace path and plan, enables the report action and starts the
 * thread; run registers the thread in runInstanceMap, runs the test, refreshes the editor's latest
 * report page on the display thread, then starts GenerateReport and resets the action states. The
 * child is kept in the static testManagerProcess so stopProcess can destroy it, and a newer run
 * replaces it.
 */
package com.ralsalia.ide.actions;

import com.ralsalia.ide.Messages;
import com.ralsalia.ide.common.Utility;
import com.ralsalia.ide.editors.MultiPageEditor;
import com.ralsalia.ide.streamgobbler.RunStreamGobbler;
import com.ralsalia.ide.streamgobbler.StreamGobbler;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

public class RunThread extends Thread {
   private IWorkbenchWindow window;

   /**
    * Keyed by plan name; a later run of the same plan replaces the earlier entry.
    */
   public static Map<String, RunThread> runInstanceMap = new HashMap<String, RunThread>();
   public static Process testManagerProcess;
   private String wsFullPath;
   private String planName;
   private MultiPageEditor editor = null;
   private Display display;

   public RunThread() {
      super();
      // Captured here so that run can syncExec on it from the worker thread.
      this.display = PlatformUI.getWorkbench().getDisplay();
   }

   public void startup(String wsFullPath, String planName) {
      if (GenerateReport.generateReportAction != null) {
         GenerateReport.generateReportAction.setEnabled(true);
      }
      this.wsFullPath = wsFullPath;
      this.planName = planName;
      this.start();
   }

   @Override
   public void run() {
      // Drops the trailing separator Run's wsFullPath carries, e.g. /home/u/ws/ becomes
      // /home/u/ws, before it is passed to TestManager and joined with File.separator below.
      wsFullPath = wsFullPath.substring(0, (wsFullPath.length() - 1));
      runInstanceMap.put(planName, this);
      Utility.runActionStatus();
      this.runTest();
      editor = MultiPageEditor.instanceMap.get(planName);
      if (editor != null) {
         display.syncExec(new Runnable() {
            @Override
            public void run() {
               editor.controlReport.updateLatestPage(wsFullPath + File.separator + planName);
            }
         });
      }
      Utility.disableActionStatus();
      // A report is generated after every run. Its run starts its own thread, so initActionStatus
      // runs without waiting for the report.
      new GenerateReport().run(null);
      Utility.initActionStatus();
      Utility.refreshProjectExplorer();
   }

   private void runTest() {
      // Each path and the plan name are one argument, so a space in them splits nothing.
      String[] runArgs = { "java", "-Xmx1024m", "-jar", Utility.getTctPath() + "TestManager.jar", "-runplan", wsFullPath, planName };
      Utility.printlnLog("TCT run Command : " + String.join(" ", runArgs));
      try {
         MessageConsole myConsole;
         if (Utility.console == null) {
            myConsole = Utility.findConsole(Messages.getString("COMMON_CONSOLE_NAME"));
            Utility.console = myConsole;
         } else {
            myConsole = Utility.console;
         }
         MessageConsoleStream out = myConsole.newMessageStream();
         // The child's working directory is the tct folder under the JVM's user.dir, while the jar
         // path comes from Utility.getTctPath.
         testManagerProcess = Runtime.getRuntime().exec(runArgs, null, new File(System.getProperty("user.dir").concat(File.separator).concat("tct")));
         // Output and error are read on their own threads into the same console stream, so neither
         // pipe fills and stalls the child.
         StreamGobbler outputGobbler = new RunStreamGobbler(window, testManagerProcess.getInputStream(), true, out, testManagerProcess, false);
         StreamGobbler errorGobbler = new RunStreamGobbler(window, testManagerProcess.getErrorStream(), false, out, testManagerProcess, false);
         Timer timer = new Timer();
         timer.start();
         outputGobbler.start();
         errorGobbler.start();
         // Waits for the child to exit and then for both readers to finish, so all output reaches
         // the console before the timer is stopped.
         testManagerProcess.waitFor();
         outputGobbler.join();
         errorGobbler.join();
         Thread.sleep(1000);
         // Setting isFinished ends the Timer loop at its next check, which also resets
         // MultiPageUpdator.itemIndex.
         Timer.isFinished = true;
         MultiPageEditor.testStarted = false;
         Timer.time = 0;

      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   public static void stopProcess() {
      try {
         if (testManagerProcess != null) {
            // Only the most recently started process is reachable here.
            testManagerProcess.destroy();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
