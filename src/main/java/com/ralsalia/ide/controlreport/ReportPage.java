/*
 * Report tab that shows each run's summary.html, taking its label from messages and using its own
 * not-found message.
 */
package com.ralsalia.ide.controlreport;

import com.ralsalia.ide.Messages;

public class ReportPage extends PageClass {

	protected ReportPage(ControlReport controlReport, String planPath) {
		super(controlReport, planPath, "summary.html");
	}

	@Override
	public String getTabText() {
		return Messages.getString("WebSummaryReport.REPORT_SUMMARY");
	}

	@Override
	public String getPageNotFoundHtml(String path) {
		// A path containing "null", such as "nullsummary.html" built from a null report folder,
		// yields an empty page instead of the message.
		if (path.contains("null"))
			return "<html></html>";

		String html = "" + "<html>" + "\t<body>" + "<br/>"
				+ "<pre style=\"font-family:arial;font-size:20px;\"><b>" + "\tReport Page Not Found"
				+ "</b></pre><pre style=\"font-family:arial;font-size:16px;\">"
				+ "\tRequested report page is unable to load.\n"
				+ "\tPlease check workspace or contact administrator.\n" + "\n" + "\tPath : "
				+ "<font color=\"blue\">" + path + "</font>" + "</pre>" + "</body>" + "</html>";
		return html;
	}
}
