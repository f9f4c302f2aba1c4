/*
 * Holds one configuration entry as plain strings: ConfigParser fills it, ConfigurationFormPage
 * shows its label, value and description, and uses the element name and editable flag when saving.
 */
package com.ralsalia.ide.common;

/**
 * One config entry of MainConfig.xml's Test element, as ConfigParser reads it.
 */
public class TestElement {

	/**
	 * Tag name inside the Test element; saving looks up the first element with this name.
	 */
	private String elementName;
	private String type;
	private String label;
	private String desc;
	private String editable;
	private String value;

	public String getElementName() {
		return elementName;
	}

	public void setElementName(String elementName) {
		this.elementName = elementName;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getEditable() {
		return editable;
	}

	public void setEditable(String editable) {
		this.editable = editable;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
