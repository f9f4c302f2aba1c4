/*
 * Static helpers that show error, warning, information and yes/no dialogs from any thread by
 * running MessageDialog on the workbench display through syncExec. Each one-argument form uses the
 * title "TCT".
 */
package com.ralsalia.ide.common;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class MyDialog {
    /**
     * Both fields are read once when the class loads, so the workbench must be running by then,
     * and dialogs stay parented to the window that was active at that moment.
     */
    private static Display display = PlatformUI.getWorkbench().getDisplay();
    public static IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

    public static void err(final String msg) {
    	err("TCT", msg);
    }
    
    public static void err(final String title,final String msg) {
        // syncExec blocks the calling thread until the dialog is closed.
        display.syncExec(new Runnable() {
            public void run() {
                MessageDialog.openError(window.getShell(), title, msg);
    
            }
        });
    }

    public static void warn(final String msg) {
    	warn("TCT", msg);
    }
    
    public static void warn(final String title,final String msg) {
        display.syncExec(new Runnable() {
            public void run() {
                MessageDialog.openWarning(window.getShell(), title, msg);
            }
        });
    }

    public static void info(final String msg) {
    	info("TCT", msg);
    }
    
    public static void info(final String title,final String msg) {
        display.syncExec(new Runnable() {
            public void run() {
                MessageDialog.openInformation(window.getShell(), title, msg);
            }
        });
    }

    public static boolean question(final String msg) {
    	return question("TCT", msg);
    }
    
    /**
     * @return true when the user answers Yes
     */
    public static boolean question(final String title,final String msg) {
        // A one-element array lets the Runnable, which can only capture final locals, hand the
        // answer back, and syncExec has finished before the value is read.
        final boolean[] answer = new boolean[1];
        display.syncExec(new Runnable() {
            public void run() {
                answer[0] = MessageDialog.openQuestion(window.getShell(), title, msg);
            }
        });
        return answer[0];
    }
}
