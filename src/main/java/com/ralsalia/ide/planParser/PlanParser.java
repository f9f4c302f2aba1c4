/*
 * Reads a plan XML file through DOM into a flat list of TestProjectParser entries, each pairing a
 * group element name with the text of one of its child elements. Parsing happens in the
 * constructor, so the query methods work on that in-memory list and match group and project names
 * ignoring case. removeTestProject parses the file again, deletes matching TestProject elements
 * and saves the document back to the same path. It does not change the in-memory lists.
 */
package com.ralsalia.ide.planParser;

import com.ralsalia.ide.common.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Parse Plan via DOM.
 */
public class PlanParser {

    /**
     * Full path of the plan file; getPlan returns only the part after the last separator.
     */
    private String planFilePath = "";

    private ArrayList<String> testGroupList;

    private ArrayList<TestProjectParser> testProjectList;

    public PlanParser(String planFilePath) {
        this.planFilePath = planFilePath;
        testGroupList = new ArrayList<String>();
        testProjectList = new ArrayList<TestProjectParser>();
        // Parsing runs during construction; parsePlan does not clear either list, so calling it
        // again appends every entry a second time.
        parsePlan();
    }

    /**
     * parse the plan, insert the test groups and test projects into ArrayLists
     */
    public void parsePlan() {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // do not resolve external entities
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(new File(planFilePath));

            Element ele = doc.getDocumentElement();
            NodeList nl = ele.getChildNodes();
            for (int i = 0; i < nl.getLength(); i++) {
                // avoid #text or #comment
                if (!(nl.item(i).getNodeName().startsWith("#"))) {
                    String testGroup = nl.item(i).getNodeName();
                    NodeList childNodes = nl.item(i).getChildNodes();
                    if (!(testGroupList.contains(testGroup))) {
                        testGroupList.add(testGroup);
                    }
                    for (int j = 0; j < childNodes.getLength(); j++) {
                        // avoid #text or #comment
                        if (!(childNodes.item(j).getNodeName().startsWith("#"))) {
                            // getTextContent joins all descendant text, and every element child of
                            // a group is taken as a project, whatever its tag.
                            String value = childNodes.item(j).getTextContent();
                            testProjectList.add(new TestProjectParser(testGroup, value));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A parse failure is only printed, leaving the lists with whatever entries were added
            // before it.
            e.printStackTrace();
        }
    }

    public String getPlanFilePath() {
        return planFilePath;
    }

    public String getPlan() {
        // For example "/a/b/x.plan" gives "x.plan"; with no separator, lastIndexOf returns -1 and
        // the whole string is kept.
        return planFilePath.substring(planFilePath.lastIndexOf(File.separator) + 1);
    }

    /**
     * Changing the path does not reparse, so the lists still describe the earlier file.
     */
    public void setPlanFilePath(String planFilePath) {
        this.planFilePath = planFilePath;
    }

    public ArrayList<TestProjectParser> getTestProjectList() {
        return testProjectList;
    }

    public void setTestProjectList(ArrayList<TestProjectParser> testProjectList) {
        this.testProjectList = testProjectList;
    }

    public boolean testProjectExist(String testGroupName, String testProjectName) {
        // An empty list falls through to false.
        if (testProjectList.size() != 0) {
            Iterator<TestProjectParser> it = testProjectList.iterator();
            while (it.hasNext()) {
                TestProjectParser testProjectParser = it.next();
                if (testProjectParser.getTestGroup().equalsIgnoreCase(testGroupName)
                        && testProjectParser.getTestProject().equalsIgnoreCase(
                                testProjectName)) {
                    return true;
                }
            }
        }

        return false;
    }

    public ArrayList<String> getTestProjectListByTestGroup(String testGroupName) {
        ArrayList<String> existTestProjectList = new ArrayList<String>();
        if (testProjectList.size() != 0) {
            Iterator<TestProjectParser> it = testProjectList.iterator();
            while (it.hasNext()) {
                TestProjectParser testProjectParser = it.next();
                if (testProjectParser.getTestGroup().equalsIgnoreCase(testGroupName)) {
                    String testProject = testProjectParser.getTestProject();
                    // A name containing a dot is cut at its last '-', so "proj-1.2" gives "proj";
                    // a name without '-' stays whole.
                    if (testProjectParser.getTestProject().contains(".") && testProject.contains("-")) {
                        testProject = testProject.substring(0, testProject.lastIndexOf("-"));
                    }
                    // Duplicates after trimming are dropped, and first-seen order is kept.
                    if (!existTestProjectList.contains(testProject)) {
                        existTestProjectList.add(testProject);
                    }
                }
            }
        }

        return existTestProjectList;
    }

    public void removeTestProject(ArrayList<String> mismatchTestProject) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // do not resolve external entities
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(new File(planFilePath));
            Element ele = doc.getDocumentElement();
            NodeList nl = ele.getElementsByTagName("TestProject");
            // getElementsByTagName returns a live list that shrinks as nodes are removed, so
            // walking backwards keeps the remaining indexes valid.
            for (int i = nl.getLength() - 1; i >= 0; i--) {
                String testProjectName = nl.item(i).getTextContent();
                if (testProjectName.contains(".")) {
                    // drop the file extension from the first dot, as TestGroup names its projects
                    testProjectName = testProjectName.substring(0, testProjectName.indexOf("."));
                }
                // Matching is case-sensitive after cutting at the first dot, so "proj-1.2" is
                // compared as "proj-1", while getTestProjectListByTestGroup reports it as "proj".
                if (mismatchTestProject.contains(testProjectName)) {
                    // The node is removed from its own parent, at whatever depth it sits.
                    nl.item(i).getParentNode().removeChild(nl.item(i));
                }
            }
            // The whole edited document overwrites the plan file; testProjectList still holds the
            // removed projects.
            Utility.saveDocFormed(ele.getOwnerDocument(), planFilePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
