/*
 * Builds the Report tab as one tab folder with the report page first and the history page second,
 * each given this object as its owner. The reload and show methods pass the same call to both
 * pages in that order, so both pages stay on the same run.
 */
package com.ralsalia.ide.controlreport;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * Report tab of the plan editor: a tab folder holding the plan's report summary page and its
 * history page.
 */
public class ControlReport {

	private TabFolder tabFolder;

	private ReportPage reportPage;

	private HistoryPage historyPage;

	/**
	 * The folder must exist before addTab, since each page builds its control inside it; tab order
	 * follows the addTab calls.
	 */
	public ControlReport(Composite parent, String planPath) {
		tabFolder = new TabFolder(parent, SWT.NONE);
		reportPage = new ReportPage(this, planPath);
		historyPage = new HistoryPage(this, planPath);
		addTab(reportPage);
		addTab(historyPage);
	}

	private void addTab(PageClass page) {
		TabItem item = new TabItem(tabFolder, SWT.NONE);
		item.setText(page.getTabText());
		item.setControl(page.createTabFolderPage(tabFolder));
	}

	public ReportPage getReportPage() {
		return reportPage;
	}

	public HistoryPage getHistoryPage() {
		return historyPage;
	}

	/**
	 * Reloads both pages and their run lists.
	 */
	public void updateResource() {
		reportPage.createPage();
		historyPage.createPage();
	}

	public void updateLatestPage(String planDirPath) {
		reportPage.showLatestReport(planDirPath);
		historyPage.showLatestReport(planDirPath);
	}

	public void showSelectedPage(String reportDir, String runDir) {
		reportPage.showSelectedReport(reportDir, runDir);
		historyPage.showSelectedReport(reportDir, runDir);
	}
}
