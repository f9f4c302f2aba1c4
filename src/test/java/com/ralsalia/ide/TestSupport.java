/*
 * Lets tests, which run off the UI thread, act on the workbench. ui runs code there synchronously
 * and hands back its result or failure, and waitFor polls a condition until a deadline. onDialog
 * starts a self-rescheduling UI timer (watch) that records and disposes of each new dialog, so no
 * test hangs on a modal window. plan, create and open make a plan through NewWizard, overwrite its
 * .pln with the wanted groups and open it in MultiPageEditor. The static dialogs, dialogHandler
 * and watching fields are shared by every test in the run.
 */
package com.ralsalia.ide;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralsalia.ide.actions.Perspective;
import com.ralsalia.ide.common.Utility;
import com.ralsalia.ide.editors.MultiPageEditor;
import com.ralsalia.ide.wizards.NewWizard;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * Test helpers: runs code on the UI thread, answers the modal dialogs that a path opens (so that
 * no test hangs), and makes and opens plans through the plug-in's own wizard and editor.
 */
public class TestSupport {
   /** Titles of the dialogs seen since the last clearDialogs. */
   public static final List<String> dialogs = new ArrayList<String>();
   /**
    * Read on the UI thread by watch, set from the test thread by onDialog.
    */
   private static Consumer<Shell> dialogHandler;
   /**
    * True once the watch timer chain is running; WorkbenchTestRunner sets it false to let the
    * chain end.
    */
   static boolean watching;

   public static Display display() {
      return PlatformUI.getWorkbench().getDisplay();
   }

   /**
    * syncExec blocks until the code has run on the UI thread. One-element arrays carry the result
    * and any throwable out of the lambda. Every throwable, assertion failures included, is
    * rethrown as an AssertionError on the calling thread, so it fails the calling test.
    */
   public static <T> T ui(Callable<T> code) {
      Object[] result = new Object[1];
      Throwable[] error = new Throwable[1];
      display().syncExec(() -> {
         try {
            result[0] = code.call();
         } catch (Throwable t) {
            error[0] = t;
         }
      });
      if (error[0] != null) {
         throw new AssertionError(error[0]);
      }
      @SuppressWarnings("unchecked")
      T value = (T) result[0];
      return value;
   }

   public static void ui(Runnable code) {
      ui(() -> {
         code.run();
         return null;
      });
   }

