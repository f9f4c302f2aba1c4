/*
 * Runs the listed test classes through the JUnit Platform launcher once the workbench has started.
 * Eclipse calls earlyStartup off the UI thread, which is why the tests can block in TestSupport.ui
 * while the UI thread serves them. Results are printed per test and in total, the total is also
 * written to a file, and then the dialog watcher is stopped and the workbench closed on the UI
 * thread. A daemon thread halts the JVM if the workbench has not closed within 30 s.
 */
package com.ralsalia.ide;

import static org.junit.platform.engine.discovery.DiscoverySelectors.selectClass;

import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.junit.platform.engine.TestExecutionResult;
import org.junit.platform.launcher.TestExecutionListener;
import org.junit.platform.launcher.TestIdentifier;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;
import org.junit.platform.launcher.listeners.SummaryGeneratingListener;
import org.junit.platform.launcher.listeners.TestExecutionSummary;

/**
 * Runs the plug-in's tests inside the running workbench, prints and writes (to the file named by
 * the system property tct.test.result) the line "N passed, N failed", then closes the workbench.
 */
public class WorkbenchTestRunner implements IStartup {
   /**
    * Only these classes are selected; any test class left out of the list never runs.
    */
   static final Class<?>[] TESTS = { StartTest.class, NewPlanTest.class, OpenPlanTest.class, PlanTabTest.class,
         ConfigurationTest.class, RunTest.class, ReportTest.class };

   public void earlyStartup() {
      // The launcher finds test engines through the context class loader, so it is set to the
      // plug-in's loader, which can see Jupiter and the test classes.
      Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
      SummaryGeneratingListener summary = new SummaryGeneratingListener();
      TestExecutionListener progress = new TestExecutionListener() {
         @Override
         public void executionFinished(TestIdentifier test, TestExecutionResult result) {
            // Container events (the engine and each class) are skipped, so only single tests get a
            // line: status, name and any throwable.
            if (test.isTest()) {
               System.out.println(result.getStatus() + " " + test.getDisplayName()
                     + result.getThrowable().map(t -> ": " + t).orElse(""));
            }
         }
      };
      LauncherDiscoveryRequestBuilder request = LauncherDiscoveryRequestBuilder.request();
      for (Class<?> test : TESTS) {
         request.selectors(selectClass(test));
      }
      LauncherFactory.create().execute(request.build(), summary, progress);
      TestExecutionSummary result = summary.getSummary();
      // At most 40 stack trace lines are printed per failure.
      result.printFailuresTo(new PrintWriter(System.out), 40);
      // Aborted tests count as failed in the summary line.
      String line = result.getTestsSucceededCount() + " passed, "
            + (result.getTestsFailedCount() + result.getTestsAbortedCount()) + " failed";
      System.out.println(line);
      try {
         // With tct.test.result unset, Paths.get gets null and throws; the exception is printed,
         // and the line has already gone to stdout.
         Files.writeString(Paths.get(System.getProperty("tct.test.result")), line + "\n");
      } catch (Exception e) {
         e.printStackTrace();
      }
      TestSupport.watching = false;
      // Closing must happen on the UI thread. Editors are closed unsaved first, so no save prompt
      // can block the close.
      PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
         PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
         PlatformUI.getWorkbench().close();
      });
      // halt(0) exits with status 0 whatever the results, so the outcome has to be read from the
      // printed or written line. Being a daemon, the thread does not itself keep the JVM alive
      // after a normal close.
      Thread halt = new Thread(() -> {
         try {
            Thread.sleep(30000);
         } catch (InterruptedException e) {
         }
         System.out.println("The workbench did not close: halting");
         Runtime.getRuntime().halt(0);
      });
      halt.setDaemon(true);
      halt.start();
   }
}
