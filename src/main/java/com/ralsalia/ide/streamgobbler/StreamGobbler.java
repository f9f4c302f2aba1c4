package com.ralsalia.ide.streamgobbler;

import com.ralsalia.ide.actions.RunLogInstance;
import com.ralsalia.ide.actions.RunThread;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.eclipse.ui.IWorkbenchWindow;

/**
 * Stream Gobbler base Class, this class reads a stream (normally error stream or output stream)
 * line by line and writes the lines to the given output stream
 */
public abstract class StreamGobbler extends Thread {
    private InputStream is;

    private OutputStream out;

    private String output = "";

    private boolean isStdoutStream;

    // messages for run report tab
    protected IWorkbenchWindow window;

    protected String message = null;

    protected RunLogInstance runLog = null;

    /**
     * Shared by every gobbler instance, since it is static.
     */
    public static int runLogIndex = 0; // indicates where to add a new run log entry

    /**
     * Reset to 0 whenever handling a stdout line throws.
     */
    public static int dtsRunInitFlag = 0; // We use this flag to record the run finished

    public static Long pauseStartTime = null;

    /**
     * The thread that creates the gobbler: the {@link RunThread}, which starts it.
     */
    private final Thread runThread = Thread.currentThread();

    /**
     * Constructor.
     * 
     * @param win IWorkbenchWindow
     * @param is InputStream
     * @param isStdoutStream whether the stream is the standard output stream
     * @param out OutputStream
     */
    public StreamGobbler(IWorkbenchWindow win, InputStream is, boolean isStdoutStream,
            OutputStream out, Process outputProcess, boolean runStatus) {
        this.window = win;
        this.is = is;
        this.isStdoutStream = isStdoutStream;
        this.out = out;
    }

    /**
     * run method - Entry point of the thread
     */
    @Override
    public void run() {

        InputStreamReader isr = null;
        BufferedReader br = null;
        try {

            isr = new InputStreamReader(is);
            br = new BufferedReader(isr);
            String line = "";
            String status = "";
            boolean statusChanged = false;
            // Only the stdout stream is scanned for status and forwarded to the run log. The other
            // stream is only copied to out.
            if (isStdoutStream) {
                while ((line = br.readLine()) != null) {
                    // Catching per line keeps one bad line from ending the read loop.
                    try {

                        // terminate this thread when RunThread is not alive
                        if (!runThread.isAlive()) {
                            System.out.println("RunThread is not alive !! Terminate Gobbler");
                            interrupt();
                            break;
                        }

                        // Every line is copied before filtering, encoded with the platform default
                        // charset.
                        out.write((line + "\n").getBytes());

                        if (line.startsWith("[") && line.contains("][")) {
                            // For example, "[a][b][RUNNING] x" splits into "[a", "[b", "[RUNNING",
                            // " x", and the status becomes "RUNNING". A line with fewer than three
                            // pieces throws and lands in the catch below.
                            String[] linePiece = line.split("]");
                            if (!status.equalsIgnoreCase(linePiece[2].substring(1))) {
                                status = linePiece[2].substring(1);
                                statusChanged = true;
                            }
                        }

                        // "[TESTING]" progress lines are dropped unless they are a test start or a
                        // finish, or the status has changed.
                        if (line.endsWith("[STARTED]") || !line.contains("[TESTING]")
                                || line.contains(" [TEST STARTED] ") || line.contains("[FINISHED]")
                                || statusChanged) {
                            // update run log in run report page

                            procedureRunLog(line);
                            statusChanged = false;

                        }
                    } catch (Exception ee) {
                        dtsRunInitFlag = 0;
                        ee.printStackTrace();
                    }
                }
            } else {
                while ((line = br.readLine()) != null) {

                    // terminate this thread when RunThread is not alive
                    if (!runThread.isAlive()) {
                        System.out.println("RunThread is not alive !! Terminate Gobbler");
                        interrupt();
                        break;
                    }

                    out.write((line + "\n").getBytes());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null && isr != null) {
                    br.close();
                    isr.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles a line for the current plan's run report
     * 
     * @param line the output line
     */
    public abstract void procedureRunLog(String line);

    /**
     * getter method to return output string.
     * 
     * @return String - output string
     */

    public String getOutput() {
        return output;
    }
}
