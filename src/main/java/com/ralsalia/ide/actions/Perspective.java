package com.ralsalia.ide.actions;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * TCT perspective: the Project Explorer on the left, the editor area, and the Console view below.
 */
public class Perspective implements IPerspectiveFactory {
   public static final String ID = "com.ralsalia.ide.actions.Perspective";

   public void createInitialLayout(IPageLayout layout) {
      String editorArea = layout.getEditorArea();
      layout.setEditorAreaVisible(true);
      layout.addView(IPageLayout.ID_PROJECT_EXPLORER, IPageLayout.LEFT, 0.25f, editorArea);
      IFolderLayout bottom = layout.createFolder("bottom", IPageLayout.BOTTOM, 0.70f, editorArea);
      bottom.addView("org.eclipse.ui.console.ConsoleView");
      layout.addActionSet("com.ralsalia.ide.actionSet");
   }
}
