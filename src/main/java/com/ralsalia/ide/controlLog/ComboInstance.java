/*
 * Holds one combo entry's display text and the report file path that choosing that entry loads.
 */
package com.ralsalia.ide.controlLog;

public class ComboInstance {
	private String comboText;
	private String reportPath;

	public String getAbsoluteReportPath() {
		return this.reportPath;
	}

	public void setReportPath(String reportPath) {
		this.reportPath = reportPath;
	}

	public String getComboText() {
		return comboText;
	}

	public void setComboText(String comboText) {
		this.comboText = comboText;
	}
}
