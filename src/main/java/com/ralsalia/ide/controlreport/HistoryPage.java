/*
 * Report tab that shows each run's history.html under the tab text "History Summary", with its own
 * not-found message.
 */
package com.ralsalia.ide.controlreport;

public class HistoryPage extends PageClass {

	protected HistoryPage(ControlReport controlReport, String planPath) {
		super(controlReport, planPath, "history.html");
	}

	@Override
	public String getTabText() {
		return "History Summary";
	}

	@Override
	public String getPageNotFoundHtml(String path) {
		// Any path containing "null", such as "nullhistory.html" from concatenating a null report
		// folder when no run exists, gets an empty page instead of the message.
		if (path.contains("null"))
			return "<html></html>";
		String html = "" 
				+ "<html>" 
				+ "\t<body>"
				+ "<br/>" 
				+ "<pre style=\"font-family:arial;font-size:20px;\"><b>"
				+ "\tHistory Page Not Found"
				+ "</b></pre><pre style=\"font-family:arial;font-size:16px;\">"
				+ "\tRequested history page is unable to load.\n"
				+ "\tIn case of History, more than 2 reports are required to be generated.\n"
				+ "\tIf only 1 report exists, you might be seeing this page.\n\n"
				+ "\tOtherwise, please check workspace or contact administrator.\n"
				+ "\n" 
				+ "\tPath : " 
				+ "<font color=\"blue\">" 
				+ path 
				+ "</font>"
				+ "</pre>" 
				+ "</body>"
				+ "</html>"
				;
		return html;
	}
}
