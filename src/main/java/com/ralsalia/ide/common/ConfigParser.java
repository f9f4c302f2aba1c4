/*
 * Reads an XML config file and turns the children of its first Test element that carry a type
 * attribute into TestElement objects. The constructor stores the path and parses at once, so the
 * list is ready after construction, and getTestElement and getSize then read that result. For each
 * such child, label, desc and editable are copied when present, and the tag name and text content
 * become the element name and value.
 */
package com.ralsalia.ide.common;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConfigParser {
	
	/**
	 * Filled by parseConfigFile in document order, and each call appends, so parsing twice leaves
	 * duplicate entries.
	 */
	private ArrayList<TestElement> testElementList;
	private String configFilePath;
	/**
	 * Only the first element with this tag anywhere under the root is read.
	 */
	private String TEST_ELEMENT = "Test";
	
	public ConfigParser(String configFilePath) {
		this.configFilePath = configFilePath;
		testElementList = new ArrayList<TestElement>();
		parseConfigFile();
	}
	
	
	public void parseConfigFile() {
		
		Element ele, test;
		NodeList nl;
		Element childElement;
		NodeList childNodeList;
		
		try {
			File configXml = new File(configFilePath);
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			// Any failure from here on, such as a missing file or malformed XML, is caught below
			// and printed, and the list keeps whatever was added before the failure.
			Document doc = db.parse(configXml);
			
			ele = doc.getDocumentElement();
            nl = ele.getElementsByTagName(TEST_ELEMENT);
            
            // With no Test element, item(0) is null and the next call throws into the catch, so
            // the list stays empty.
            test = (Element)nl.item(0);
                
            childNodeList = test.getChildNodes();
                
            if (childNodeList == null) 
            	return;
                
            // The checks run in order: a child is dropped if its text contains a line break, if it
            // is not an element, or if it has no type attribute, so an element whose text spans
            // several lines is skipped too.
            for (int j = 0; j < childNodeList.getLength() ; j++) {
                    
            	// Skip whitespace text nodes and comments
            	if (childNodeList.item(j).getTextContent().contains("\n")) {
            		continue;
            	}
            	
            	// Any other node that is no element, such as a comment or whitespace on one line, is
            	// skipped too.
            	if (childNodeList.item(j).getNodeType() != Node.ELEMENT_NODE) {
            		continue;
            	}
            	
            	childElement = (Element)childNodeList.item(j);
            	
            	TestElement testElement = new TestElement();
            	
            	if (!childElement.hasAttribute("type")) {
         			continue;
            	}
            	
        		testElement.setType(childElement.getAttribute("type"));
        			
        		if (childElement.hasAttribute("label")) {
        			testElement.setLabel(childElement.getAttribute("label"));
        		}
        			
        		if (childElement.hasAttribute("desc")) {
        			testElement.setDesc(childElement.getAttribute("desc"));
        		}
        			
        		if (childElement.hasAttribute("editable")) {
        			testElement.setEditable(childElement.getAttribute("editable"));
        		}
            		
        		if (childElement.getTagName() != null) {
            		testElement.setElementName(childElement.getTagName());
            	}
            		
            	// getTextContent joins the text of all descendants, so any nested markup is
            	// flattened into one value.
            	if (childElement.getTextContent() != null) {
            		testElement.setValue(childElement.getTextContent());
            	}
            		
            	testElementList.add(testElement);
            	
      		}	
        	    
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public ArrayList<TestElement> getTestElement() {
		return testElementList;
	}
	
	public void setTestElement(ArrayList<TestElement> testElement) {
		this.testElementList = testElement;
	}
	
	public String getConfigFilePath() {
		return configFilePath;
	}
	
	public void setConfigFilePath(String configFilePath) {
		this.configFilePath = configFilePath;
	}

	public int getSize() {
		return this.getTestElement().size();
	}
	
}
