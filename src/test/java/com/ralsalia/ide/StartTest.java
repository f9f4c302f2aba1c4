/*
 * Checks the workbench's starting state: the plug-in bundle is active, every action delegate
 * exists with the idle enablement (New plan, Run and Configuration on; Pause, Resume, Stop and
 * Generate Report off), and the TCT perspective shows the Project Explorer and Console views.
 */
package com.ralsalia.ide;

import static com.ralsalia.ide.TestSupport.page;
import static com.ralsalia.ide.TestSupport.ui;
import static com.ralsalia.ide.TestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralsalia.ide.actions.Configuration;
import com.ralsalia.ide.actions.GenerateReport;
import com.ralsalia.ide.actions.Newplan;
import com.ralsalia.ide.actions.Pause;
import com.ralsalia.ide.actions.Perspective;
import com.ralsalia.ide.actions.Resume;
import com.ralsalia.ide.actions.Run;
import com.ralsalia.ide.actions.Stop;

import org.eclipse.ui.IPageLayout;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

/** The workbench starts with the plug-in active, its actions and its perspective. */
public class StartTest {
   @Test
   void pluginActionsAndPerspective() throws Exception {
      assertEquals(Bundle.ACTIVE, Activator.getDefault().getBundle().getState());
      // The delegates are static fields filled only when the workbench creates each one, which may
      // happen after startup, so this polls for up to 20 s.
      waitFor("the action delegates", 20000, () -> Newplan.action != null && Run.action != null && Pause.action != null
            && Resume.action != null && Stop.action != null && Configuration.action != null
            && GenerateReport.generateReportAction != null);
      assertTrue(Newplan.action.isEnabled());
      assertTrue(Run.action.isEnabled());
      assertTrue(Configuration.action.isEnabled());
      assertFalse(Pause.action.isEnabled());
      assertFalse(Resume.action.isEnabled());
      assertFalse(Stop.action.isEnabled());
      assertFalse(GenerateReport.generateReportAction.isEnabled());

      // The perspective is switched here explicitly, so the view checks do not depend on which
      // perspective the workbench opened with.
      TestSupport.tctPerspective();
      assertEquals(Perspective.ID, ui(() -> page().getPerspective().getId()));
      assertNotNull(ui(() -> page().findView(IPageLayout.ID_PROJECT_EXPLORER)));
      assertNotNull(ui(() -> page().findView("org.eclipse.ui.console.ConsoleView")));
   }
}
