/*
 * Works out the directory holding the newest report for the current plan, starting from the
 * workbench selection or, if no resource has been selected, from the editor's static plan path. A
 * selected resource's location is stored in planPath and trimmed to project level in projectPath;
 * both fields persist on the instance across calls. A location inside a report directory returns
 * that directory, and one inside a run directory maps to its sibling report directory. Otherwise
 * the result is the last-sorted subdirectory of the last-sorted subdirectory of the project. Null
 * is returned when there is no starting path or no such directories exist.
 */
package com.ralsalia.ide.getHTMLpath;

import com.ralsalia.ide.Messages;
import com.ralsalia.ide.editors.MultiPageEditor;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.PlatformUI;

public class GetReportPath {

    /**
     * Location of the first selected resource; it is set only when that element is an IResource.
     */
    private IPath planPath = null;

    /**
     * The selected location cut to the workspace-root segment count plus one or two; it is read
     * only when planPath is set.
     */
    private IPath projectPath = null;

    private String projectPathString;

    private String reportPath;

    public String getReportPath() {

        String rptPath;

        // Get current project Package Path
        ISelectionService service = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                .getSelectionService();

        ISelection selection = service.getSelection();

        String workspaceRoot = ResourcesPlugin.getWorkspace().getRoot().getLocation().toOSString();

        // Splitting the OS workspace path on the separator gives the number of path segments the
        // root occupies.
        StringTokenizer strToken = new StringTokenizer(workspaceRoot, File.separator);

        int segmentCount = strToken.countTokens();

        if (selection instanceof IStructuredSelection) {

            Object element = ((IStructuredSelection) selection).getFirstElement();
            if (element instanceof IResource) {

                // save the plan path
                planPath = ((IResource) element).getLocation();

                // add 1 or 2 segments depending on the platform.

                String osType = SWT.getPlatform();
                // The platform string is compared with a message-bundle value, so the offset
                // depends on that bundle entry.
                if (osType.equals(Messages.getString("GetReportPath.OSTYPE_WIN32"))) {
                    segmentCount = segmentCount + 1;

                } else {
                    // For example, "/home/u/ws" gives 3 tokens, so segmentCount becomes 5. The
                    // first five segments of "/home/u/ws/proj/x" are kept.
                    segmentCount = segmentCount + 2;
                }

                projectPath = ((IResource) element).getLocation().uptoSegment(segmentCount);

            }
        }

        // planPath is never cleared, so after one resource selection, later calls keep using that
        // location.
        if (planPath == null) {
            // Fallback is the static plan path kept by the editor, used only while no resource has
            // been selected.
            rptPath = MultiPageEditor.initPlanPath;

            if (rptPath == null) {
                return null;
            }

            // Editor Path

            if (rptPath.contains(Messages.getString("COMMON_REPORT"))) {
                // An editor path that is already under a report directory is returned as is, with
                // a trailing separator.
                return rptPath + File.separator;

            }

            projectPathString = rptPath;

        } else {
            if (planPath.toOSString().contains(Messages.getString("COMMON_REPORT"))) {
                // A selected file inside a report directory yields its containing directory.
                return planPath.removeLastSegments(1).toOSString() + File.separator;
            }

            if (planPath.toOSString().contains(Messages.getString("COMMON_RUN"))) {
                // Only the run directory's own name is kept, so a file inside its tree gives the
                // same report directory.
                String runRelative = planPath.toOSString().substring(
                        planPath.toOSString().indexOf(Messages.getString("COMMON_RUN_START_WITH"))).split(Pattern.quote(File.separator))[0];
                // replaceAll treats the run prefix as a regular expression, so any regex
                // metacharacters in that message value take effect.
                String reportRelative = runRelative.replaceAll(Messages
                        .getString("COMMON_RUN_START_WITH"), Messages
                        .getString("COMMON_REPORT_START_WITH"));

                // The path is cut just after the first occurrence of the run directory name, so
                // the report directory becomes a child of the run directory.
                String runPath = planPath.toOSString().substring(0, planPath.toOSString().indexOf(runRelative) + runRelative.length());
                return runPath + File.separator + reportRelative + File.separator;
            }
            projectPathString = projectPath.toOSString();
        }

        // Get the latest report directory (last sub directory of the last directory)
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                File file = new File(dir + File.separator + name);
                return (file.isDirectory());
            }

        };
        File latestDir;
        File projectDir = new File(projectPathString);
        // File.list gives null when the path is not a directory or cannot be read, and only
        // subdirectories pass the filter.
        String[] dirList = projectDir.list(filter);
        if (dirList != null) {
            // Names sort in plain String order, so "run10" comes before "run9" and "latest" means
            // last in that order.
            Arrays.sort(dirList);
        }
        if (dirList != null && dirList.length > 0) {
            latestDir = new File(projectPathString + File.separator + dirList[dirList.length - 1]);

            String latestDirPath = projectPathString + File.separator + dirList[dirList.length - 1];
            String[] latestDirList = latestDir.list(filter);
            Arrays.sort(latestDirList);

            if (latestDirList.length > 0) {
                // The result is also kept in the reportPath field and always ends with a
                // separator.
                reportPath = latestDirPath + File.separator + latestDirList[latestDirList.length - 1]
                        + File.separator;
            } else {
                return null;
            }

        } else {
            // A project directory that is missing or has no subdirectories gives null.
            return null;
        }

        return reportPath;
    }
}
