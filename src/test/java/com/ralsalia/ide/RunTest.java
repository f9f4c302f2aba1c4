/*
 * Drives whole plan runs through the workbench's Run, Pause, Resume and Stop actions and checks
 * what they leave behind. run opens the plan (or creates it), fires Run and picks up the RunThread
 * registered under the plan's name. finish joins that thread and waits for the Report tab, after
 * which row and log read back the run-status table and the latest run's log file. The pause and
 * stop tests look at the test process and the test manager through Linux /proc. The updator test
 * feeds log lines to MultiPageUpdator by hand and resets the static state it shares with the other
 * tests.
 */
package com.ralsalia.ide;

import static com.ralsalia.ide.TestSupport.ui;
import static com.ralsalia.ide.TestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralsalia.ide.actions.Newplan;
import com.ralsalia.ide.actions.Pause;
import com.ralsalia.ide.actions.Resume;
import com.ralsalia.ide.actions.Run;
import com.ralsalia.ide.actions.RunThread;
import com.ralsalia.ide.actions.Stop;
import com.ralsalia.ide.actions.Timer;
import com.ralsalia.ide.common.Utility;
import com.ralsalia.ide.editors.MultiPageEditor;
import com.ralsalia.ide.editors.MultiPageUpdator;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/** Run, Pause and Resume, Stop through the stand-ins; the rules they rest on. */
public class RunTest {
   /**
    * Two projects in one group, so a table row can belong to a group without being its first row;
    * row 1 is always "files".
    */
   static final String UNIT = "<UnitTest><TestProject>calc</TestProject><TestProject>files</TestProject></UnitTest>";

   /** Opens the plan (made first when new) and starts it with the Run action; answers its thread. */
   static RunThread run(String plan, String groups) throws Exception {
      // A plan file left on disk by an earlier run is opened again rather than sent back through
      // the wizard, so its groups stay as first written.
      MultiPageEditor editor = TestSupport.planFile(plan).exists() ? TestSupport.open(plan) : TestSupport.plan(plan, groups);
      ui(() -> Run.action.run());
      // Run is expected to switch the editor to tab index 2 at once; finish later waits for index
      // 3.
      assertEquals(2, TestSupport.activeTab(editor));
      // The thread is put into runInstanceMap asynchronously, keyed by the plan name, so this
      // polls for up to 10 s instead of reading it once.
      waitFor("the run thread", 10000, () -> RunThread.runInstanceMap.get(plan) != null);
      return RunThread.runInstanceMap.get(plan);
   }

   /** Waits for the run, and for the report that follows it to be shown on the Report tab. */
   static MultiPageEditor finish(RunThread thread, String plan) throws Exception {
      // The join is bounded to 60 s, and isAlive is then asserted false, so a hung run fails the
      // test instead of letting it go on.
      thread.join(60000);
      assertFalse(thread.isAlive());
      // The editor is looked up by plan name because finish is handed only the thread.
      MultiPageEditor editor = MultiPageEditor.instanceMap.get(plan);
      waitFor("the report tab", 30000, () -> TestSupport.activeTab(editor) == 3);
      return editor;
   }

   /**
    * Widgets may only be read on the UI thread, hence ui(). Columns used by the tests: 0 group, 1
    * project, 3 and 4 filled as a test starts and finishes, 5 result.
    */
   static String row(MultiPageEditor editor, int row, int column) {
      return ui(() -> editor.runLogTable.getItem(row).getText(column));
   }

   static String log(String plan) throws Exception {
      // The latest run directory is named RUN_<t>. substring(4) drops "RUN_" to get t, which names
      // the LOG_<t> folder beside it.
      String runDir = Utility.searchLatestRunDirName(Utility.getWorkspacePath() + "/" + plan);
      String time = runDir.substring(4);
      File log = Utility.findFiles(Utility.getWorkspacePath() + "/" + plan + "/" + runDir + "/LOG_" + time, "Log_.*\\.log");
      return Files.readString(log.toPath());
   }

   static char state(String pid) throws Exception {
      // A stat line reads "pid (comm) state …", and comm may itself hold spaces or parentheses.
      // Searching from the last ')' and stepping 2 past it lands on the state letter: "4242 (sh) T
      // 1" has ')' at 8, so charAt(10) is 'T'.
      String stat = Files.readString(Paths.get("/proc/" + pid + "/stat"));
      return stat.charAt(stat.lastIndexOf(')') + 2);
   }

   @Test
   void runFillsRunStatusAndLog() throws Exception {
      RunThread thread = run("Ran", UNIT + "<SmokeTest><TestProject>boot</TestProject></SmokeTest>");
      MultiPageEditor editor = finish(thread, "Ran");
      // Only the first row of a group carries the group name, so row 1 (files, still UnitTest)
      // shows an empty group cell.
      String[] groups = { "UnitTest", "", "SmokeTest" };
      String[] projects = { "calc", "files", "boot" };
      String[] results = { "PASS", "FAIL", "PASS" };
      for (int i = 0; i < 3; i++) {
         assertEquals(groups[i], row(editor, i, 0));
         assertEquals(projects[i], row(editor, i, 1));
         assertFalse(row(editor, i, 3).isEmpty());
         assertFalse(row(editor, i, 4).isEmpty());
         assertEquals(results[i], row(editor, i, 5));
      }
      String log = log("Ran");
      assertTrue(log.contains("[UnitTest][calc][FINISHED] [PASS]"), log);
      assertTrue(log.contains("[UnitTest][files][FINISHED] [FAIL]"), log);
   }

