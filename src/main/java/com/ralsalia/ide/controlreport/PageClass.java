/*
 * Base for a report tab: it builds a combo of the plan's run directories and a browser inside a
 * tab folder page, and shows one report file, named by each subclass, from a run's report folder.
 * createTabFolderPage must run first because createPage lays its widgets into the composite it
 * creates. The combo's items and comboList share indices, and both are rebuilt from a directory
 * listing on refresh. Choosing a run shows its report here and asks the editor found by project
 * name in MultiPageEditor.instanceMap to show the same run through its controlReport. The other
 * show methods rebuild the list and select the run by name.
 */
package com.ralsalia.ide.controlreport;

import com.ralsalia.ide.Messages;
import com.ralsalia.ide.controlLog.ComboInstance;
import com.ralsalia.ide.editors.MultiPageEditor;
import com.ralsalia.ide.getHTMLpath.GetReportPath;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;

public class PageClass {
	/** The tab folder page composite. */
	protected Composite tabFolderPage;

	protected ControlReport controlReport;

	/** The browser. */
	protected Browser browser = null;

	/** The combo. */
	protected Combo combo = null;

	/**
	 * File name inside a report folder, set by the subclass, for example summary.html or
	 * history.html.
	 */
	protected String reportFile = "";

	protected String reportFullPath;

	/**
	 * Report folder path ending in a separator; reportFullPath is this value followed by
	 * reportFile.
	 */
	protected String reportDirPath;

	/** The plan path. */
	protected String planPath = null;

	/**
	 * Kept in step with the combo's items; each rebuild replaces it with a fresh list, or with
	 * null when planPath cannot be listed.
	 */
	protected List<ComboInstance> comboList = new LinkedList<ComboInstance>();

	protected PageClass(ControlReport controlReport, String planPath, String reportFile) {
		this.controlReport = controlReport;
		this.planPath = planPath;
		this.reportFile = reportFile;
	}

	public Composite createTabFolderPage(TabFolder tabFolder) {
		tabFolderPage = new Composite(tabFolder, SWT.NONE);
		this.createPage();
		return tabFolderPage;
	}

