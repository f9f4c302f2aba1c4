/*
 * Shows one test plan file as a tabbed form editor: plan (0), configuration (1), run status (2),
 * report (3) and log (4) pages, built in that order by createPages. The run status page parses the
 * plan file and builds one table row per test project, then fills times and status from the shared
 * runLogVector logs for this plan. Rows live in the parallel arrays runLogData and item and are
 * addressed through the field index, so callers set index before calling runLogTableSetting or
 * runLogTableLineSet. Widget updates go through Display.syncExec. Static maps keyed by plan name
 * let other code reach an open editor and its logs.
 */
package com.ralsalia.ide.editors;

import com.ralsalia.ide.Activator;
import com.ralsalia.ide.Messages;
import com.ralsalia.ide.actions.Configuration;
import com.ralsalia.ide.actions.Perspective;
import com.ralsalia.ide.actions.Run;
import com.ralsalia.ide.actions.RunLogInstance;
import com.ralsalia.ide.common.Utility;
import com.ralsalia.ide.controlLog.ControlLog;
import com.ralsalia.ide.controlreport.ControlReport;
import com.ralsalia.ide.controlreport.HistoryPage;
import com.ralsalia.ide.controlreport.ReportPage;
import com.ralsalia.ide.editormatching.EditormatchingDTO;
import com.ralsalia.ide.planParser.PlanDigester;
import com.ralsalia.ide.planParser.PlanParser;
import com.ralsalia.ide.planParser.PlanVO;
import com.ralsalia.ide.planParser.TestProjectParser;
import com.ralsalia.ide.streamgobbler.RunStreamGobbler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Listens to the workspace so it can close itself when its project closes, and to selections so it
 * can apply RunLogInstance objects to the run status table.
 */
public class MultiPageEditor extends FormEditor implements IResourceChangeListener, ISelectionListener {

	private IWorkbenchWindow window;
	private IWorkbenchPage page;
	private TextEditor editor;
	public PlanFormPage planPage;

	public static IEditorPart editorpart;

	/**
	 * Set back to true whenever any editor of this class is disposed.
	 */
	public static boolean check = true;
	public static boolean testStarted = false;

	public static IPageChangedListener pageChangedListener;

	/**
	 * Fixed row capacity of both runLogData and item; initRunStatusPage writes one row per test
	 * project.
	 */
	public static final int MAX_ROW_NUM = 1024;
	public Table runLogTable = null;
	/**
	 * One six-cell row per table row, in column order: test group, project name, elapsed time,
	 * start time, end time, status.
	 */
	public String[][] runLogData = new String[MAX_ROW_NUM][6];
	/**
	 * Table items, one per runLogData row at the same index.
	 */
	private TableItem item[] = new TableItem[MAX_ROW_NUM];
	/**
	 * Most recent start log seen by either table-update method; runLogTableLineSet measures
	 * elapsed time from it when a matching end log arrives.
	 */
	private RunLogInstance logBuff = null;

	// current row of the run status table being updated
	private int index;
	/**
	 * A field rather than a loop local because the anonymous Runnable in drawNE reads it, and Java
	 * lets inner classes capture only effectively final locals.
	 */
	private int index_ne;
	/**
	 * Row picked by selectionOperation; kept in a field so its syncExec Runnable can read it.
	 */
	private int selection;

	/**
	 * Image placed in the status column (index 5) whenever a row is redrawn; clearTable resets it
	 * to null.
	 */
	private Image imgIcon = null;
	/**
	 * Assigned in createRunStatusPage; runLogTableSetting and runLogTableLineSet use this field,
	 * so the run status page must be built before they run.
	 */
	private Display display = null;
	private Composite runStatusComposite = null;

	private FormToolkit toolkit;
	private Font titleFont;

	/**
	 * Digested plan file; when null, initRunStatusPage returns after clearing the table and before
	 * recording a row count.
	 */
	private PlanVO plan = null;

	/**
	 * Static, so every open editor sees the same logs; keyed by plan name and read here to fill
	 * rows.
	 */
	public static Map<String, LinkedList<RunLogInstance>> runLogVector = new HashMap<String, LinkedList<RunLogInstance>>();
	/**
	 * Plan name to open editor; createPages replaces the entry for its plan and dispose removes
	 * this editor.
	 */
	public static Map<String, MultiPageEditor> instanceMap = new HashMap<String, MultiPageEditor>();

	// number of rows in the run status table per plan name
	public Map<String, Integer> total_length = new HashMap<String, Integer>();

	public static RunLogInstance pauseLogInstance = null;

	/**
	 * Built by createReportPage; pageChange (tab 3) and isSaveAsAllowed use it.
	 */
	public ControlReport controlReport = null;

