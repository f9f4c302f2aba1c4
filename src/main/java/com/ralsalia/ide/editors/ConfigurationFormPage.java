/*
 * Builds a three-column form with one row per config entry (label, value field, description) from
 * the plan's MainConfig.xml, or from the workspace copy when the plan has none, and saves edited
 * values into the plan's copy. createFormContent must run before saveConfig: it sets both paths
 * and fills the entry list and the value-field list in the same order, and saveConfig pairs them
 * by index.
 */
package com.ralsalia.ide.editors;

import com.ralsalia.ide.common.ConfigParser;
import com.ralsalia.ide.common.TestElement;
import com.ralsalia.ide.common.Utility;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Form page listing the entries of the plan's MainConfig.xml (else the TCT workspace's): label,
 * value and description. Values of editable entries can be changed and saved into the plan's
 * MainConfig.xml.
 */
public class ConfigurationFormPage extends FormPage {

	private ArrayList<TestElement> testElementList;
	/**
	 * Field i belongs to entry i of testElementList, as both are filled in the same loop.
	 */
	private ArrayList<Text> valueTextList = new ArrayList<Text>();
	/**
	 * File read when saving; it is the workspace copy when the plan has none, and becomes the
	 * plan's path after the first successful save.
	 */
	private String configFilePath;
	private String planConfigFilePath;

	public ConfigurationFormPage(FormEditor editor) {
		super(editor, "Configuration", "Configuration");
	}

	@Override
	protected void createFormContent(IManagedForm managedForm) {
		ScrolledForm form = managedForm.getForm();
		FormToolkit toolkit = managedForm.getToolkit();
		form.setText("Configuration");
		form.getBody().setLayout(new GridLayout(3, false));

		String planName = ((MultiPageEditor) getEditor()).getEditorPlanName();
		planConfigFilePath = Utility.getWorkspacePath() + File.separator + planName + File.separator
				+ Utility.MAIN_CONFIG_XML;
		// Example: for plan P, workspace/P/MainConfig.xml is used if it exists, else
		// workspace/MainConfig.xml.
		configFilePath = new File(planConfigFilePath).exists() ? planConfigFilePath
				: Utility.getWorkspacePath() + File.separator + Utility.MAIN_CONFIG_XML;
		testElementList = new ConfigParser(configFilePath).getTestElement();

		for (TestElement testElement : testElementList) {
			String label = testElement.getLabel() != null ? testElement.getLabel() : testElement.getElementName();
			toolkit.createLabel(form.getBody(), label);
			Text valueText = toolkit.createText(form.getBody(), testElement.getValue(), SWT.BORDER);
			// Only an editable flag of "true", in any letter case, allows editing; a missing flag
			// leaves the field read-only.
			valueText.setEditable("true".equalsIgnoreCase(testElement.getEditable()));
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.widthHint = 300;
			valueText.setLayoutData(gd);
			valueTextList.add(valueText);
			// An empty label still fills the third column, so the next entry starts on a new row.
			toolkit.createLabel(form.getBody(), testElement.getDesc() != null ? testElement.getDesc() : "");
		}

		Button saveButton = toolkit.createButton(form.getBody(), "Save", SWT.PUSH);
		saveButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				saveConfig();
			}
		});
	}

	/**
	 * Writes the values of the editable entries into the plan's MainConfig.xml.
	 */
	public void saveConfig() {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(new File(configFilePath));
			// Only the first Test element under the root is updated, and inside it only the first
			// element with each entry's name.
			Element test = (Element) doc.getDocumentElement().getElementsByTagName("Test").item(0);
			for (int i = 0; i < testElementList.size(); i++) {
				if ("true".equalsIgnoreCase(testElementList.get(i).getEditable())) {
					test.getElementsByTagName(testElementList.get(i).getElementName()).item(0)
							.setTextContent(valueTextList.get(i).getText());
				}
			}
			// The document is read from the current source but always written to the plan's path,
			// so a first save copies the workspace file, with the edits, into the plan.
			Utility.saveDocFormed(doc, planConfigFilePath);
			configFilePath = planConfigFilePath;
		} catch (Exception e) {
			// A failure is only printed; configFilePath then keeps its old value.
			e.printStackTrace();
		}
	}
}
