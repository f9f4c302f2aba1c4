/*
 * Drives the New Plan wizard through dialog handlers registered before the action runs: one
 * handler fills in a name and finishes, the other tries several names and cancels. The checks
 * cover the files made, the editor opened, and the Finish button's state for each name.
 */
package com.ralsalia.ide;

import static com.ralsalia.ide.TestSupport.find;
import static com.ralsalia.ide.TestSupport.page;
import static com.ralsalia.ide.TestSupport.press;
import static com.ralsalia.ide.TestSupport.ui;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralsalia.ide.actions.Newplan;
import com.ralsalia.ide.common.Utility;
import com.ralsalia.ide.editors.MultiPageEditor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/** New plan asks for a name, creates the plan and opens it; empty and used names are refused. */
public class NewPlanTest {
   @Test
   void newPlanCreatesAndOpensPlan() {
      TestSupport.tctPerspective();
      TestSupport.onDialog(shell -> {
         // The first text field found is the plan name.
         find(shell, Text.class, t -> true).setText("Created");
         press(shell, "Finish");
      });
      ui(() -> Newplan.action.run());
      assertTrue(TestSupport.planFile("Created").isFile());
      // The new plan folder also holds a copy of the workspace MainConfig.xml.
      assertTrue(new File(Utility.getWorkspacePath() + "/Created/" + Utility.MAIN_CONFIG_XML).isFile());
      assertEquals("Created", ui(() -> page().getActiveEditor().getTitle()));
      assertTrue(ui(() -> page().getActiveEditor()) instanceof MultiPageEditor);
   }

   @Test
   void emptyAndUsedNamesAreRefused() throws Exception {
      TestSupport.plan("Used", "");
      List<Boolean> finishEnabled = new ArrayList<Boolean>();
      TestSupport.onDialog(shell -> {
         Text name = find(shell, Text.class, t -> true);
         // Mnemonic ampersands are stripped before the label is compared.
         Button finish = find(shell, Button.class, b -> b.getText().replace("&", "").equals("Finish"));
         for (String planName : new String[] { "", "Used", "Fresh" }) {
            name.setText(planName);
            // Finish is read right after each edit, because validation runs on every change: empty
            // and already-used names keep it disabled, and a fresh name enables it.
            finishEnabled.add(finish.isEnabled());
         }
         press(shell, "Cancel");
      });
      ui(() -> Newplan.action.run());
      assertEquals(List.of(false, false, true), finishEnabled);
      // Cancelling after a valid name creates nothing.
      assertFalse(TestSupport.planFile("Fresh").exists());
   }
}
