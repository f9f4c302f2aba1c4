/*
 * Lists the test projects of one group folder. The constructor scans the folder's files and keeps
 * the sorted base names of those whose name ends with the group's configured extension.
 */
package com.ralsalia.ide.common;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class TestGroup {

	private File file;
	private String testGroupName;
	private String configPath;
	private ArrayList<String> testProjectList;

	public TestGroup(File file, String testGroupName) {
		this.file = file;
		// Starts empty and changes only through setConfigPath.
		this.configPath = "";
		testProjectList = new ArrayList<>();
		this.testGroupName = testGroupName;
		addTestProjectList();
	}

	public void addTestProjectList() {
		if (!file.exists()) {
			return;
		}

		// The extension comes from the group's config under TestProjectExtension, and the file
		// name is lowercased before the comparison, so the configured value must be lowercase to
		// match.
		String extension = Utility.getValueFromTestGroupConfig(testGroupName, "TestProjectExtension");

		for (File f : file.listFiles()) {
			if (!f.exists()) {
				continue;
			}
			if (f.isDirectory()) {
				continue;
			}
			String fileName = f.getName();
			// The name is cut at the first dot, so with an extension of .xml the file Login.v2.XML
			// is listed as Login.
			int dotIndex = fileName.indexOf(".");
			String fileNameNoExtension = dotIndex >= 0 ? fileName.substring(0, dotIndex) : fileName;
			if (fileName.toLowerCase().endsWith(extension)) {
				testProjectList.add(fileNameNoExtension);
			}
		}
		
		Collections.sort(testProjectList);
	}

	public String getConfigPath() {
		return configPath;
	}

	public void setConfigPath(String configPath) {
		this.configPath = configPath;
	}

	public ArrayList<String> getTestProjectList() {
		return testProjectList;
	}

	public void setTestProjectList(ArrayList<String> testProjectList) {
		this.testProjectList = testProjectList;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public String getTestGroupName() {
		return testGroupName;
	}

	public void setTestGroupName(String testGroupName) {
		this.testGroupName = testGroupName;
	}

}
