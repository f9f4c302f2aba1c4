/*
 * Checks the Configuration action against an open plan editor: it switches to the Configuration
 * tab, whose fields show the config values and whose Save writes an edited value into the plan's
 * own config only. Without an open plan editor the action reports through a dialog instead.
 */
package com.ralsalia.ide;

import static com.ralsalia.ide.TestSupport.findAll;
import static com.ralsalia.ide.TestSupport.press;
import static com.ralsalia.ide.TestSupport.ui;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.ralsalia.ide.actions.Configuration;
import com.ralsalia.ide.common.Utility;
import com.ralsalia.ide.editors.MultiPageEditor;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.editor.FormPage;
import org.junit.jupiter.api.Test;

/** The Configuration action shows the Configuration tab, whose Save writes edited values. */
public class ConfigurationTest {
   @Test
   void configurationTabSavesEditedValue() throws Exception {
      MultiPageEditor editor = TestSupport.plan("Configured", "");
      ui(() -> Configuration.action.run());
      // Tab index 1 is the Configuration page.
      assertEquals(1, TestSupport.activeTab(editor));
      ui(() -> {
         Composite body = ((FormPage) editor.findPage("Configuration")).getManagedForm().getForm().getBody();
         List<Text> values = findAll(body, Text.class);
         assertEquals(List.of("sdb", "emulator", "60", "1.0"), values.stream().map(Text::getText).toList());
         // The fourth entry is read-only, so only the other fields can be changed before Save.
         assertFalse(values.get(3).getEditable());
         values.get(1).setText("device-7");
         press(body, "Save");
      });
      assertEquals("device-7", Utility.getValueFromConfig("Configured", "DeviceName"));
      // The lookup without a plan still reads the old value, so Save left the workspace config
      // unchanged.
      assertEquals("emulator", Utility.getValueFromConfig(null, "DeviceName"));
   }

   @Test
   void configurationWithoutPlanEditorIsAnError() {
      ui(() -> TestSupport.page().closeAllEditors(false));
      TestSupport.onDialog(null);
      ui(() -> Configuration.action.run());
      // Exactly one dialog, titled TCT, is recorded.
      assertEquals(List.of("TCT"), TestSupport.dialogs);
   }
}