   /**
    * The condition is checked before the deadline, so one already true returns at once. It is
    * polled every 100 ms on the caller's thread, not the UI thread.
    */
   public static void waitFor(String what, long millis, BooleanSupplier condition) throws InterruptedException {
      long end = System.currentTimeMillis() + millis;
      while (!condition.getAsBoolean()) {
         assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what);
         Thread.sleep(100);
      }
   }

   /**
    * The next dialogs go to handler (null: they are closed); every dialog's title is recorded.
    */
   public static void onDialog(Consumer<Shell> handler) {
      // The handler is replaced and the titles cleared on each call, but the timer is started only
      // once, so repeated calls never stack timer chains.
      dialogHandler = handler;
      dialogs.clear();
      if (!watching) {
         watching = true;
         ui(() -> display().timerExec(100, TestSupport::watch));
      }
   }

   /**
    * Runs on the UI thread every 100 ms. Only visible shells backed by a JFace Window count, and
    * the "tct.seen" mark makes sure each one is handled once even if the handler leaves it open.
    */
   private static void watch() {
      for (Shell shell : display().getShells()) {
         if (shell.isVisible() && shell.getData() instanceof Window && shell.getData("tct.seen") == null) {
            shell.setData("tct.seen", Boolean.TRUE);
            dialogs.add(shell.getText());
            if (dialogHandler != null) {
               dialogHandler.accept(shell);
            } else {
               shell.close();
            }
         }
      }
      // Rescheduling stops once watching is false, which ends the chain after at most one more
      // tick.
      if (watching) {
         display().timerExec(100, TestSupport::watch);
      }
   }

   /** Presses the button labelled text (mnemonics aside) in the dialog. */
   public static void press(Composite parent, String text) {
      // "&" mnemonic markers are dropped before comparing, so a button labelled "&OK" matches
      // "OK". If no button matches, find gives null and notifyListeners throws a
      // NullPointerException.
      Button button = find(parent, Button.class, b -> b.getText().replace("&", "").equals(text));
      button.notifyListeners(SWT.Selection, new Event());
   }

   /**
    * The first match in depth-first order (each control before its own children), or null when
    * none matches.
    */
   public static <T extends Control> T find(Composite parent, Class<T> type, java.util.function.Predicate<T> test) {
      List<T> all = findAll(parent, type);
      for (T control : all) {
         if (test.test(control)) {
            return control;
         }
      }
      return null;
   }

   /**
    * Each child is added before its descendants, which sets the order find searches in.
    */
   public static <T extends Control> List<T> findAll(Composite parent, Class<T> type) {
      List<T> found = new ArrayList<T>();
      for (Control child : parent.getChildren()) {
         if (type.isInstance(child)) {
            found.add(type.cast(child));
         }
         if (child instanceof Composite) {
            found.addAll(findAll((Composite) child, type));
         }
      }
      return found;
   }

   public static IWorkbenchPage page() {
      return Activator.getActiveWorkbenchWindow().getActivePage();
   }

   public static void tctPerspective() {
      ui(() -> PlatformUI.getWorkbench().showPerspective(Perspective.ID, Activator.getActiveWorkbenchWindow()));
   }

   /**
    * Makes a plan through NewWizard, writes the given groups (e.g. "<UnitTest><TestProject>calc
    * </TestProject></UnitTest>") into it (create) and opens it in the plan editor.
    */
   public static MultiPageEditor plan(String name, String groups) throws Exception {
      create(name, groups);
      return open(name);
   }

   public static void create(String name, String groups) throws Exception {
      tctPerspective();
      // A null handler closes any dialog the wizard opens along the way.
      onDialog(null);
      ui(() -> {
         NewWizard wizard = new NewWizard();
         wizard.init(PlatformUI.getWorkbench(), null);
         WizardDialog dialog = new WizardDialog(Activator.getActiveWorkbenchWindow().getShell(), wizard);
         dialog.create();
         // The first Text in the wizard's tree receives the plan name.
         find(dialog.getShell(), Text.class, t -> true).setText(name);
         assertTrue(wizard.performFinish());
         dialog.close();
         // The editor the wizard opened is closed unsaved, so the .pln written next is not later
         // overwritten from an editor still open on the old content.
         page().closeEditor(page().getActiveEditor(), false);
      });
      // This write goes around the Eclipse resource layer, which is why open refreshes before
      // opening.
      Files.writeString(planFile(name).toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Plan>" + groups + "</Plan>\n");
   }

   public static MultiPageEditor open(String name) {
      return ui(() -> {
         // Plans live at TCTWorkspace/<name>/<name>.pln. The cast fails if the file opens in any
         // editor other than MultiPageEditor.
         IFile file = ResourcesPlugin.getWorkspace().getRoot().getProject("TCTWorkspace").getFile(name + "/" + name + ".pln");
         file.getParent().refreshLocal(IResource.DEPTH_INFINITE, null);
         return (MultiPageEditor) IDE.openEditor(page(), file);
      });
   }

   /** The editor's active tab (MultiPageEditorPart keeps getActivePage protected). */
   public static int activeTab(MultiPageEditor editor) {
      // getActivePage is called through reflection because it is protected; RunTest relies on
      // index 2 while a run is on and 3 for the report.
      return ui(() -> {
         java.lang.reflect.Method method = org.eclipse.ui.part.MultiPageEditorPart.class.getDeclaredMethod("getActivePage");
         method.setAccessible(true);
         return (Integer) method.invoke(editor);
      });
   }

   /**
    * The same <name>/<name>.pln path as open, but as a java.io.File under Utility's workspace
    * path, for checks and direct writes.
    */
   public static File planFile(String name) {
      return new File(Utility.getWorkspacePath() + "/" + name + "/" + name + ".pln");
   }
}
