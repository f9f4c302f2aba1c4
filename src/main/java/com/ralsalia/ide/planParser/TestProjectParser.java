package com.ralsalia.ide.planParser;

/**
 * One test project of a plan with the test group that holds it.
 */
public class TestProjectParser {

    private String testGroup;

    private String testProject;

    public TestProjectParser(String testGroup, String testProject) {
        this.testGroup = testGroup;
        this.testProject = testProject;
    }

    public String getTestGroup() {
        return testGroup;
    }

    public String getTestProject() {
        return testProject;
    }
}
