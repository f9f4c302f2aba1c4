/*
 * Exercises the Plan tab, which shows one check table per test group with the group name as its
 * tooltip. The checks cover the rows and initial ticks taken from the plan file, saving the ticked
 * projects back to it, removing listed projects the workspace lacks once the user agrees, the Save
 * button's state around a failed and then a good save, and a plan file that sits outside a folder
 * of its own name.
 */
package com.ralsalia.ide;

import static com.ralsalia.ide.TestSupport.find;
import static com.ralsalia.ide.TestSupport.findAll;
import static com.ralsalia.ide.TestSupport.press;
import static com.ralsalia.ide.TestSupport.ui;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralsalia.ide.editors.MultiPageEditor;
import com.ralsalia.ide.planParser.PlanParser;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.Test;

/** The Plan tab lists the groups and projects, saves the checked ones, drops missing ones. */
public class PlanTabTest {
   @Test
   void listsGroupsAndSavesSelection() throws Exception {
      MultiPageEditor editor = TestSupport.plan("Planned", "<UnitTest><TestProject>files</TestProject></UnitTest>");
      // Insertion-ordered maps keep the tables' order, which is checked separately below because
      // Map equality ignores order.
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
               // Ticks are changed only after the initial state is read, so the saved plan holds
               // calc and login and nothing ticked before.
               item.setChecked(item.getText().equals("calc") || item.getText().equals("login"));
            }
         }
         press(editor.planPage.getManagedForm().getForm().getBody(), "Save");
      });
      // Rows go beyond the plan: UnitTest shows files, calc and strings though the plan lists only
      // files, and SmokeTest shows boot and login.
      assertEquals(Map.of("UnitTest", List.of("files", "calc", "strings"), "SmokeTest", List.of("boot", "login")), rows);
      assertEquals(List.of("UnitTest", "SmokeTest"), new ArrayList<String>(rows.keySet()));
      // Only projects the plan lists start ticked: files in UnitTest, none in SmokeTest.
      assertEquals(Map.of("UnitTest", List.of("files"), "SmokeTest", List.of()), checked);
      PlanParser saved = new PlanParser(TestSupport.planFile("Planned").getPath());
      // Save replaced each group's contents, so files, now unticked, is gone from UnitTest.
      assertEquals(List.of("calc"), saved.getTestProjectListByTestGroup("UnitTest"));
      assertEquals(List.of("login"), saved.getTestProjectListByTestGroup("SmokeTest"));
   }

   @Test
   void offersToRemoveProjectsMissingFromWorkspace() throws Exception {
      TestSupport.create("Ghost", "<UnitTest><TestProject>calc</TestProject><TestProject>strings.sh</TestProject><TestProject>ghost</TestProject></UnitTest>");
      // Answering Yes accepts the removal offered in the mismatch dialog.
      TestSupport.onDialog(shell -> press(shell, "Yes"));
      TestSupport.open("Ghost");
      assertTrue(TestSupport.dialogs.contains("Plan Mismatches!"));
      // Only ghost, which the workspace lacks, is dropped; the other two keep their order.
      assertEquals(List.of("calc", "strings.sh"), new PlanParser(TestSupport.planFile("Ghost").getPath()).getTestProjectListByTestGroup("UnitTest"));
   }

   @Test
   void keyboardToggleMarksThePlanChangedUntilItIsSaved() throws Exception {
      MultiPageEditor editor = TestSupport.plan("Keyed", "<UnitTest></UnitTest>");
      File plan = TestSupport.planFile("Keyed");
      String written = Files.readString(plan.toPath());
      Button save = ui(() -> find(editor.planPage.getManagedForm().getForm().getBody(), Button.class, b -> b.getText().equals("Save")));
      ui(() -> {
         Table table = findAll(editor.planPage.getManagedForm().getForm().getBody(), Table.class).get(0);
         // setChecked alone sends no event, so a Selection event with the CHECK detail is sent by
         // hand, as a keyboard toggle would send it.
         table.getItem(0).setChecked(true);
         Event event = new Event();
         event.item = table.getItem(0);
         event.detail = SWT.CHECK;
         table.notifyListeners(SWT.Selection, event);
      });
      // The unsaved tick enables Save.
      assertTrue(ui(() -> save.isEnabled()));
      // Writing a malformed plan makes the next save fail; Save must then stay enabled because the
      // change was not stored.
      Files.writeString(plan.toPath(), "<Plan>");
      ui(() -> press(editor.planPage.getManagedForm().getForm().getBody(), "Save"));
      assertTrue(ui(() -> save.isEnabled()));
      // Restoring the original text lets the save succeed and disable Save, and the tick on the
      // first row, calc, is stored.
      Files.writeString(plan.toPath(), written);
      ui(() -> press(editor.planPage.getManagedForm().getForm().getBody(), "Save"));
      assertFalse(ui(() -> save.isEnabled()));
      assertEquals(List.of("calc"), new PlanParser(plan.getPath()).getTestProjectListByTestGroup("UnitTest"));
   }

   @Test
   void planOutsideItsOwnFolderStillListsTheGroups() throws Exception {
      // The plan file goes straight into the Drafts folder rather than into a folder named Loose.
      File loose = new File(TestSupport.planFile("Drafts").getParentFile(), "Loose.pln");
      loose.getParentFile().mkdirs();
      Files.writeString(loose.toPath(), "<Plan><UnitTest><TestProject>calc</TestProject></UnitTest></Plan>");
      MultiPageEditor editor = ui(() -> {
         IFile file = ResourcesPlugin.getWorkspace().getRoot().getProject("TCTWorkspace").getFile("Drafts/Loose.pln");
         // The file was written through java.nio, so its folder is refreshed before opening; the
         // cast shows the default editor for a .pln file is the plan editor.
         file.getParent().refreshLocal(IResource.DEPTH_INFINITE, null);
         return (MultiPageEditor) IDE.openEditor(TestSupport.page(), file);
      });
      List<String> groups = ui(() -> {
         List<String> names = new ArrayList<String>();
         for (Table table : findAll(editor.planPage.getManagedForm().getForm().getBody(), Table.class)) {
            names.add(table.getToolTipText());
         }
         return names;
      });
      // Both groups are listed even though the plan names only UnitTest.
      assertEquals(List.of("UnitTest", "SmokeTest"), groups);
   }
}