	/**
	 * Plan directory recorded by the most recent createReportPage call.
	 */
	public static String initPlanPath = null;

	/**
	 * Directory recorded by the call before that; on the first call it equals the new one, so
	 * isSaveAsAllowed sees no change.
	 */
	public static String oldInitPlanPath = null;

	/**
	 * Creates a multi-page editor example.
	 */
	public MultiPageEditor() {
		// Removed again in dispose.
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this);

		// Enables the configuration action once any editor opens, if that action exists.
		if (Configuration.action != null)
			Configuration.action.setEnabled(true);
	}

	/**
	 * Creates plan page of the multi-page editor.
	 */
	void createPlanPage() {
		try {
			// Kept in a field because initRunStatusPage asks this page for its parser, so the plan
			// page must exist before the run status page.
			planPage = new PlanFormPage(this);
			addPage(planPage);
		} catch (PartInitException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates configuration page of the multi-page editor.
	 */
	void createConfigPage() {
		try {
			addPage(new ConfigurationFormPage(this));
		} catch (PartInitException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates run status page of the multi-page editor.
	 */
	void createRunStatusPage() {

		display = PlatformUI.getWorkbench().getDisplay();

		runStatusComposite = new Composite(getContainer(), SWT.NONE);
		GridLayout layout = new GridLayout();
		// Four-column grid: title, explanation and table span all four columns, the section header
		// spans two.
		layout.numColumns = 4;
		runStatusComposite.setLayout(layout);
		runStatusComposite
				.setBackground(new Color(display, new RGB(255, 255, 255)));
		// Pages are indexed in the order they are added; pageChange and setActivePageOnDTS depend
		// on run status being index 2.
		int pageIndex = addPage(runStatusComposite);
		setPageText(pageIndex, Messages.getString("MultiPageEditor.EDITOR_RUN_TAB")); //$NON-NLS-1$

		// set the title
		Text title = new Text(runStatusComposite, SWT.READ_ONLY | SWT.NO_FOCUS);

		FontData titleFontData = new FontData(Messages
				.getString("MultiPageEditor.RUN_TITLE_FONT"), //$NON-NLS-1$
				12, SWT.BOLD);
		// Disposed in dispose, as is the toolkit below.
		titleFont = new Font(display, titleFontData);
		title.setFont(titleFont);
		title.setForeground(new Color(display, new RGB(128, 121, 109)));
		title.setText(Messages.getString("MultiPageEditor.RUN_TITLE")); //$NON-NLS-1$
		GridData gd3 = new GridData();
		gd3.horizontalSpan = 4;
		title.setLayoutData(gd3);

		toolkit = new FormToolkit(runStatusComposite.getDisplay());

		// description text of explain
		String guideString = Messages
				.getString("MultiPageEditor.RUN_TITLE_EXPLAIN"); //$NON-NLS-1$
		Label label2 = toolkit.createLabel(runStatusComposite, guideString);
		GridData gd4 = new GridData();
		gd4.horizontalSpan = 4;
		label2.setLayoutData(gd4);

		// plan section
		Section section = toolkit.createSection(runStatusComposite,
				Section.TITLE_BAR | Section.DESCRIPTION);
		GridData gd5 = new GridData();
		gd5.horizontalSpan = 2;
		section.setLayoutData(gd5);
		section.setText(Messages.getString("MultiPageEditor.RUN_TABLE_TITLE"));

		runLogTable = new Table(runStatusComposite, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER
				| SWT.FULL_SELECTION | SWT.NO_FOCUS);
		// set the table layout
		GridData gd2 = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.FILL_BOTH);
		gd2.horizontalSpan = 4;
		runLogTable.setLayoutData(gd2);

		// Six columns matching the six cells of each runLogData row.
		TableColumn tc0 = new TableColumn(runLogTable, SWT.LEFT | SWT.BORDER | SWT.NO_FOCUS);
		TableColumn tc1 = new TableColumn(runLogTable, SWT.LEFT | SWT.BORDER | SWT.NO_FOCUS);
		TableColumn tc2 = new TableColumn(runLogTable, SWT.CENTER | SWT.BORDER | SWT.NO_FOCUS);
		TableColumn tc3 = new TableColumn(runLogTable, SWT.CENTER | SWT.BORDER | SWT.NO_FOCUS);
		TableColumn tc4 = new TableColumn(runLogTable, SWT.CENTER | SWT.BORDER | SWT.NO_FOCUS);
		TableColumn tc5 = new TableColumn(runLogTable, SWT.LEFT | SWT.BORDER | SWT.NO_FOCUS);

		tc0.setText(Messages.getString("MultiPageEditor.CATEGORY"));
		tc1.setText(Messages.getString("MultiPageEditor.NAME"));
		tc2.setText(Messages.getString("MultiPageEditor.ELAPSED_TIME"));
		tc3.setText(Messages.getString("MultiPageEditor.START_TIME"));
		tc4.setText(Messages.getString("MultiPageEditor.END_TIME"));
		tc5.setText(Messages.getString("MultiPageEditor.STATUS"));

		tc0.setWidth(150);
		tc1.setWidth(240);
		tc2.setWidth(100);
		tc3.setWidth(200);
		tc4.setWidth(200);
		tc5.setWidth(120);

		runLogTable.setHeaderVisible(true);
		runLogTable.setLinesVisible(true);

		runLogTable.removeAll();

		// The plan file is expected at workspace/<plan name>/<plan name><plan extension>.
		initRunStatusPage(getEditorPlanName(), getEditorPlanName()
				+ Messages.getString("COMMON_PLAN_EXTENTION"));
	}

	/**
	 * Rebuilds the run status table from the plan file: one row per test project, filled from the
	 * logs for this plan, then records the row count in total_length and selects the last started
	 * row.
	 */
	public void initRunStatusPage(String planName, String planFileName) {
		if (runLogTable != null) {
			runLogTable.removeAll();
		}
		int tot_len = 0;
		String planFilePath = Utility.getWorkspacePath() + File.separator
				+ planName + File.separator + planFileName;

		// digesting
		plan = PlanDigester.parse(planFilePath);
		// Set even when parsing fails; selectionChanged compares it with this editor's plan name
		// to decide whether to clear the table.
		Run.planName = getEditorPlanName();

		if (plan == null) {
			return;
		}

		boolean isWhiteLine = true;

		// set white background and blue backgroun for project name
		Display display = PlatformUI.getWorkbench().getDisplay();

		// Group names come from the plan page's parser while project names come from the digested
		// plan, both read at position j, so both lists must hold the projects in the same order.
		PlanParser planParser = this.planPage.planParserOperation();
		ArrayList<TestProjectParser> testProjectList = planParser
				.getTestProjectList();
		int len = testProjectList.size();
		String prevTestGroupName = "";

		// set project information
		for (int j = 0; j < len; j++) {

			// set test group name
			runLogData[tot_len][0] = "";
			// The group appears only on the first row of each run of equal groups
			// (case-insensitive): groups A, A, B give "A", "", "B".
			if (j == 0
					|| !prevTestGroupName.equalsIgnoreCase(testProjectList.get(j)
							.getTestGroup()))
				runLogData[tot_len][0] = testProjectList.get(j).getTestGroup();

			// set test project name at first column
			String testProject = plan.getTestProjectVector().get(j)
					.getTestProject();
			// A "lib" prefix is dropped, so "libfoo" shows as "foo"; run logs are matched against
			// this shortened name.
			if (testProject.startsWith("lib"))
				testProject = testProject.substring(3);
			runLogData[tot_len][1] = testProject;

			// setting talbe item
			item[tot_len] = new TableItem(runLogTable, SWT.LEFT | SWT.BORDER);
			// Project names are dark blue and the group column alternates two light backgrounds
			// row by row.
			item[tot_len].setForeground(1, new Color(display, 0, 0, 128));
			if (isWhiteLine)
				item[tot_len].setBackground(0, new Color(display, 254, 254,
						254));
			else
				item[tot_len].setBackground(0, new Color(display, 235, 235,
						245));
			item[tot_len].setText(runLogData[tot_len]);

			// runLogTableSetting works on row index, so it must point at the row just created.
			index = tot_len;

			runLogTableSetting(runLogVector.get(getEditorPlanName()));

			// set previous test group name
			prevTestGroupName = testProjectList.get(j).getTestGroup();
			tot_len++;
			isWhiteLine = !isWhiteLine;
		}

		// set color of last line
		if (len > 0)
			isWhiteLine = !isWhiteLine;

		// Every later loop over the rows is bounded by this count; until it is stored, those loops
		// either skip or fail on the missing entry.
		total_length.put(getEditorPlanName(), tot_len);

		selectionOperation();
	}

	/**
	 * get Plan Name of Open Editor
	 * */
	public String getEditorPlanName() {
		// The plan name is the text between the last "/" (the input's workspace path uses "/" on
		// every platform) and the last ".pln", so ".../demo/demo.pln" gives "demo". The input
		// string must contain ".pln" after its last "/", or substring throws.
		String strEditor = getEditorInput().toString();
		return strEditor.substring(
				strEditor.lastIndexOf("/") + 1,
				strEditor.lastIndexOf(".pln"));
	}

	@Override
	public boolean isDirty() {
		return super.isDirty();
	}

	@Override
	public void setFocus() {
		super.setFocus();
	}

	@Override
	public void editorDirtyStateChanged() {
		super.editorDirtyStateChanged();
	}

	/**
	 * Creates control report summery page of the multi-page editor.
	 */
	void createReportPage() {
		Composite composite = new Composite(getContainer(), SWT.NONE);
		FillLayout layout = new FillLayout();
		composite.setLayout(layout);
		int pageIndex = addPage(composite);
		setPageText(pageIndex, Messages.getString("MultiPageEditor.EDITOR_REPORT_TAB")); //$NON-NLS-1$

		// The absolute plan file path is the workspace root location plus the input's tooltip
		// text; its parent folder becomes initPlanPath.
		String planFilePath = ResourcesPlugin.getWorkspace().getRoot()
				.getLocation().toString()
				+ File.separator + getEditorInput().getToolTipText();
		String planDirPath = new File(planFilePath).getParent();

		// Shifts the recorded directory: the previous value moves to oldInitPlanPath before the
		// new one is stored.
		if (initPlanPath == null)
			oldInitPlanPath = planDirPath;
		else
			oldInitPlanPath = initPlanPath;

		initPlanPath = planDirPath;

		String planPath = Utility.getWorkspacePath() + File.separator
				+ getEditorPlanName();
		// The report is rooted at workspace/<plan name>, not at the directory computed above.
		controlReport = new ControlReport(composite, planPath);
		controlReport.updateResource();
	}

	/**
	 * Creates control log page of the multi-page editor.
	 */
	void createLogPage() {
		Composite composite = new Composite(getContainer(), SWT.NONE);
		FillLayout layout = new FillLayout();
		composite.setLayout(layout);
		int pageIndex = addPage(composite);
		setPageText(pageIndex, Messages.getString("MultiPageEditor.EDITOR_LOG_TAB")); //$NON-NLS-1$

		// pageChange and isSaveAsAllowed later look this log page up in ControlLog.logInstanceMap
		// by the same input string.
		new ControlLog(composite, getEditorInput().toString());
	}

	/**
	 * Creates the pages of the multi-page editor.
	 */
	protected void createPages() {
		// Removing first and then putting replaces any editor already registered under this plan
		// name.
		instanceMap.remove(getEditorPlanName());
		instanceMap.put(getEditorPlanName(), this);
		// Order matters: the plan page must exist before the run status page reads its parser, and
		// page indices follow this order.
		createPlanPage();
		createConfigPage();
		createRunStatusPage();
		createReportPage();
		createLogPage();
		setActivePageOnDTS();
	}

	/*
	 * Activates the tab matching the input file name's extension and sets the
	 * part name to the plan name.
	 */
	public void setActivePageOnDTS() {
		// tokenize
		StringTokenizer st = new StringTokenizer(getEditorInput().getName(),
				".");
		// Defaults to the plan page; each dot-separated token of the file name is matched as a
		// regular expression against four message patterns, and a later matching token overrides
		// an earlier one. The run status page (2) is never chosen here.
		int page = 0;
		String token = null;
		while (st.hasMoreTokens()) {
			token = st.nextToken();
			if (token.matches(Messages.getString("MultiPageEditor.PLN"))) { //$NON-NLS-1$
				page = 0;
			}
			if (token.matches(Messages.getString("MultiPageEditor.CON"))) { //$NON-NLS-1$
				page = 1;

			}
			if (token.matches(Messages.getString("MultiPageEditor.RPT"))) { //$NON-NLS-1$
				page = 3;

			}
			if (token.matches(Messages.getString("MultiPageEditor.LGG"))) //$NON-NLS-1$
				page = 4;
		}

		setPartName(getEditorPlanName());
		setActivePage(page);

	}

	/**
	 * The <code>MultiPageEditorPart</code> implementation of this
	 * <code>IWorkbenchPart</code> method disposes all nested editors.
	 * Subclasses may extend.
	 */
	public void dispose() {
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
		check = true;
		// A closed editor leaves the map (a newer editor of the plan may have replaced it already).
		instanceMap.values().remove(this);
		// Both are null if the run status page was never built.
		if (toolkit != null)
			toolkit.dispose();
		if (titleFont != null)
			titleFont.dispose();
		super.dispose();
	}

	/**
	 * Saves the multi-page editor's document.
	 */
	public void doSave(IProgressMonitor monitor) {
		// Delegates to whatever editor sits at page 0, the plan page.
		getEditor(0).doSave(monitor);
	}

	/**
	 * Saves the multi-page editor's document as another file. Also updates the
	 * text for page 0's tab, and updates this multi-page editor's input to
	 * correspond to the nested editor's.
	 */
	public void doSaveAs() {
		IEditorPart editor = getEditor(0);
		editor.doSaveAs();
		setPageText(0, editor.getTitle());
		setInput(editor.getEditorInput());

	}

	/**
	 * The <code>MultiPageEditorExample</code> implementation of this method
	 * checks that the input is an instance of <code>IFileEditorInput</code>.
	 */
	public void init(IEditorSite site, IEditorInput editorInput)
			throws PartInitException {

		// Only file inputs are accepted; resourceChanged later casts the input to FileEditorInput.
		if (!(editorInput instanceof IFileEditorInput)) {
			throw new PartInitException(
					Messages
							.getString("MultiPageEditor.INVALID_INPUT_MESSAGE")); //$NON-NLS-1$
		}

		super.init(site, editorInput);
		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		this.page = window.getActivePage();

		// Sets the window title and, if another perspective is active, asks the user whether to
		// switch.
		if (page != null) {
			String currentPerspectiveId = page.getPerspective().getId()
					.toString();
			Activator.getActiveWorkbenchWindow().getShell().setText("TCT");
			if (!currentPerspectiveId.equals(Perspective.ID)) {
				MessageBox perspectivePopup = new MessageBox(page
						.getWorkbenchWindow().getShell(), SWT.ICON_QUESTION
						| SWT.YES | SWT.NO);
				perspectivePopup.setMessage("Switch to TCT perspective?");
				if (perspectivePopup.open() == SWT.YES) {
					try {
						window.getWorkbench().showPerspective(
								Perspective.ID, window);
					} catch (WorkbenchException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Refreshes the report resources, the run status table and the log page;
	 * always allows Save As.
	 */
	public boolean isSaveAsAllowed() {
		EditormatchingDTO editormatchingDTO = new EditormatchingDTO();
		// The report is refreshed only when the matched editor info names this part, its tooltip
		// contains the report extension and the plan directory differs from oldInitPlanPath.
		if (editormatchingDTO.getPlanName().equals(super.getPartName())
				&& editormatchingDTO.getTooltip().contains(
						Messages.getString("MultiPageEditor.RPT_EXTENTION"))) {

			String planDirPath = new File(editormatchingDTO.getTooltip())
					.getParent();
			if (oldInitPlanPath != null
					&& !oldInitPlanPath.equals(planDirPath))
				controlReport.updateResource();

		}
		Display display = PlatformUI.getWorkbench().getDisplay();

		// Replays the stored logs into every row, starting from row 0, because both table-update
		// methods work on the row in index.
		index = 0;
		while (total_length.get(getEditorPlanName()) != null
				&& index < total_length.get(getEditorPlanName())) {
			runLogTableSetting(runLogVector.get(getEditorPlanName()));
			index++;
		}
		selectionOperation();

		setCountText();

		// Either may be missing, for example when the log page has not been built, so the Runnable
		// checks both before rebuilding the combo.
		final ControlLog contLog = ControlLog.logInstanceMap.get(getEditorInput().toString());
		display.syncExec(new Runnable() {
			@Override
			public void run() {
				if (contLog == null)
					return;

				if (contLog.combo == null)
					return;

				contLog.combo.removeAll();
				contLog.makeLogComboList();
				contLog.showLatestPage();
			}
		});

		return true;
	}

	public void setActiveTabPage(int focusPage) {
		setActivePage(focusPage);
	}

	@Override
	protected void pageChange(int newPageIndex) {
		super.pageChange(newPageIndex);
		final Display display = PlatformUI.getWorkbench().getDisplay();

		// Tabs 0 and 2 recompute the configuration path; tab 3 resets the report and history
		// combos; tab 4 rebuilds the log combo and selects the latest page. syncExec runs the
		// Runnable at once when called on the UI thread.
		switch (newPageIndex) {
			case 0 :
			case 2 :
				setCountText();
				break;
			case 3 :
				// controlReport is created in createReportPage, so this tab must be built before it
				// can be shown.
				ReportPage reportPage = controlReport.getReportPage();
				if (reportPage != null) {
					reportPage.resetReportComboList();
				}

				HistoryPage historyPage = controlReport.getHistoryPage();

				if (historyPage != null) {
					historyPage.resetReportComboList();
				}
				break;
			// logPage
			case 4 :
				final ControlLog contLog = ControlLog.logInstanceMap.get(getEditorInput().toString());
				display.syncExec(new Runnable() {
					@Override
					public void run() {
						contLog.combo.removeAll();
						contLog.makeLogComboList();
						contLog.selectLatestPageWithAlert();
					}
				});
				break;
		}
	}

	/**
	 * Closes all project files on project close.
	 */
	public void resourceChanged(final IResourceChangeEvent event) {

		switch (event.getType()) {
			// Runs later on the UI thread because resource events need not arrive on it; each
			// workbench page closes this editor if its file belongs to the project being closed,
			// saving it first if it is dirty.
			case IResourceChangeEvent.PRE_CLOSE : {
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						IWorkbenchPage[] pages = getSite().getWorkbenchWindow()
								.getPages();
						for (int i = 0; i < pages.length; i++) {
							if (((FileEditorInput) getEditorInput())
									.getFile().getProject().equals(event
									.getResource())) {
								IEditorPart editorPart = pages[i].findEditor(
										getEditorInput());
								pages[i].closeEditor(editorPart, true);
							}
						}
					}
				});
			}
			// Ends the PRE_CLOSE case; all other event types are ignored.
			break;
			default :
				break;
		}

	}

	/**
	 * select listener
	 * */
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {

		// An empty selection is only reported; the code below still runs.
		if (selection.isEmpty())
			System.out.println("empty selection.....");

		IStructuredSelection structuredSelection;
		if (selection instanceof IStructuredSelection) {
			// control table
			structuredSelection = (IStructuredSelection) selection;

			// PlanName compair
			// The first selected element must be a RunLogInstance, or the cast throws.
			RunLogInstance runLog = (RunLogInstance) structuredSelection.getFirstElement();

			// The flag is set to 1 by the table-update methods when an INIT start log arrives; the
			// next selection clears it and empties the table if this editor shows the running
			// plan.
			if (RunStreamGobbler.dtsRunInitFlag == 1) {
				RunStreamGobbler.dtsRunInitFlag = 0;
				// reset runLogTable (DTS start)
				if (Run.planName.equals(getEditorPlanName())) {
					clearTable();
				}
			}

			// The single log is tried against every row; only the row whose project name matches
			// changes. total_length needs an entry for this plan here.
			for (index = 0; index < total_length.get(getEditorPlanName()); index++)
				runLogTableLineSet(runLog);
			setCountText();
		}
	}

	public void setCountText() {

		String confFilePath = Utility.getWorkspacePath() + File.separator
				+ getEditorPlanName() + File.separator
				+ Messages.getString("FILE_NAME_MAIN_CONFIG");

		// Falls back to the configuration file at the workspace root when the plan folder has
		// none.
		if (!new File(confFilePath).exists()) {
			confFilePath = Utility.getWorkspacePath() + File.separator
					+ Messages.getString("FILE_NAME_MAIN_CONFIG");
		}
	}

	public void clearTable() {
		final Display display = PlatformUI.getWorkbench().getDisplay();

		// Clears time and status cells while keeping group and project names; syncExec waits for
		// the Runnable, so it reads the same index the loop set.
		for (index = 0; index < total_length.get(getEditorPlanName()); index++) {
			runLogData[index][2] = "";
			runLogData[index][3] = "";
			runLogData[index][4] = "";
			runLogData[index][5] = "";
			imgIcon = null;

			display.syncExec(new Runnable() {
				@Override
				public void run() {
					if (item[index] != null) {
						item[index].setImage(5, imgIcon);
						item[index].setText(runLogData[index]);
					}
				}
			});
		}
	}

	/**
	 * make Date as long to String
	 * */
	public String long2StringDate(long time) {
		// A new formatter per call, with the pattern taken from the message bundle.
		SimpleDateFormat formatter = new SimpleDateFormat(Messages
				.getString("MultiPageEditor.DATE_FORMAT"));
		return formatter.format(new Date(time));
	}

	/**
	 * Updates the current row of the run status table from the given run logs.
	 * */
	public void runLogTableSetting(List<RunLogInstance> vlog) {

		// reflection runLogTable
		for (int j = 0; vlog != null && j < vlog.size(); j++) {

			// A log applies when its project matches this row's name and its plan matches this
			// editor. A start log sets start time and the running status; an end log sets end
			// time, status and, when j > 0, elapsed time from the previous log's start, or from
			// the log two back if the previous one has no start.
			if (runLogData[index][1] != null
					&& runLogData[index][1].equals(vlog.get(j)
							.getProjectName())
					&& vlog.get(j).getPlanName().equals(getEditorPlanName())) {

				if (vlog.get(j).isStart()) {
					// if start
					logBuff = vlog.get(j);
					runLogData[index][3] = long2StringDate(vlog.get(j).getStartTime());
					runLogData[index][5] = Messages
							.getString("MultiPageEditor.STATUS_RUNNING_MESSAGE");

					display.syncExec(new Runnable() {
						@Override
						public void run() {
							item[index].setImage(5, imgIcon);
							item[index].setText(runLogData[index]);
						}
					});
				}
				else {
					Long startTime = null;
					// if end
					if (j > 0) {
						startTime = vlog.get(j - 1).getStartTime();
						// check startTime exist for next log
						if (startTime == null && j > 1) {
							startTime = vlog.get(j - 2).getStartTime();
						}
						// Example: start at 1000 ms, stop at 66000 ms gives 65000 ms, shown as
						// "00:01:05"; a negative difference gives null.
						runLogData[index][2] = getElapsedTime(vlog.get(j).getStopTime()
								- startTime);
					}
					runLogData[index][4] = long2StringDate(vlog.get(j).getStopTime());

					// Result codes: 0 completed, 1 failed, 2 not executed, 9 paused, any other
					// value stopped.
					if (vlog.get(j).getResult() == 0) {
						runLogData[index][5] = Messages
								.getString("MultiPageEditor.STATUS_COMPLETED_MESSAGE");
					}
					else if (vlog.get(j).getResult() == 1) {
						runLogData[index][5] = Messages
								.getString("MultiPageEditor.STATUS_FAILED_MESSAGE");
					}
					else if (vlog.get(j).getResult() == 2) {
						runLogData[index][5] = Messages
								.getString("MultiPageEditor.STATUS_NOT_EXECUTED_MESSAGE");
					}
					else if (vlog.get(j).getResult() == 9) {
						runLogData[index][5] = Messages
								.getString("MultiPageEditor.STATUS_PAUSED_MESSAGE");
					}
					else {
						runLogData[index][5] = Messages
								.getString("MultiPageEditor.STATUS_STOP_MESSAGE");
					}
					display.syncExec(new Runnable() {
						@Override
						public void run() {
							item[index].setImage(5, imgIcon);
							item[index].setText(runLogData[index]);
						}
					});
				}
			}
			else if (Messages.getString("MultiPageEditor.TCTRUN").equals(vlog
					.get(j).getCompat())
					&& Messages.getString("MultiPageEditor.INIT").equals(vlog
							.get(j).getProjectName())
					&& vlog.get(j).getPlanName().equals(getEditorPlanName())
					&& vlog.get(j).isStart()) {
				// An INIT start log for this plan marks a new run, which selectionChanged handles
				// by clearing the table.
				RunStreamGobbler.dtsRunInitFlag = 1;
			}
			else if (index == 0
					&& Messages.getString("MultiPageEditor.NONE").equals(vlog.get(j)
							.getProjectName())
					&& vlog.get(j).getPlanName().equals(getEditorPlanName())
					&& vlog.get(j).getResult() == 7) {
			}
		}
	}

	/**
	 * Marks every row after startIndex as not executed with the given icon; with startIndex 2 and
	 * five rows, rows 3 and 4 change.
	 */
	public void drawNE(int startIndex, Image iconNotExecuted) {
		final Display display = PlatformUI.getWorkbench().getDisplay();

		for (index_ne = startIndex + 1; total_length.get(getEditorPlanName()) != null
				&& index_ne < total_length.get(getEditorPlanName()); index_ne++) {
			runLogData[index_ne][2] = "";
			runLogData[index_ne][3] = "";
			runLogData[index_ne][4] = "";
			runLogData[index_ne][5] = Messages
					.getString("MultiPageEditor.STATUS_NOT_EXECUTED_MESSAGE");

			display.syncExec(new Runnable() {
				@Override
				public void run() {
					if (item[index_ne] != null) {
						item[index_ne].setImage(5, iconNotExecuted);
						item[index_ne].setText(runLogData[index_ne]);
					}
				}
			});
		}
	}

	/**
	 * Updates the current row of the run status table from a single run log.
	 * */
	public void runLogTableLineSet(RunLogInstance log) {
		// Same matching and result codes as runLogTableSetting, but for one log: a start log also
		// selects the row, and elapsed time is measured from logBuff, the last start log seen.
		if (runLogData[index][1] != null
				&& runLogData[index][1].equals(log.getProjectName())
				&& log.getPlanName().equals(getEditorPlanName())) {

			if (log.isStart()) {
				// if start
				logBuff = log;
				runLogData[index][3] = long2StringDate(log.getStartTime());
				runLogData[index][5] = Messages
						.getString("MultiPageEditor.STATUS_RUNNING_MESSAGE");

				display.syncExec(new Runnable() {
					@Override
					public void run() {
						runLogTable.select(index);
						item[index].setImage(5, imgIcon);
						item[index].setText(runLogData[index]);
					}
				});
			}
			else {
				// if end
				if (logBuff != null && logBuff.getStartTime() != null) {
					// Skipped when no start log has been buffered, leaving the elapsed cell as it
					// was.
					runLogData[index][2] = getElapsedTime(log.getStopTime()
							- logBuff.getStartTime());
				}
				runLogData[index][4] = long2StringDate(log.getStopTime());
				if (log.getResult() == 0) {
					runLogData[index][5] = Messages
							.getString("MultiPageEditor.STATUS_COMPLETED_MESSAGE");
				}
				else if (log.getResult() == 1) {
					runLogData[index][5] = Messages
							.getString("MultiPageEditor.STATUS_FAILED_MESSAGE");
				}
				else if (log.getResult() == 2) {
					runLogData[index][5] = Messages
							.getString("MultiPageEditor.STATUS_NOT_EXECUTED_MESSAGE");
				}
				else if (log.getResult() == 9) {
					runLogData[index][5] = Messages
							.getString("MultiPageEditor.STATUS_PAUSED_MESSAGE");
				}
				else {
					runLogData[index][5] = Messages
							.getString("MultiPageEditor.STATUS_STOP_MESSAGE");
				}
				display.syncExec(new Runnable() {
					@Override
					public void run() {
						item[index].setImage(5, imgIcon);
						item[index].setText(runLogData[index]);
					}
				});
			}
		}
		else if (Messages.getString("MultiPageEditor.TCTRUN").equals(log.getCompat())
				&& Messages.getString("MultiPageEditor.INIT").equals(log.getProjectName())
				&& log.getPlanName().equals(getEditorPlanName()) && log.isStart()) {
			RunStreamGobbler.dtsRunInitFlag = 1;
		}
		else if (index == 0
				&& Messages.getString("MultiPageEditor.NONE").equals(log.getProjectName())
				&& log.getPlanName().equals(getEditorPlanName())
				&& log.getResult() == 7) {
			// indicates Plan was not executed
		}
	}

	/**
	 * Formats a duration in milliseconds as hh:mm:ss.
	 * */
	public static String getElapsedTime(long diffTime) {
		// Example: 3725000 ms is 3725 s, giving 1 hour, then 125 s left, 2 minutes and 5 seconds:
		// "01:02:05". Negative input returns null, and hours above 99 print in full.
		long seconds = 0;

		if (diffTime < 0) {
			System.out.println("Wrong diffTime..diffTime=" + diffTime);
			return null;
		}
		seconds = diffTime / 1000; // convert to second

		long hour = seconds / (60 * 60);
		seconds -= hour * 60 * 60;

		long min = seconds / (60);
		seconds -= min * 60;

		long sec = seconds;

		return formatting(hour) + ":" + formatting(min) + ":"
				+ formatting(sec);
	}

	/**
	 * Pads to two digits: 7 gives "07", 12 gives "12".
	 */
	public static String formatting(long time) {
		if (time > 9) {
			return String.valueOf(time);
		}
		else {
			return "0" + String.valueOf(time);
		}
	}

	/**
	 * ImageDescriptor give a path.
	 */
	public static ImageDescriptor getImageDescriptor(String name) {
		// The icon folder name and a separator are joined to the name and resolved through the
		// plugin activator.
		String iconPath = Messages.getString("FOLDER_NAME_ICON_PATH") + File.separator;

		return Activator.getImageDescriptor(iconPath + name);
	}

	/**
	 * Builds the same five pages in the same order as createPages, without touching instanceMap.
	 */
	@Override
	protected void addPages() {
		createPlanPage();
		createConfigPage();

		createRunStatusPage();
		createReportPage();
		createLogPage();
		setActivePageOnDTS();
	}

	/*
	 * Selects the last row that already has a start time (the final row if
	 * all rows have one).
	 */
	public void selectionOperation() {
		Display display = PlatformUI.getWorkbench().getDisplay();

		// Finds the first row with no start time and selects the one before it; with four rows and
		// start times only in rows 0 and 1, row 1 is chosen. If row 0 has no start time, nothing
		// is selected.
		selection = 0;

		int i = 0;

		// line
		while (total_length.get(getEditorPlanName()) != null
				&& i < total_length.get(getEditorPlanName())) {
			// check whether the time is entered
			if (runLogData[i][3] != null && runLogData[i][3].length() != 0) {
				i++;
			}
			else {
				if (i > 0) {
					selection = --i;
				}
				else {
					// no row has been started yet
					return;
				}

				break;
			}
		}
		// if all column set, select the cursor in the final row.
		if (total_length.get(getEditorPlanName()) != null
				&& i == total_length.get(getEditorPlanName())) {
			// Every row has a start time, so the last row is selected: four filled rows give row
			// 3.
			selection = --i;
		}

		display.syncExec(new Runnable() {
			@Override
			public void run() {
				runLogTable.select(selection);
			}
		});
	}

	/*
	 * Saves the plan page if it has unsaved changes.
	 */
	public void savePlan() {
		// Does nothing until the plan page exists.
		if (planPage != null)
			planPage.dirtyCheckSavePlan();
	}
}
