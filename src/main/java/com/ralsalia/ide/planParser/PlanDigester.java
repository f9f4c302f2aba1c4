/*
 * Parses a plan XML file into a PlanVO holding one TestProjectVO per TestProject element. A DOM
 * pass first collects the names of root children whose name contains "test". A Digester pass then
 * registers rules for each "Plan/<group>/TestProject" path and reads the file a second time. Null
 * is returned for a non-plan path or on any parse failure.
 */
package com.ralsalia.ide.planParser;

import com.ralsalia.ide.Messages;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.digester.Digester;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PlanDigester {

    public static PlanVO parse(String filePath) {
        File xmlFile = new File(filePath);
        // The extension check is case-sensitive, and a directory or missing file gives null
        // without any parsing.
        if (xmlFile.isFile() && xmlFile.getName().endsWith(Messages.getString("COMMON_PLAN_EXTENTION"))) {
            try {
                ArrayList<String> testGroupList = new ArrayList<String>();
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // do not resolve external entities
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(xmlFile);
                // The DOM pass collects group names. Digester rules need concrete element paths,
                // so every child of the root element whose name contains "test" (in any case) is
                // taken as a group.
                Node planNode = doc.getDocumentElement();
                NodeList testGroupNodeList = planNode.getChildNodes();
                for (int i = 0; i < testGroupNodeList.getLength(); i++) {
                    if (testGroupNodeList.item(i).getNodeName().toLowerCase().contains("test")) {
                        testGroupList.add(testGroupNodeList.item(i).getNodeName());
                    }
                }
                Digester digester = new Digester();
                digester.setValidating(false);
                digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
                digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                // Only a root element named exactly Plan creates the PlanVO that becomes the parse
                // result.
                digester.addObjectCreate("Plan", PlanVO.class);
                for (int i = 0; i < testGroupList.size(); i++) {
                    // One rule set is registered per collected group name, so projects under
                    // groups not found in the DOM pass are ignored.
                    digester.addObjectCreate("Plan/" + testGroupList.get(i) + "/TestProject", TestProjectVO.class);
                    // The property setter copies the element's body text into
                    // TestProjectVO.testProject.
                    digester.addBeanPropertySetter("Plan/" + testGroupList.get(i) + "/TestProject",
                            "testProject");
                    // When the TestProject element ends, the new object is handed to
                    // PlanVO.addTestProject, which keeps document order.
                    digester.addSetNext("Plan/" + testGroupList.get(i) + "/TestProject",
                            "addTestProject");
                }
                return ((PlanVO) digester.parse(xmlFile));
            } catch (IOException ioe) {
                // Every failure is printed and reported to the caller as null, with no distinction
                // between I/O, SAX and other errors.
                ioe.printStackTrace();
                return null;
            } catch (SAXException saxe) {
                saxe.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }

    }

}
