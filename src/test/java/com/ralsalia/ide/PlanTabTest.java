package com.ralsalia.ide;

import static com.ralsalia.ide.TestSupport.findAll;
import static com.ralsalia.ide.TestSupport.press;
import static com.ralsalia.ide.TestSupport.ui;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralsalia.ide.editors.MultiPageEditor;
import com.ralsalia.ide.planParser.PlanParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.Test;

/** Job 4: the Plan tab lists the groups and projects, saves the checked ones, drops missing ones. */
public class PlanTabTest {
   @Test
   void listsGroupsAndSavesSelection() throws Exception {
      MultiPageEditor editor = TestSupport.plan("Planned", "<UnitTest><TestProject>files</TestProject></UnitTest>");
      Map<String, List<String>> rows = new LinkedHashMap<String, List<String>>();
      Map<String, List<String>> checked = new LinkedHashMap<String, List<String>>();
      ui(() -> {
         for (Table table : findAll(editor.planPage.getManagedForm().getForm().getBody(), Table.class)) {
            rows.put(table.getToolTipText(), new ArrayList<String>());
            checked.put(table.getToolTipText(), new ArrayList<String>());
            for (TableItem item : table.getItems()) {
               rows.get(table.getToolTipText()).add(item.getText());
               if (item.getChecked()) {
                  checked.get(table.getToolTipText()).add(item.getText());
               }
               item.setChecked(item.getText().equals("calc") || item.getText().equals("login"));
            }
         }
         press(editor.planPage.getManagedForm().getForm().getBody(), "Save");
      });
      assertEquals(Map.of("UnitTest", List.of("files", "calc", "strings"), "SmokeTest", List.of("boot", "login")), rows);
      assertEquals(List.of("UnitTest", "SmokeTest"), new ArrayList<String>(rows.keySet()));
      assertEquals(Map.of("UnitTest", List.of("files"), "SmokeTest", List.of()), checked);
      PlanParser saved = new PlanParser(TestSupport.planFile("Planned").getPath());
      assertEquals(List.of("calc"), saved.getTestProjectListByTestGroup("UnitTest"));
      assertEquals(List.of("login"), saved.getTestProjectListByTestGroup("SmokeTest"));
   }

   @Test
   void offersToRemoveProjectsMissingFromWorkspace() throws Exception {
      TestSupport.create("Ghost", "<UnitTest><TestProject>calc</TestProject><TestProject>ghost</TestProject></UnitTest>");
      TestSupport.onDialog(shell -> press(shell, "Yes"));
      TestSupport.open("Ghost");
      assertTrue(TestSupport.dialogs.contains("Plan Mismatches!"));
      assertEquals(List.of("calc"), new PlanParser(TestSupport.planFile("Ghost").getPath()).getTestProjectListByTestGroup("UnitTest"));
   }
}
