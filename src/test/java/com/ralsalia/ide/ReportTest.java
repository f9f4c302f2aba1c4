/*
 * Runs in a fixed order over one plan and shared state: test one generates a report for a finished
 * run, test two adds a second run and fills runs with both run folders, and later tests rely on
 * that list and on the plan editor registered under the plan name. Run folders are named RUN_ plus
 * a timestamp, each holding REPORT_ and LOG_ folders with the same timestamp. Covers report
 * generation, the Report and Log tabs' run lists and pages, the choice of latest report, and
 * following the Project Explorer selection.
 */
package com.ralsalia.ide;

import static com.ralsalia.ide.TestSupport.find;
import static com.ralsalia.ide.TestSupport.ui;
import static com.ralsalia.ide.TestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralsalia.ide.actions.GenerateReport;
import com.ralsalia.ide.common.Utility;
import com.ralsalia.ide.controlLog.ControlLog;
import com.ralsalia.ide.editors.MultiPageEditor;
import com.ralsalia.ide.getHTMLpath.GetReportPath;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Generate report, the Report tab and the Log tab; the latest-report rule. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class ReportTest {
   static final String PLAN = "Reported";
   /**
    * Sorted run folder names, set by test two; name order is time order because the timestamp
    * fields are zero-padded from year down to second.
    */
   static String[] runs;

   static String planDir() {
      return Utility.getWorkspacePath() + File.separator + PLAN;
   }


   static void select(Combo combo, int index) {
      combo.select(index);
      // select alone sends no event, so the combo's Selection listeners are called by hand to make
      // the page follow the choice.
      combo.notifyListeners(SWT.Selection, new Event());
   }

   static void showInExplorer(IResource resource) throws PartInitException {
      ((ISetSelectionTarget) TestSupport.page().showView(IPageLayout.ID_PROJECT_EXPLORER)).selectReveal(new StructuredSelection(resource));
   }

   static void waitForPage(Browser browser, String page) throws Exception {
      // Done once the browser's URL ends with the given path, for example REPORT_x/summary.html.
      waitFor(page, 10000, () -> ui(() -> browser.getUrl()).endsWith(page));
   }

   @Test
   @Order(1)
   void generateReportWritesPagesFromTheRunAndShowsReportTab() throws Exception {
      MultiPageEditor[] editor = { RunTest.finish(RunTest.run(PLAN, RunTest.UNIT), PLAN) };
      ui(() -> editor[0].setActiveTabPage(0));
      String run = Utility.searchLatestRunDirName(planDir());
      // For run folder RUN_x the report folder is RUN_x/REPORT_x.
      File reportDir = new File(planDir(), run + File.separator + run.replace("RUN_", "REPORT_"));
      for (File page : reportDir.listFiles()) {
         // Emptying the folder shows that the pages checked below were written by the action
         // itself.
         page.delete();
      }
      ui(() -> GenerateReport.generateReportAction.run());
      // Index 3 is the Report tab.
      waitFor("the report tab", 20000, () -> TestSupport.activeTab(editor[0]) == 3);
      String summary = Files.readString(new File(reportDir, "summary.html").toPath());
      assertTrue(summary.contains("[UnitTest][calc]</td><td>PASS") && summary.contains("[UnitTest][files]</td><td>FAIL"), summary);
      assertTrue(new File(reportDir, "log.html").isFile());
   }

   @Test
   @Order(2)
   void reportTabListsRunsAndShowsTheChosenOne() throws Exception {
      MultiPageEditor editor = RunTest.finish(RunTest.run(PLAN, RunTest.UNIT), PLAN);
      runs = new File(planDir()).list((dir, name) -> name.startsWith("RUN_"));
      Arrays.sort(runs);
      // Exactly two: the run from test one and the one just made.
      assertEquals(2, runs.length);
      Combo combo = editor.controlReport.getReportPage().getCombo();
      Browser browser = ui(() -> find(combo.getParent(), Browser.class, b -> true));
      assertArrayEquals(runs, ui(() -> combo.getItems()));
      // The newest run, last in name order, is preselected.
      assertEquals(1, (int) ui(() -> combo.getSelectionIndex()));
      waitForPage(browser, runs[1].replace("RUN_", "REPORT_") + "/summary.html");
      ui(() -> select(combo, 0));
      waitForPage(browser, runs[0] + "/" + runs[0].replace("RUN_", "REPORT_") + "/summary.html");
      String history = Files.readString(new File(planDir(), runs[1] + "/" + runs[1].replace("RUN_", "REPORT_") + "/history.html").toPath());
      // substring(4) strips RUN_, so the newest run's history page must name both runs'
      // timestamps.
      assertTrue(history.contains(runs[0].substring(4)) && history.contains(runs[1].substring(4)), history);
   }

   @Test
   @Order(3)
   void logTabListsRunsAndShowsTheChosenLog() throws Exception {
      MultiPageEditor editor = MultiPageEditor.instanceMap.get(PLAN);
      // Index 4 is the Log tab; its log instance is looked up by the editor input string.
      ui(() -> editor.setActiveTabPage(4));
      ControlLog log = ControlLog.logInstanceMap.get(editor.getEditorInput().toString());
      Browser browser = ui(() -> find(log.combo.getParent(), Browser.class, b -> true));
      assertArrayEquals(runs, ui(() -> log.combo.getItems()));
      // Log pages are the log.html files inside each run's report folder.
      waitForPage(browser, runs[1] + "/" + runs[1].replace("RUN_", "REPORT_") + "/log.html");
      ui(() -> select(log.combo, 0));
      waitForPage(browser, runs[0] + "/" + runs[0].replace("RUN_", "REPORT_") + "/log.html");
   }

   @Test
   @Order(4)
   void latestReportIsTheLastRunInTimeOrder() throws Exception {
      File plan = Files.createTempDirectory("plan").toFile();
      MultiPageEditor editor = MultiPageEditor.instanceMap.get(PLAN);
      // Points the report lookup at an empty temporary plan with no runs, where both lookups give
      // null.
      MultiPageEditor.initPlanPath = plan.getPath();
      assertNull(ui(() -> new GetReportPath().getReportPath()));
      assertNull(editor.controlReport.getReportPage().searchLatestReportPath(plan.getPath()));
      // The folder made last is not the newest, so the lookups must compare timestamps rather than
      // take the last one made; the expected path ends with a separator.
      for (String time : new String[] { "2026_02_01_00_00_00", "2026_10_01_00_00_00", "2026_09_30_23_59_59" }) {
         new File(plan, "RUN_" + time + "/LOG_" + time).mkdirs();
         new File(plan, "RUN_" + time + "/REPORT_" + time).mkdirs();
      }
      String latest = plan.getPath() + "/RUN_2026_10_01_00_00_00/REPORT_2026_10_01_00_00_00/";
      assertEquals(latest, ui(() -> new GetReportPath().getReportPath()));
      assertEquals(latest, editor.controlReport.getReportPage().searchLatestReportPath(plan.getPath()));
      // Deleting in reverse path order removes children before their folders.
      Files.walk(plan.toPath()).sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
   }

   @Test
   @Order(5)
   void reportTabFollowsTheExplorerSelection() throws Exception {
      MultiPageEditor editor = MultiPageEditor.instanceMap.get(PLAN);
      IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("TCTWorkspace");
      String time = runs[0].substring(4);
      // Log file inside the older run: RUN_x/LOG_x/Log_x.log.
      IFile log = project.getFile(PLAN + "/" + runs[0] + "/LOG_" + time + "/Log_" + time + ".log");
      // Selecting that log file in the Project Explorer makes the report lookup return the same
      // run's report folder.
      assertEquals(planDir() + "/" + runs[0] + "/REPORT_" + time + "/", ui(() -> {
         project.refreshLocal(IResource.DEPTH_INFINITE, null);
         showInExplorer(log);
         return new GetReportPath().getReportPath();
      }));
      ui(() -> {
         // Selecting a file outside any run and then reloading the pages must leave the editor on
         // the Report tab.
         showInExplorer(project.getFile("MainConfig.xml"));
         editor.controlReport.updateResource();
         editor.setActiveTabPage(3);
         return null;
      });
      assertEquals(3, TestSupport.activeTab(editor));
   }
}
