/*
 * Builds the list of test groups from the subfolders of TC/target inside the workspace. When
 * constructed, it creates a TestGroup, and so a project scan, for each folder.
 */
package com.ralsalia.ide.common;

import java.io.File;
import java.util.ArrayList;

public class TestProjectListManager {

    private File file;
    private ArrayList<TestGroup> testGroupList;


    public TestProjectListManager(String planName) {
        testGroupList = new ArrayList<>();
        
        file = new File(Utility.getWorkspacePath() + File.separator +
                        "TC" + File.separator + "target");
        addTestGroupList();
    }


    public void addTestGroupList() {
        if (!file.exists()) {
            return;
        }
        File[] testGroupFolders = file.listFiles();
        // Sort folders by the first character of their name
        for(int i=0; testGroupFolders!=null&&i < testGroupFolders.length-1; i++) {
        	for(int j=i+1; j < testGroupFolders.length; j++) {
        		if(testGroupFolders[i].getName().charAt(0) > testGroupFolders[j].getName().charAt(0)) {
        			File tempFile = testGroupFolders[i];
        			testGroupFolders[i] = testGroupFolders[j];
        			testGroupFolders[j] = tempFile;
        		}
        	}
        }

        if (testGroupFolders == null) {
            return;
        }
        // Walking the sorted array backwards adds groups in descending first-letter order, and
        // plain files are skipped. For example, folders b, a, c sort to a, b, c and are added as
        // c, b, a.
        for(int i=testGroupFolders.length-1; i >= 0; i--) {
        	File testGroupFolder = testGroupFolders[i];
        	if(!testGroupFolder.isDirectory()) {
        		continue;
        	}
            testGroupList.add(new TestGroup(testGroupFolder, testGroupFolder.getName()));
        }
    }


	public File getFile() {
		return file;
	}
	
	public void setFile(File file) {
		this.file = file;
	}
	
	public ArrayList<TestGroup> getTestGroupList() {
		return testGroupList;
	}

	public void setTestGroupList(ArrayList<TestGroup> testGroupList) {
		this.testGroupList = testGroupList;
	}



}
