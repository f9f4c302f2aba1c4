/*
 * Shows one section per workspace test group, each with a table of test projects that can be
 * checked into the plan, and writes the checked set back to the plan's XML file. createFormContent
 * builds the title and save controls, loads the plan through planParserOperation, offers through
 * checkPlanContents to drop plan projects missing from the workspace, then builds the tables in
 * createTableSection. Any edit in a table enables saveButton and saveGuideLabel, and that enabled
 * state is the page's only dirty flag: dirtyCheckSavePlan saves only while it is set, and a
 * successful savePlan clears it. The table list holds the tables in group order, and savePlan
 * walks it.
 */
package com.ralsalia.ide.editors;

import com.ralsalia.ide.Messages;
import com.ralsalia.ide.common.TestGroup;
import com.ralsalia.ide.common.TestProjectListManager;
import com.ralsalia.ide.common.Utility;
import com.ralsalia.ide.planParser.PlanParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PlanFormPage extends FormPage{
	
	public IWorkbenchPage page;
	public IWorkbenchWindow window;
	
	private Button saveButton;
	private Label saveGuideLabel;

	private ScrolledForm form;
	private FormToolkit toolkit;
		
	private PlanParser dynamicPlanParser;
	
	private String planFilePath;
	
	/**
	 * Created without a device; it is used only for saveGuideLabel's text.
	 */
	private Color red = new Color(null,255,0,0);
	
	public PlanFormPage(FormEditor editor)
	{	
		super(editor, Messages.getString("PlanFormPage.PLAN_TAB_LABEL"),  //$NON-NLS-1$ //$NON-NLS-2$
				Messages.getString("PlanFormPage.PLAN_TAB_LABEL"));  //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	@Override
	protected void createFormContent(IManagedForm managedForm) 
	{
		form = managedForm.getForm();
		toolkit = managedForm.getToolkit();
		
		form.setText(Messages.getString("PlanFormPage.PLAN_TITLE"));	
		
		GridLayout layout = new GridLayout();
	 	layout.numColumns = 1;
		layout.makeColumnsEqualWidth = false;
		form.getBody().setLayout(layout);
		
	 	String guideString = Messages.getString("PlanFormPage.PLAN_TITLE_EXPLAIN");
		Label label = toolkit.createLabel(form.getBody(), guideString);
	 	GridData gd = new GridData();
	 	gd.horizontalSpan = 2;
	 	label.setLayoutData(gd);
	 	
	 	
		Composite client = toolkit.createComposite(form.getBody(), SWT.WRAP );
		GridLayout gLayout = new GridLayout(2, false);
		client.setLayout(gLayout);
		
		saveButton = toolkit.createButton(client, Messages.getString("PlanFormPage.SAVE_BUTTON_LABEL"), SWT.RIGHT);  //$NON-NLS-1$
		createButtonSaveListener();
		saveButton.setEnabled(false);
		
		// The label starts disabled and is enabled with the save button whenever a table changes,
		// then both are disabled again after a successful save.
		String saveGuideString = "* Plan has been changed. Please save.";			
		saveGuideLabel = toolkit.createLabel(form.getBody(), saveGuideString);
		saveGuideLabel.setForeground(red);
		saveGuideLabel.setEnabled(false);		
		gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 2;
		saveGuideLabel.setLayoutData(gd);
		
		// The parser must exist before the two calls below, because both read dynamicPlanParser.
		// Without a plan file there is nothing to check.
		dynamicPlanParser = planParserOperation();
		
		if( dynamicPlanParser != null )
			checkPlanContents();
		
		createTableSection(form, toolkit);
		
	}

	/**
	 * Requires dynamicPlanParser to be non-null. For each workspace test group, collects the
	 * plan's projects for that group whose name, cut at its first dot, is not among the group's
	 * workspace projects; plan groups absent from the workspace are not examined.
	 */
	public void checkPlanContents() {
		
		String planName = dynamicPlanParser.getPlan();
		
		TestProjectListManager testProjectListManager = new TestProjectListManager( planName );
		
		ArrayList<TestGroup> testGroupList = testProjectListManager.getTestGroupList();
		ArrayList<String> mismatchTestProject = new ArrayList<String>();
		for( int i = 0; i < testGroupList.size(); i++ )
		{
			ArrayList<String> workspaceTestProjectList = testGroupList.get( i ).getTestProjectList();
			
			ArrayList<String> planTestProjectList = dynamicPlanParser.getTestProjectListByTestGroup( testGroupList.get( i ).getTestGroupName() );
			
			for( int j = 0; j < planTestProjectList.size(); j++ ) {
				String testProject = planTestProjectList.get( j );
				
				//subString if extention is included: from the first dot, as TestGroup names its projects
				if( testProject.contains( "." ) )
					testProject = testProject.substring( 0, testProject.indexOf( "." ) );
				
				if( !workspaceTestProjectList.contains( testProject ) ) {
					
					mismatchTestProject.add( testProject );
				}
			}
		}
		
		// Button 0 is "Yes" and the default; any other result leaves the plan file as it is.
		if( mismatchTestProject.size() > 0 ) {
						
			MessageDialog dialog = new MessageDialog( getSite().getShell(),
					"Plan Mismatches!", null, 
					"Would you like to remove unmatched TestProject?", 
					MessageDialog.WARNING, new String[] { "Yes", "No"},
					0);
			int dialogResult = dialog.open();
			
			if( dialogResult == 0 ) {
				dynamicPlanParser.removeTestProject( mismatchTestProject );
				Utility.refreshProjectExplorer();				
				
				// Reparsing makes the tables built next show the plan without the removed
				// projects.
				dynamicPlanParser = planParserOperation();
			}
		}
	}
	
	/**
	 * Returns true only for a non-empty collection whose items are all checked; null or empty
	 * gives false.
	 */
	public boolean checkCompSelectionItems(Vector<TableItem> items)
	{
		if(items == null || items.size() == 0)
			return false;
		else
		{
			for(TableItem item : items)
			{
				if(!item.getChecked())
				{				
					return false;
				}
			}
			return true;
		}		
	} 
	
	/**
	 * Builds the path workspace/<plan>/<plan><plan extension>, where <plan> is taken from the
	 * input between the last "/" (its workspace path uses "/" on every platform) and ".pln".
	 * Returns null when that file does not exist.
	 */
	public PlanParser planParserOperation()
	{
		String planName = getEditorPlanName();
		// planFilePath is kept even when the file is missing, and savePlan later parses that same
		// path.
		planFilePath = Utility.getWorkspacePath() + File.separator + planName + File.separator + planName + Messages.getString("COMMON_PLAN_EXTENTION");
		
		File planFile = new File( planFilePath );
              
		if( !planFile.exists() ) {
			return null;
		}
		
		return new PlanParser( planFilePath );
	}
	
	 public String getEditorPlanName()
	 {
		 String strEditor = getEditorInput().toString();		
		 // Example: ".../Demo/Demo.pln" gives "Demo". The input text must contain ".pln" after its
		 // last "/", or substring throws.
		 return strEditor.substring(strEditor.lastIndexOf("/") + 1, strEditor.lastIndexOf(".pln"));
	 }
	 
	 /**
	  * A button that is null or disposed means the page has no controls to save from.
	  */
	 public void dirtyCheckSavePlan()
	 {
		 if(saveButton == null || saveButton.isDisposed())
			 return;
		 
		 if ( saveButton.getEnabled() ) {
			 savePlan();
		 }
	 }
	
	/**
	 * Rebuilds the plan's project lists from the tables: every TestProject element is removed,
	 * then each checked row becomes a TestProject element under the element named after its
	 * table's group.
	 */
	public void savePlan() 
	{
		try 
		{
			File planFile = new File( planFilePath );
			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or DTDs from the plan file
			dbf.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			dbf.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			dbf.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
			dbf.setExpandEntityReferences( false );
			DocumentBuilder db = dbf.newDocumentBuilder();
	        Document doc = db.parse( planFile );
	        Element ele = doc.getDocumentElement();
	        
	        NodeList nl = ele.getElementsByTagName( "TestProject" );
		    // getElementsByTagName returns a live list, so removing from the end keeps the
		    // remaining indexes valid; removing forwards would skip elements.
		    for (int i = nl.getLength()-1; i >= 0 ; i--) 
		    {
		    	nl.item(i).getParentNode().removeChild(nl.item(i));
		    }
		    
		    for(int i = 0; i < table.size(); i++ )
		    {
		    	Table testGroupTable = table.get( i );
		    	// The group name comes from the tooltip set in createTableSection, so that tooltip
		    	// must stay equal to the group's element name.
		    	String testGroup = testGroupTable.getToolTipText();	    	
		    	NodeList testGroupNodeList = ele.getElementsByTagName( testGroup );
		    	
		    	//If the test group element does not exist in the plan, add a new one
		    	if( testGroupNodeList.item( 0 ) == null ) {
		    		
		    		ele.appendChild( doc.createElement( testGroup ) );
		    		testGroupNodeList = ele.getElementsByTagName( testGroup );
		    	}
		    	
		    	for( int j = 0; j < testGroupTable.getItemCount(); j++ ) {
		    		
		    		if( testGroupTable.getItem( j ).getChecked() ) {
		    			Node testProjectNode = doc.createElement( "TestProject" );
		    			testProjectNode.setTextContent( testGroupTable.getItem( j ).getText() );
		    			// Projects go under the first element with the group's name, searched at
		    			// any depth below the root.
		    			testGroupNodeList.item( 0 ).appendChild( testProjectNode ); 
		    		}
		    	}   	
		    	
		    }
			
			
			// Both controls are disabled once the plan is written, so after a failed save they
			// stay enabled and the save can be retried.
			if( Utility.saveDocFormed(doc, planFilePath) ) {
				saveButton.setEnabled(false);
				saveGuideLabel.setEnabled(false);
			}

		} catch (Exception e) {
			// A failure is only printed, and the save button stays enabled.
			e.printStackTrace();
		}
	}
	
	/**
	 * Must run after saveButton is created; with a null button no listener is added.
	 */
	private void createButtonSaveListener() 
	{
		if (saveButton != null) {
			
			saveButton.addSelectionListener( new SelectionAdapter() {
							
				@Override
				public void widgetSelected(SelectionEvent event) {
					savePlan();
				}
			});
		}
	}
	
	/**
	 * Fields filled by createTableSection: table holds one Table per test group in group order,
	 * and tableIndex is the index the next table gets in that list.
	 */
	private Section section = null;
	private Composite client = null;
	private ArrayList<Table> table = null;	
	private int tableIndex 	= 0;
	
	/**
	 * Builds one collapsible section per workspace test group. Rows list the plan's projects for
	 * the group first, then the group's workspace projects not in the plan; a row is checked when
	 * the plan contains the project. An exception stops building and is only printed, so later
	 * groups get no section.
	 */
	private void createTableSection( ScrolledForm form, FormToolkit toolkit ) 
	{
		try {
			
			tableIndex 	= 0;
			table 		= new ArrayList<Table>();
			
			 // Without a plan file, the name comes from the editor input instead of the parser.
			 String planName = ( dynamicPlanParser == null ) ?  getEditorPlanName() : dynamicPlanParser.getPlan();				
			
			TestProjectListManager testProjectListManager= new TestProjectListManager( planName );			
			
			ArrayList<TestGroup> testGroupList = testProjectListManager.getTestGroupList();
			for( int i = 0; i < testGroupList.size(); i++ ) {
				
				final Button selectSectionButton;
				// A final copy of the index for the listeners below; since tableIndex starts at 0
				// and grows once per group, it equals the position of this group's table in table.
				final int localIndex = tableIndex;
		    	
		    	section = toolkit.createSection( form.getBody(), Section.DESCRIPTION | Section.TWISTIE );
				section.setActiveToggleColor( toolkit.getHyperlinkGroup().getActiveForeground() );				
				toolkit.createCompositeSeparator( section );				
				client = toolkit.createComposite( section, SWT.WRAP );				
				GridLayout layout = new GridLayout();
				layout.numColumns = 1;
				client.setLayout( layout );
				
				String testGroupName = testGroupList.get( i ).getTestGroupName();
				
				ArrayList<String> versionList = Utility.getAttributesFromTestGroupConfig( testGroupName, "VersionColumn", "name");

				int tableStyle = 0;
				// Groups with version columns get tables without check boxes; the others get
				// SWT.CHECK tables.
				if( versionList != null && versionList.size() > 0 )
					tableStyle = SWT.CENTER | SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL;
				else
					tableStyle = SWT.CENTER | SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.CHECK;
				
				table.add( toolkit.createTable( client, tableStyle ) );
				
				table.get(localIndex).setLinesVisible( true );
				table.get(localIndex).setHeaderVisible( true );
				
				selectSectionButton = toolkit.createButton( client, "Select All/Deselect All", SWT.CHECK );
				
				TableColumn column = new TableColumn( table.get(localIndex), SWT.NULL );
				column.setText( "Name" );
				 
				column.setWidth( 300 );
				
				column = new TableColumn( table.get(localIndex), SWT.NULL );
				column.setWidth( 1 );	
				
				GridData gd = new GridData(GridData.FILL_BOTH);
				gd.heightHint = 100; 
				gd.widthHint = 100;
				table.get(localIndex).setLayoutData( gd );
				
				toolkit.paintBordersFor( client );
									  
				table.get(localIndex).setToolTipText( testGroupName );	
				
				gd = new GridData(GridData.FILL_BOTH);
				section.setLayoutData( gd );
				section.setText( testGroupName );
				section.setDescription( "This section provides "+ testGroupList.get( i ).getTestGroupName() + " lists." );
				section.setClient( client );
				
				section.setExpanded( true );
				
				// Expanding or collapsing changes the section's height, so the form is laid out
				// again.
				section.addExpansionListener( new ExpansionAdapter() {
					
					@Override
					public void expansionStateChanged(ExpansionEvent e) {
						form.reflow(false);
					}
				});
				
				
				final Vector<TableItem> tableItem = new Vector<TableItem>();							
				
				TableItem item = null;				
				
				// With no parser this list is empty, so the loop below never calls
				// dynamicPlanParser.
				ArrayList<String> planTestProjectList = ( dynamicPlanParser == null ) ? new ArrayList<String>() : dynamicPlanParser.getTestProjectListByTestGroup( testGroupList.get( i ).getTestGroupName() );
				for( int j = 0; j < planTestProjectList.size(); j++ ) {						
					item = new TableItem( table.get(localIndex), SWT.NONE );
					item.setText( 0, planTestProjectList.get( j ) );
					if(dynamicPlanParser.testProjectExist(testGroupName, planTestProjectList.get( j ) ) ) {
						item.setChecked( true );
					}
					tableItem.add( item );
				}	
				
				// Only the workspace rows below can clear this, so the plan rows above do not
				// affect the initial Select All state.
				boolean isAllChecked = true;
								
 				ArrayList<String> testProjectList = testGroupList.get( i ).getTestProjectList();
				
				// Removes the plan's projects from testProjectList in place, so no project gets
				// two rows.
				filterList( testProjectList, planTestProjectList );				
								
				for( int j = 0; j < testProjectList.size(); j++ ){
					item = new TableItem( table.get(localIndex), SWT.NONE );
					item.setText( 0, testProjectList.get( j ) );
					if(dynamicPlanParser != null && dynamicPlanParser.testProjectExist(testGroupName, testProjectList.get( j ) ) ) {
						item.setChecked( true );
					}
					else
					{
						isAllChecked = false;
					}
					tableItem.add( item );					
				}
				
				// A checkbox toggled from the keyboard marks the plan as changed too.
				table.get( localIndex ).addSelectionListener( new SelectionAdapter() {
					
					@Override
					public void widgetSelected(SelectionEvent e) {
						// Only a check-box toggle counts as a change; plain row selection does
						// not.
						if( e.detail == SWT.CHECK ) {
							saveButton.setEnabled( true );
							saveGuideLabel.setEnabled(true);
						}
					}
				});
				
				// Any mouse release on the table enables saving, whether or not a check box
				// changed.
				table.get( localIndex ).addMouseListener( new MouseListener() {
					
					@Override
					public void mouseUp(MouseEvent e) {
						saveButton.setEnabled( true );
						saveGuideLabel.setEnabled(true);
					}
					
					@Override
					public void mouseDown(MouseEvent e) {
					}
					
					@Override
					public void mouseDoubleClick(MouseEvent e) {
					}
				});	
				
				// Example: workspace rows A checked and B unchecked start the button unselected.
				selectSectionButton.setSelection( isAllChecked );
				selectSectionButton.addSelectionListener( new SelectionAdapter() {
					
					@Override
					public void widgetSelected(SelectionEvent e) {
						saveButton.setEnabled( true );
						saveGuideLabel.setEnabled(true);
						// Sets every row of this table, plan rows included, to the button's new
						// state.
						if( selectSectionButton.getSelection() ) {							
							for( TableItem item : tableItem ) {
								item.setChecked( true );
							}
						}
						else {
							for( TableItem item : tableItem ) {
								item.setChecked( false );
							}
						}
					}
				});
				
				// After each click, Select All follows the rows: it is selected only when every
				// row is checked, so unchecking one row clears it.
				table.get( localIndex ).addMouseListener( new MouseListener() {
					
					@Override
					public void mouseUp(MouseEvent e) {
						boolean isAllChecked = true;
						
						for( TableItem item : tableItem ) {
							if( !item.getChecked() ) {
								isAllChecked = false;
								break;
							}
						}
						
						selectSectionButton.setSelection( isAllChecked );
					}

					@Override
					public void mouseDown(MouseEvent e) {
					}
					
					@Override
					public void mouseDoubleClick(MouseEvent e) {
					}
				});
					
				table.get(localIndex).redraw();
				
				tableIndex++;
			}			

		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	
	/**
	 * Removes from testProjectList each name found in planTestProjectList, one occurrence per plan
	 * entry. Example: workspace [A, B, C] with plan [B] leaves [A, C].
	 */
	public void filterList( ArrayList<String>testProjectList, ArrayList<String> planTestProjectList ) {
		
		for( int i = 0; i < planTestProjectList.size(); i++ ) {
			if( testProjectList.contains( planTestProjectList.get( i ) ) ) {
				testProjectList.remove( planTestProjectList.get( i ) );
			}
		}
	}	
}