   @Test
   void planWhoseNameHasASpaceRunsAndIsReported() throws Exception {
      // The plan name contains a space, so every path built from it, through to the report folder,
      // must keep it intact.
      MultiPageEditor editor = finish(run("Spaced plan", UNIT), "Spaced plan");
      assertEquals("FAIL", row(editor, 1, 5));
      assertTrue(log("Spaced plan").contains("[UnitTest][calc][FINISHED] [PASS]"));
      String run = Utility.searchLatestRunDirName(Utility.getWorkspacePath() + "/Spaced plan");
      // The report folder is the run folder's name with RUN_ replaced by REPORT_, nested inside
      // the run folder.
      assertTrue(new File(Utility.getWorkspacePath() + "/Spaced plan/" + run + "/" + run.replace("RUN_", "REPORT_") + "/summary.html").isFile());
   }

   @Test
   void pauseHoldsTheTestAndResumeLetsItFinish() throws Exception {
      RunThread thread = run("Paused", "<UnitTest><TestProject>calc</TestProject></UnitTest>");
      // Run.pid stays empty until a TESTING line has been parsed (see the updator test), so this
      // waits until the test process is really running.
      waitFor("the test process", 20000, () -> !Run.pid.isEmpty());
      String test = Run.pid;
      // The manager's pid is read before Pause, while the process can still be found.
      String manager = Utility.getTestManagerPID();
      ui(() -> Pause.action.run());
      // uncheckedState gives '?' when /proc cannot be read, so the condition keeps polling instead
      // of throwing from a BooleanSupplier. 'T' is the stopped state for both processes.
      waitFor("the stopped processes", 5000, () -> uncheckedState(test) == 'T' && uncheckedState(manager) == 'T');
      assertTrue(Resume.action.isEnabled());
      assertFalse(Pause.action.isEnabled());
      // Four seconds later the test must still be stopped, which shows Pause holds it rather than
      // just slowing it down.
      Thread.sleep(4000);
      assertEquals('T', state(test));
      ui(() -> Resume.action.run());
      assertEquals("PASS", row(finish(thread, "Paused"), 0, 5));
      String log = log("Paused");
      assertTrue(log.contains("[ TCT is Paused ]") && log.contains("[ TCT is Resumed ]"), log);
   }

   @Test
   void stopEndsTheRunAndResetsTheActions() throws Exception {
      RunThread thread = run("Stopped", UNIT);
      waitFor("the test process", 20000, () -> !Run.pid.isEmpty());
      String test = Run.pid;
      String manager = Utility.getTestManagerPID();
      assertTrue(Stop.action.isEnabled());
      ui(() -> Stop.action.run());
      MultiPageEditor editor = finish(thread, "Stopped");
      // By the time the run thread has ended the manager is already gone, but the test process may
      // take a moment longer, hence the waitFor on the next line.
      assertFalse(new File("/proc/" + manager).exists());
      waitFor("the test process to end", 5000, () -> !new File("/proc/" + test).exists());
      // The run was stopped during the first project, so the second row never got a start entry.
      assertEquals("", row(editor, 1, 3));
      waitFor("the idle actions", 10000, () -> Run.action.isEnabled() && Newplan.action.isEnabled()
            && !Stop.action.isEnabled() && !Pause.action.isEnabled() && !Resume.action.isEnabled());
   }

   @Test
   void updatorReadsStartedTestingAndFinishedLines() throws Exception {
      // The plan is only created, never run: the updator is driven directly with the lines a run
      // would produce.
      MultiPageEditor editor = TestSupport.plan("Updated", UNIT);
      // The updator reads these statics, and they are set back to their idle values at the end
      // because other tests share them.
      Timer.isFinished = false;
      MultiPageUpdator.itemIndex = 0;
      // A STARTED line fills column 3 of the row at itemIndex and sets testStarted.
      ui(() -> new MultiPageUpdator("[UnitTest][calc][STARTED]").run());
      assertFalse(row(editor, 0, 3).isEmpty());
      assertTrue(MultiPageEditor.testStarted);
      // From a TESTING line the updator takes the pid in the last bracketed field before the text
      // (4242 here) and shows TESTING as the result.
      ui(() -> new MultiPageUpdator("[UnitTest][calc][TESTING] [TEST STARTED] [calc] [4242] running").run());
      assertEquals("4242", Run.pid);
      assertEquals("TESTING", row(editor, 0, 5));
      // A FINISHED line writes the result and column 4, moves itemIndex to the next row and clears
      // Run.pid, but leaves that next row untouched.
      ui(() -> new MultiPageUpdator("[UnitTest][calc][FINISHED] [FAIL]").run());
      assertEquals("FAIL", row(editor, 0, 5));
      assertFalse(row(editor, 0, 4).isEmpty());
      assertEquals(1, MultiPageUpdator.itemIndex);
      assertEquals("", Run.pid);
      assertEquals("", row(editor, 1, 3));
      Timer.isFinished = true;
      MultiPageEditor.testStarted = false;
      MultiPageUpdator.itemIndex = 0;
   }

   @Test
   void testManagerPidIsTheSecondColumnOfItsProcessLine() throws Exception {
      // The shell's $0 is "java-TestManager", so that string appears in its process line. The
      // trailing "; true" keeps sh itself running the list, so the pid carrying the string is the
      // shell's own.
      Process process = new ProcessBuilder("sh", "-c", "sleep 30; true", "java-TestManager").start();
      try {
         assertEquals(String.valueOf(process.pid()), Utility.getTestManagerPID());
      } finally {
         process.destroy();
      }
      // Once the process has ended no line matches, and an empty string is expected.
      process.waitFor();
      assertEquals("", Utility.getTestManagerPID());
   }

   /**
    * Same as state, but any failure (such as the process having exited) comes back as '?' so it
    * can be used inside waitFor conditions.
    */
   static char uncheckedState(String pid) {
      try {
         return state(pid);
      } catch (Exception e) {
         return '?';
      }
   }
}
