package com.ralsalia.ide.streamgobbler;

import com.ralsalia.ide.editors.MultiPageUpdator;

import java.io.InputStream;
import java.io.OutputStream;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * This stream gobbler passes selected lines of the plan's run output to the run log (in run
 * report tab).
 */
public class RunStreamGobbler extends StreamGobbler {
    public RunStreamGobbler(IWorkbenchWindow win, InputStream is, boolean isStdoutStream,
            OutputStream out, Process outputProcess, boolean runStatus) {

        super(win, is, isStdoutStream, out, outputProcess, runStatus);
    }

    /**
     * Finally add the run log entry into the run report page
     */
    @Override
    public void procedureRunLog(String line) {
        // syncExec runs the update on the UI thread and blocks this reader until it finishes. This
        // keeps log entries in output order.
        Display.getDefault().syncExec(new MultiPageUpdator(line));
    }

}
