/*
 * Builds a log viewer inside an SWT composite: a label, a read-only combo listing the plan's run
 * directories, and a browser that fills the space below them. The constructor lays out the
 * widgets, fills the combo from the run directories found in the workspace folder named after the
 * plan, then shows the newest run's log page. The combos list and the combo widget share indices,
 * so entry i of one matches item i of the other. Selecting an item loads that entry's report path
 * into the browser, or an inline not-found page when the file is missing. Each instance is also
 * registered in a static map under its editor input string.
 */
package com.ralsalia.ide.controlLog;

import com.ralsalia.ide.Messages;
import com.ralsalia.ide.common.Utility;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ControlLog {
	/**
	 * Sorted by run directory name and kept in step with the combo's items; stays null when the
	 * plan directory cannot be listed.
	 */
	private List<ComboInstance> combos;

	public Combo combo;
	private Composite parent = null;
	private Browser browser = null;
	private String editorInput = null;
	private int index;
	boolean startup = true;
	public String initPlanPath = null;
	/**
	 * Filled by createContents with one entry per editor input; a second viewer for the same input
	 * replaces the first in the map.
	 */
	public static Map<String, ControlLog> logInstanceMap = new HashMap<String, ControlLog>();
	public static final String LOG_WEB_PAGE_NAME = Messages.getString("FILE_NAME_LOG_REPORT_HTML");

	public ControlLog(Composite parentComposite, String editorInputString) {
		parent = parentComposite;
		editorInput = editorInputString;
		// Order matters: the combo must exist before makeLogComboList adds items to it and before
		// showLatestPage selects one.
		this.createContents(parentComposite, editorInputString);
		makeLogComboList();
		showLatestPage();
	}

	public void createContents(Composite parentComposite, String editorInputString) {
		logInstanceMap.put(editorInputString, this);

		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		parent.setLayout(layout);

		// + RUN Directory List
		Label label = new Label(parent, SWT.NONE);
		label.setText(Messages.getString("ControlLog.DIRECTORY_LISTS_LABEL"));
		GridData gd = new GridData();
		gd.horizontalSpan = 1;
		label.setLayoutData(gd);

		combo = new Combo(parent, SWT.READ_ONLY);
		gd = new GridData();
		gd.widthHint = 235;
		gd.horizontalSpan = 1;
		combo.setLayoutData(gd);

		browser = new Browser(parent, SWT.BORDER);
		GridData gd2 = new GridData(GridData.FILL_BOTH);
		gd2.horizontalSpan = 2;
		browser.setLayoutData(gd2);

		combo.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The selection index also indexes combos, which works because makeLogComboList
				// added each item at its list index.
				String selectedFile = combos.get(combo.getSelectionIndex()).getAbsoluteReportPath();
				if (new File(selectedFile).exists()) {
					browser.setUrl(selectedFile);
					browser.setVisible(true);
				} else {
					browser.setText(getPageNotFoundHtml(selectedFile));
					browser.setVisible(true);
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	public void showLatestPage() {
		// The last item is selected even when its page turns out to be missing, so the combo still
		// shows the latest run.
		if (combos != null && combos.size() > 0) {
			combo.select(combos.size() - 1);
		}
		// When the newest report is not a regular file, the browser is left untouched;
		// selectLatestPageWithAlert shows the not-found page in that case instead.
		if (!isExistLatestPage()) {
			return;
		}
		String selectedFile = combos.get(combos.size() - 1).getAbsoluteReportPath();
		if (new File(selectedFile).exists()) {
			browser.setUrl(selectedFile);
			browser.setVisible(true);
		} else {
			browser.setText(getPageNotFoundHtml(selectedFile));
			browser.setVisible(true);
		}
	}

	public void selectLatestPageWithAlert() {
		if (combos != null && combos.size() > 0) {
			combo.select(combos.size() - 1);
			String selectedFile = combos.get(combos.size() - 1).getAbsoluteReportPath();
			if (new File(selectedFile).exists()) {
				browser.setUrl(selectedFile);
				browser.setVisible(true);
			} else {
				browser.setText(getPageNotFoundHtml(selectedFile));
				browser.setVisible(true);
			}
		} else
			return;
	}

	/**
	 * Returns true only when there is a last entry and its report path names a regular file; a
	 * directory at that path gives false.
	 */
	public boolean isExistLatestPage() {
		String fileName = null;
		if (combos != null && combos.size() > 0) {
			fileName = combos.get(combos.size() - 1).getAbsoluteReportPath();
		} else
			return false;

		return new File(fileName).isFile();
	}

	public void makeLogComboList() {
		if (editorInput == null) {
			return;
		}
		// Plan name is the text between the last "/" (the input's workspace path uses "/" on every
		// platform) and the last ".pln"; for example, "/ws/demo.pln" gives "demo". Throws if
		// ".pln" does not occur after the last "/".
		String planName = editorInput.substring(editorInput.lastIndexOf("/") + 1,
				editorInput.lastIndexOf(".pln"));
		// For example, with workspace path /ws and plan demo, run directories are looked for in
		// /ws/demo, using the platform separator.
		String planDirPath = Utility.getWorkspacePath() + File.separator + planName;

		// A null result, from a plan directory that cannot be listed, leaves the combo empty and
		// combos null.
		combos = createCombos(planDirPath);
		if (combos == null) {
			return;
		}
		index = 0;
		while (index < combos.size()) {
			combo.add(combos.get(index).getComboText(), index);
			index++;
		}
		startup = false;
	}

	public List<ComboInstance> createCombos(String planDirPath) {
		if (planDirPath == null) {
			return null;
		}
		// listFiles gives null when the path is not a readable directory, and this method then
		// returns null for the caller to treat as no runs.
		File dir = new File(planDirPath);
		File[] subdir = dir.listFiles();
		List<ComboInstance> combolist = new LinkedList<ComboInstance>();
		List<String> runDirNames = new LinkedList<String>();
		if (subdir == null) {
			return null;
		}
		for (File directory : subdir) {
			if (directory.isDirectory()) {
				if (directory.getName().startsWith(Messages.getString("COMMON_RUN_START_WITH"))) {
					runDirNames.add(directory.getName());
				}
			}
		}
		// Names are sorted lexically, and showLatestPage and isExistLatestPage treat the last
		// entry as the latest run.
		Collections.sort(runDirNames);
		for (String directory : runDirNames) {
			ComboInstance comboInstance = new ComboInstance();
			comboInstance.setComboText(directory);
			// The report folder name is the run name with the run prefix swapped for the report
			// prefix, and replaceAll reads the first message as a regular expression. The page
			// path is the plan dir, then the run dir, then that report dir, then the log page
			// name.
			String reportDirName = directory.replaceAll(Messages.getString("COMMON_RUN_START_WITH"),
					Messages.getString("COMMON_REPORT_START_WITH"));
			String webPage = planDirPath + File.separator + directory + File.separator + reportDirName + File.separator
					+ LOG_WEB_PAGE_NAME;
			comboInstance.setReportPath(webPage);
			combolist.add(comboInstance);
		}
		return combolist;
	}

	public void dispose() {

	}

	/**
	 * Builds the inline page shown when a log file is missing, with the requested path inserted
	 * into the HTML unchanged.
	 */
	public String getPageNotFoundHtml(String path) {
		String html = "" + "<html>" + "\t<body>" + "<br/>"
				+ "<pre style=\"font-family:arial;font-size:20px;\"><b>" + "\tLog Page Not Found"
				+ "</b></pre><pre style=\"font-family:arial;font-size:16px;\">" + "\tRequested log page is unable to load.\n"
				+ "\tPlease check workspace or contact administrator.\n" + "\n" + "\tPath : "
				+ "<font color=\"blue\">" + path + "</font>" + "</pre>" + "</body>" + "</html>";
		return html;
	}
}
