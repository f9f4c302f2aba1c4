package com.ralsalia.ide.planParser;

/**
 * Digester maps plan's TestProject to this class.
 */
public class TestProjectVO {

    private String testProject;

    public String getTestProject() {
        return testProject;
    }

    /**
     * Digester's bean property setter passes the element's text here.
     */
    public void setTestProject(String testProject) {
        this.testProject = testProject;
    }

}
