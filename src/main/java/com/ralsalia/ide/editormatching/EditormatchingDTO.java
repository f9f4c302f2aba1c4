/*
 * Holds a focus page, plan name, file name and tooltip in static fields, so all instances share
 * one set of values: creating an instance resets nothing, and each setter changes what every
 * instance's getter returns.
 */
package com.ralsalia.ide.editormatching;

public class EditormatchingDTO {
	static int focusPage = 0;
	static String planName = "   ";
	static String fileName = null;
	static String tooltip = null;
	
	public String getTooltip() {
		return tooltip;
	}
	public void setTooltip(String tooltip) {
		EditormatchingDTO.tooltip = tooltip;
	}
	public int getFocusPage() {
		return focusPage;
	}
	public void setFocusPage(int focusPage) {
		EditormatchingDTO.focusPage = focusPage;
	}
	public String getPlanName() {
		return planName;
	}
	public void setPlanName(String planName) {
		EditormatchingDTO.planName = planName;
	}
	public String getFileName(){
		return fileName;
	}
	public void setFileName(String fileName){
		EditormatchingDTO.fileName = fileName;
	}
}
