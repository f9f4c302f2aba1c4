/*
 * Holds the TestProjectVO objects that PlanDigester adds through addTestProject, in the order the
 * elements appear in the file.
 */
package com.ralsalia.ide.planParser;

import java.util.Vector;

/**
 * Digester maps plan to a PlanVO.
 */
public class PlanVO {

    private Vector<TestProjectVO> testProjectVector = new Vector<TestProjectVO>();

    public Vector<TestProjectVO> getTestProjectVector() {
        return testProjectVector;
    }

    public void addTestProject(TestProjectVO testProject) {
        this.testProjectVector.add(testProject);
    }

}