	public void createPage() {
		GetReportPath getReportPath = new GetReportPath();
		reportDirPath = getReportPath.getReportPath();
		// Plain concatenation, so reportDirPath must end with a separator, as
		// searchLatestReportPath's result does.
		reportFullPath = reportDirPath + reportFile;
		// The widgets are built only once; later calls only refresh the list and the page being
		// shown.
		if (browser == null) {
			final GridLayout layout = new GridLayout();
			layout.numColumns = 2;
			tabFolderPage.setLayout(layout);

			// + RUN Directory List
			Label label = new Label(tabFolderPage, SWT.NONE);
			label.setText("RUN Directory List :");
			GridData gd = new GridData();
			gd.horizontalSpan = 1;
			label.setLayoutData(gd);

			combo = new Combo(tabFolderPage, SWT.READ_ONLY);
			gd = new GridData();
			gd.horizontalSpan = 1;
			gd.widthHint = 235;
			combo.setLayoutData(gd);

			browser = new Browser(tabFolderPage, SWT.BORDER);
			GridData gd2 = new GridData(GridData.FILL_BOTH);
			gd2.horizontalSpan = 2;
			browser.setLayoutData(gd2);

			combo.addSelectionListener(new SelectionListener() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					String selectedFile = comboList.get(combo.getSelectionIndex()).getAbsoluteReportPath();
					showReportPage(selectedFile);
					// Let the plan's editor show the same run directory
					String wsFullPath = selectedFile.substring(0,
							selectedFile.indexOf(Messages.getString("COMMON_TCT_WORKSPACE"))
									+ Messages.getString("COMMON_TCT_WORKSPACE").length());
					String prjName = selectedFile.substring(wsFullPath.length() + 1,
							selectedFile.indexOf(File.separator, wsFullPath.length() + 1));
					MultiPageEditor editor = MultiPageEditor.instanceMap.get(prjName);
					// getParent strips reportFile and leaves the report folder path that
					// showSelectedReport expects.
					String selectedDirectory = new File(selectedFile).getParent();
					if (editor != null) {
						editor.controlReport.showSelectedPage(selectedDirectory,
								comboList.get(combo.getSelectionIndex()).getComboText());
					}
				}

				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
				}
			});
		}
		makeReportComboList();
		showReportPage(reportFullPath);

		// Select the combo entry of the run directory being shown
		try {
			if (reportFullPath.contains("RUN_") && reportFullPath.contains("REPORT_")) {
				String runDir = reportFullPath.substring(reportFullPath.indexOf("RUN_"),
						reportFullPath.indexOf("REPORT_") - 1);
				selectCombo(runDir);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Attaches this page to the browser under a string key, so code that holds only the
		// browser can reach the page.
		browser.setData("com.ralsalia.ide.web.TCTWebTest", this);
	}

	public void showReportPage(String reportPath) {
		if (browser != null) {
			// A missing file shows the subclass's not-found HTML instead of a URL; before the
			// browser is built, nothing is shown.
			if (new File(reportPath).exists()) {
				browser.setUrl(reportPath);
				browser.setVisible(true);
			} else {
				browser.setText(getPageNotFoundHtml(reportPath));
				browser.setVisible(true);
			}
		}
	}

	public void selectCombo(String runDirectory) {
		// Rebuilds comboList from disk but leaves the combo items alone, so the indices line up
		// only while the directory contents match the last makeReportComboList.
		comboList = createComboList(planPath);
		if (comboList == null || combo == null)
			return;
		combo.update();
		// Selects the first entry whose text equals the run name; when nothing matches, the
		// current selection stays as it was.
		for (int i = 0; i < comboList.size(); i++) {
			if (comboList.get(i).getComboText().equals(runDirectory)) {
				combo.select(i);
				break;
			}
		}
	}

	public void makeReportComboList() {
		comboList = createComboList(planPath);
		if (comboList == null || combo == null)
			return;
		// Clears the combo first so that repeated refreshes do not duplicate entries.
		combo.removeAll();
		for (int index = 0; index < comboList.size(); index++) {
			combo.add(comboList.get(index).getComboText(), index);
			combo.update();
		}
	}

	public void resetReportComboList() {
		// Nothing to reselect when no run is selected.
		if (comboList == null || comboList.size() == 0 || combo.getItemCount() == 0 || combo.getSelectionIndex() < 0)
			return;

		// Reselects the current run by name after comboList is read again from disk.
		String selectedCombo = comboList.get(combo.getSelectionIndex()).getComboText();
		this.selectCombo(selectedCombo);
	}

	public List<ComboInstance> createComboList(String planDirPath) {
		if (planDirPath == null)
			return null;
		File[] subdir = new File(planDirPath).listFiles();
		if (subdir == null)
			return null;
		List<ComboInstance> combolist = new LinkedList<ComboInstance>();
		List<String> runDirNames = new LinkedList<String>();
		for (File directory : subdir) {
			if (directory.isDirectory()) {
				if (directory.getName().startsWith(Messages.getString("COMMON_RUN_START_WITH"))) {
					runDirNames.add(directory.getName());
				}
			}
		}

		Collections.sort(runDirNames);

		for (String directory : runDirNames) {
			ComboInstance comboInstance = new ComboInstance();
			comboInstance.setComboText(directory);
			String reportDirName = directory.replaceAll(Messages.getString("COMMON_RUN_START_WITH"),
					Messages.getString("COMMON_REPORT_START_WITH"));
			String reportPath = planDirPath + File.separator + directory + File.separator + reportDirName
					+ File.separator + reportFile;
			comboInstance.setReportPath(reportPath);
			combolist.add(comboInstance);

		}
		return combolist;
	}

	/**
	 * Returns the report folder of the lexically last run directory, ending in a separator.
	 * Returns null when the directory cannot be listed or holds no run directories.
	 */
	public String searchLatestReportPath(String planDirFullPath) {
		File dir = new File(planDirFullPath);
		File[] subdir = dir.listFiles();
		if (subdir == null)
			return null;
		List<String> runDirNames = new LinkedList<String>();
		for (File directory : subdir) {
			if (directory.isDirectory()) {
				if (directory.getName().startsWith(Messages.getString("COMMON_RUN_START_WITH"))) {
					runDirNames.add(directory.getName());
				}
			}
		}

		Collections.sort(runDirNames);
		String runDirName = null;
		if (runDirNames.size() > 0) {
			runDirName = runDirNames.get(runDirNames.size() - 1);
			String reportDirName = runDirName.replaceAll(Messages.getString("COMMON_RUN_START_WITH"),
					Messages.getString("COMMON_REPORT_START_WITH"));

			return planDirFullPath + File.separator + runDirName + File.separator + reportDirName + File.separator;
		} else
			return null;
	}

	public void showLatestReport(String planDirFullPath) {
		reportDirPath = searchLatestReportPath(planDirFullPath);
		if (reportDirPath == null)
			return;
		// Unlike the same slicing in createPage, this has no try, so the folder path must contain
		// "RUN_" and then "REPORT_".
		String runDir = reportDirPath.substring(reportDirPath.indexOf("RUN_"), reportDirPath.indexOf("REPORT_") - 1);
		reportFullPath = reportDirPath + reportFile;
		showReportPage(reportFullPath);
		makeReportComboList();
		selectCombo(runDir);

		browser.setData("com.ralsalia.ide.web.TCTWebTest", this);
	}

	/**
	 * comboSelectedDir is a report folder path without a trailing separator, as produced by
	 * getParent in the combo listener.
	 */
	public void showSelectedReport(String comboSelectedDir, String runDir) {
		String reportPath = comboSelectedDir + File.separator + reportFile;
		showReportPage(reportPath);

		makeReportComboList();
		selectCombo(runDir);
	}

	public Combo getCombo() {
		return this.combo;
	}

	/**
	 * Subclasses override this and getPageNotFoundHtml to supply the tab label and the
	 * missing-page HTML; the base returns empty strings.
	 */
	public String getTabText() {
		return "";
	}

	public String getPageNotFoundHtml(String path) {
		return "";
	}

}
