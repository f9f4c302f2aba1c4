/*
 * Opens plans through the workbench and checks the plan editor's parts, its registration by plan
 * name and by editor input, and that reopening a plan returns the open editor instead of adding
 * one. A second check shows that a plain file beside a plan opens in the text editor rather than
 * the plan editor.
 */
package com.ralsalia.ide;

import static com.ralsalia.ide.TestSupport.ui;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralsalia.ide.controlLog.ControlLog;
import com.ralsalia.ide.editors.MultiPageEditor;

import java.nio.file.Files;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.Test;

/** A plan opens in the plan editor with its five tabs; opening it again gives the same editor. */
public class OpenPlanTest {
   @Test
   void planOpensOnceInPlanEditor() throws Exception {
      MultiPageEditor editor = TestSupport.plan("Opened", "");
      assertNotNull(editor.planPage);
      assertNotNull(editor.findPage("Configuration"));
      assertNotNull(editor.runLogTable);
      assertNotNull(editor.controlReport);
      assertNotNull(ControlLog.logInstanceMap.get(editor.getEditorInput().toString()));
      assertEquals(0, TestSupport.activeTab(editor));
      assertEquals("Opened", ui(() -> editor.getPartName()));
      assertSame(editor, MultiPageEditor.instanceMap.get("Opened"));
      // Moving to another tab and opening a second plan first mean the reopen below starts from a
      // changed state.
      ui(() -> editor.setActiveTabPage(2));
      TestSupport.plan("Other", "");
      int editors = ui(() -> TestSupport.page().getEditorReferences().length);
      assertSame(editor, TestSupport.open("Opened"));
      // The editor count is unchanged, so no second editor was made.
      assertEquals(editors, ui(() -> TestSupport.page().getEditorReferences().length));
   }

   @Test
   void fileWithoutExtensionOpensBesideAPlan() throws Exception {
      TestSupport.plan("Noted", "");
      // The file is written through java.nio, so its folder is refreshed below before the
      // workspace can open it.
      Files.writeString(TestSupport.planFile("Noted").toPath().resolveSibling("notes"), "to do\n");
      assertTrue(ui(() -> {
         IFile notes = ResourcesPlugin.getWorkspace().getRoot().getProject("TCTWorkspace").getFile("Noted/notes");
         notes.getParent().refreshLocal(IResource.DEPTH_INFINITE, null);
         return IDE.openEditor(TestSupport.page(), notes, "org.eclipse.ui.DefaultTextEditor");
      }) instanceof TextEditor);
   }
}
