/*
 * Static helpers for a test-run plugin in the Eclipse workbench. They build paths under the
 * workspace root, read single values or attribute lists from XML config files, write logs to an
 * Eclipse console and to the latest run's log file, and stop test processes on a device bridge and
 * on the host. Each XML reader parses a fresh DOM per call and turns any failure into a printed
 * stack trace and a null result. The console and its single stream are created lazily on the first
 * log call and then shared. Run supplies the plan name and device PID that these helpers read, and
 * the action methods switch the Newplan, Run, Stop, Pause and Resume actions between three fixed
 * states.
 */
package com.ralsalia.ide.common;

import com.sun.org.apache.xml.internal.serialize.OutputFormat;
import com.sun.org.apache.xml.internal.serialize.XMLSerializer;
import com.ralsalia.ide.Messages;
import com.ralsalia.ide.actions.Newplan;
import com.ralsalia.ide.actions.Pause;
import com.ralsalia.ide.actions.Perspective;
import com.ralsalia.ide.actions.Resume;
import com.ralsalia.ide.actions.Run;
import com.ralsalia.ide.actions.RunThread;
import com.ralsalia.ide.actions.Stop;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Utility {
	
	/**
	 * Created on the first printlnLog call and reused afterwards; since findConsole returns any
	 * existing console with the same name, the console is shared within the workbench.
	 */
	public static MessageConsole console = null;
	private static MessageConsoleStream consoleStream = null;
	/**
	 * Both are captured once, when the class is first loaded; checkWorkspace uses them to show its
	 * error dialog.
	 */
	public static Display display = PlatformUI.getWorkbench().getDisplay();
	public static IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

	public static final String MAIN_CONFIG_XML = "MainConfig.xml";
	
	/**
	 * Builds <workspace path>/<FOLDER_NAME_TC message>/target/<os>, with no trailing separator.
	 */
	public static String getAppPath(String os) {
		
		return getWorkspacePath()+File.separator+Messages.getString("FOLDER_NAME_TC")+File.separator+"target"+File.separator+os;
	}

	/**
	 *  Save the DOM formed on memory
	 * @param doc
	 * @param fileName
	 * @return whether the file was written
	 */
	public static boolean saveDocFormed(Document doc, String fileName) {
		// FileOutputStream creates or truncates the file, so an existing file is overwritten. Any
		// failure, from opening the file to serializing the document, is printed and reported as
		// false.
		File outFile = new File(fileName);  
		try (FileOutputStream fos = new FileOutputStream(outFile)) {  
		    // Serialize DOM     
		    OutputFormat format= new OutputFormat ();
		    // With indenting on, each nested element starts on its own indented line.
		    format.setIndenting(true);
		    XMLSerializer serializer= new XMLSerializer (fos,format);
		    serializer.serialize (doc); 
		    return true;
		} catch (Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * @return value of 'eleName' in MainConfig.xml
	 */
	public static String getValueFromConfig(String eleName) {
		// Reads from the config of the plan currently held in Run.planName; if that is null, the
		// root config is read instead.
		return getValueFromConfig(Run.planName, eleName );
	}
	
	/**
	 * @return value of 'eleName' in MainConfig.xml
	 */
	public static String getValueFromConfig(String planName, String eleName ) {
		try {
			String val = "";
			// For plan "p" the joined path is <workspace>/p//MainConfig.xml, which java.io.File
			// normalizes to <workspace>/p/MainConfig.xml. A null plan leaves an empty directory
			// part, so the same expression gives the root config.
			String planDir = planName;
			if( planDir == null )  
				planDir = "";
			else
				planDir += File.separator;
			
			String confFilepath = getWorkspacePath()+File.separator+planDir+File.separator+MAIN_CONFIG_XML;
			if( !new File(confFilepath).exists() ) {
				// Without the plan's own config, the value is read from the root config.
				confFilepath = getWorkspacePath()+File.separator+File.separator+MAIN_CONFIG_XML;
			}
			
	        File mainConfigXml = new File(confFilepath);
		    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		    // The same two parser features are set before every parse in this class.
		    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    DocumentBuilder db = dbf.newDocumentBuilder();
		    Document doc = db.parse(mainConfigXml);
		    Element ele = doc.getDocumentElement();
		    // getElementsByTagName searches all descendants in document order, so the first match
		    // at any depth wins. With no match, item(0) is null and the resulting exception is
		    // caught, giving null.
		    NodeList nl = ele.getElementsByTagName(eleName);
		    val = nl.item(0).getTextContent();
		    if( val != null )
		    	return val;
		    else {
		    	printlnLog("[Plugin] ERROR. Config value is null : " + eleName);
		    }
		} catch( Exception e ) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * @return value of 'eleName' in 'testGroupName' + .xml (Test Group Config file)
	 */
	public static String getValueFromTestGroupConfig( String testGroupName, String eleName ) {

		try {
			String val = "";
			String runType = "target";
			String configName = testGroupName.concat(".xml");
			// For group "g1" this gives <workspace>/TC/target/g1/g1.xml; the "TC" folder here is a
			// literal, not the message key used by getAppPath.
			String confFilepath = getWorkspacePath()+File.separator+"TC"+File.separator+runType+File.separator+testGroupName+File.separator+configName;
			if( !new File(confFilepath).exists() ) {
				printlnLog("ERROR : No config file exists ["+confFilepath+"]");
				return null;
			}

	        File configXml = new File(confFilepath);
		    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    DocumentBuilder db = dbf.newDocumentBuilder();
		    Document doc = db.parse(configXml);
		    Element ele = doc.getDocumentElement();
		    NodeList nl = ele.getElementsByTagName(eleName);
		    // A missing element gives an empty string, while a missing file or a parse failure
		    // gives null, so callers can tell the two cases apart.
		    if( nl.getLength() == 0 ) {
		    	// No such element
		    	return "";
		    }
		    val = nl.item(0).getTextContent();
		    if( val != null )
		    	return val;
		    else
		    	return null;
		} catch( Exception e ) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * @return attribute value of  'eleName' element in 'testGroupName' + .xml (Test Group Config file)
	 */
	public static ArrayList<String> getAttributesFromTestGroupConfig( String testGroupName, String eleName, String attrName ) {
		
		try {
			ArrayList<String> attrList = new ArrayList<String>();
			String runType = "target";
			String configName = testGroupName.concat(".xml");
			String confFilepath = getWorkspacePath()+File.separator+"TC"+File.separator+runType+File.separator+testGroupName+File.separator+configName;
			if( !new File(confFilepath).exists() ) {
				printlnLog("ERROR : No config file exists ["+confFilepath+"]");
				return null;
			}
	        File configXml = new File(confFilepath);
		    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    DocumentBuilder db = dbf.newDocumentBuilder();
		    Document doc = db.parse(configXml);
		    Element ele = doc.getDocumentElement();
		    NodeList nl = ele.getElementsByTagName(eleName);
		    // When nothing matches the result is null, never an empty list.
		    if( nl.getLength() == 0 ) {
		    	return null;
		    }
		    // Adds one entry per matching element, in document order. Under DOM rules getAttribute
		    // returns an empty string when the attribute is absent, so an element without it still
		    // adds an entry.
		    for( int i = 0; i<nl.getLength(); i++ )
		    	attrList.add(((Element)nl.item(i)).getAttribute(attrName));
		    return attrList;
		} catch( Exception e ) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * @return Value of the element in applications config. 
	 */
	public static String getValueFromAppConfig(String appGrpName, File appConfigFile, String eleName ) {
		try {
			// Unlike the test-group reader, a missing element here gives null, the same as a
			// missing file.
			if( !appConfigFile.exists() ) {
				printlnLog("ERROR : No config file exists ["+appConfigFile.getName()+"]");
				return null;
			}
		    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    DocumentBuilder db = dbf.newDocumentBuilder();
		    Document doc = db.parse(appConfigFile);
		    Element ele = doc.getDocumentElement();
		    NodeList nl = ele.getElementsByTagName(eleName);
		    if( nl.getLength() == 0 ) {
		    	return null;
		    }
		    return nl.item(0).getTextContent();
		} catch( Exception e ) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 *  kill the process by kill command via sdb shell
	 * @param signal
	 */
	public static void manageSdbProcess(String signal) {
		String d = "-d";
		
		// The configured SDB value is tried as given; if no file is found, it is tried as a name
		// under the workspace root from getBinPath. For example, "sdb" with root /w/tct becomes
		// /w/tct/sdb.
		String sdb = getValueFromConfig("SDB");
		if( !new File(sdb).exists() ) 
			sdb = getBinPath().concat(sdb);			
		
		if( !new File(sdb).exists() ) {
			printlnLog("SDB does not exist. Check Path : "+ sdb);
			return;
		}
		
		// The bridge's path is one argument, so a space in it splits nothing; an empty signal is
		// left out. The logged command is the same list joined.
		List<String> command = new ArrayList<String>(Arrays.asList(sdb, d, "shell", "kill", signal, Run.pid));
		// List.remove(Object) drops only the first element equal to "", so at most one empty
		// argument is removed.
		command.remove("");
		printlnLog("[Test Application is Running]");
		printTctLog("[Test Application is Running]");
		printlnLog("[TCT] Command : "+String.join(" ", command));
		printTctLog("[TCT] Command : "+String.join(" ", command));
		try {
			// The process is started but not waited for, so the kill's exit status and output are
			// never read.
			Runtime.getRuntime().exec(command.toArray(new String[0]));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 *  Stops the TestManager process via RunThread
	 */
	public static void killTestManagerProcess() {
		try {
			RunThread.stopProcess();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 *  kill the process by kill command via  ps -ef | grep java
	 * @param signal
	 */
	public static void manageTestManagerProcess(String signal) {
		// exec(String) splits the string on whitespace, so the signal, for example "-9", and the
		// PID become separate arguments. When no TestManager line is found, the PID part is empty
		// and only kill and the signal remain.
		String kill = "kill"+" "+signal+" "+getTestManagerPID();
		
		try {
			Runtime.getRuntime().exec(kill);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @return PID of TestManager by ps -ef | grep java
	 */
	public static String getTestManagerPID() {
		String pid = "";
		try {
			// The command goes through a shell because the pipe to grep needs one.
			String[] cmd = { "/bin/sh", "-c", "ps -ef | grep java"};
			Process proc = Runtime.getRuntime().exec(cmd);
			BufferedReader stdInput = new BufferedReader(new InputStreamReader(proc.getInputStream()));

			String line = "";
			while ((line = stdInput.readLine()) != null) {
				// Only the first line containing TestManager counts. The grep process's own line
				// shows only "grep java", so it never matches.
				if (line.contains("TestManager")) {
					// Splitting on single spaces leaves empty tokens for runs of spaces. For "user
					// 4321  1 ..." the tokens are "user", "", "4321", so the loop skips index 1
					// and takes 4321, the second column of ps -ef.
					String result[] = line.split(" ");
					for (int i = 1; i < result.length; i++) {
						if (!result[i].equalsIgnoreCase("")) {
							pid = result[i];
							break;
						}
					}
				   break;
				}
		   }
			// Reading stops at the first match, so the process is destroyed rather than drained
			// before the reader is closed.
			proc.destroy();
			stdInput.close();
		} catch (Exception e) {
		   e.printStackTrace();
		}
		// Stays the empty string when nothing matched or the command failed.
		return pid;
	}
	
	/**
	 *  Stop the process via SDB, RunThread, kill command - ps -ef | grep java
	 */
	public static void manageProcess( String signal ) {
		try {
			// Steps run in a fixed order. The device process is signalled first, and only when
			// Run.pid is non-empty. A -9 signal also stops the process through RunThread. The host
			// TestManager is always signalled last.
			if( !Run.pid.equalsIgnoreCase("") ) 
				manageSdbProcess(signal);
			
			if( signal.equalsIgnoreCase("-9") ) 
				killTestManagerProcess();
			
			manageTestManagerProcess(signal);
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}

	public static void copy(File src, File dst) throws IOException {
		// Both streams, and with them their channels, are closed also when the copy fails.
		try (FileInputStream in = new FileInputStream(src); FileOutputStream out = new FileOutputStream(dst)) {
			FileChannel fcin = in.getChannel();
			FileChannel fcout = out.getChannel();
			// The size is read once, so bytes appended to the source during the copy are not
			// included.
			long size = fcin.size();
			fcin.transferTo(0, size, fcout);
		}
	}

	/**
	 * Sets the check state depth-first on every descendant; for a leaf the method returns at once.
	 */
	public void setEveryChildCheckbox(TreeItem parentItem, boolean status) {
		if (parentItem.getItemCount() < 1)
			return;
		for (int i = 0; i < parentItem.getItemCount(); i++) {
			parentItem.getItem(i).setChecked(status);
			setEveryChildCheckbox(parentItem.getItem(i), status);
		}
	}

	public void setParentItemGrayed(TreeItem item, boolean status) {
		TreeItem parentItem = item.getParentItem();
		if (parentItem == null)
			return;

		// Checking marks each ancestor up to the root as both checked and grayed.
		if (status) {
			parentItem.setChecked(status);
			parentItem.setGrayed(status);
			setParentItemGrayed(parentItem, status);
		} else {
			// Unchecking clears a parent only when none of its children is still checked, and the
			// climb stops at the first parent that still has a checked child.
			boolean isUncheckedAll = true;
			for (TreeItem childItem : parentItem.getItems()) {
				if (childItem.getChecked()) {
					isUncheckedAll = false;
					break;
				}
			}
			if (isUncheckedAll) {
				parentItem.setChecked(status);
				parentItem.setGrayed(status);
				setParentItemGrayed(parentItem, status);
			}
		}
	}
	
	
	public static String getBinPath () {
		// Returns the workspace root with a trailing separator, so a bare file name can be
		// appended directly.
		return getTctPath();
	}
	
	/**
	 * Perspective Change
	 */
	public static void changePerspective() {
		// The perspective ID is compared ignoring case; when it already matches, nothing is shown
		// or changed.
		if( ! PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective().getId().equalsIgnoreCase(Perspective.ID) ) {
			MessageBox mb = new MessageBox(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.ICON_INFORMATION | SWT.YES);
			mb.setText("TCT");  
			mb.setMessage("Switch to TCT perspective.");

			// open blocks until the message box is dismissed, so the switch happens only after the
			// user confirms.
			mb.open();
			try {
				PlatformUI.getWorkbench().showPerspective(Perspective.ID, PlatformUI.getWorkbench().getActiveWorkbenchWindow());
			} catch (WorkbenchException e) {
				e.printStackTrace();
			}	
		}
	}
	
	public static String getTctPath() {
		// The root location is made absolute and given exactly one trailing separator, whether or
		// not it already had one.
		String basePath = new File(ResourcesPlugin.getWorkspace().getRoot().getLocation().toString()).getAbsolutePath();
		
		return ( basePath.endsWith(File.separator) ) ? basePath : basePath+File.separator;
	}
	
	/**
	 * @return path of the TCT workspace
	 */
	public static String getWorkspacePath() {
		// Returns <root>/<COMMON_TCT_WORKSPACE message> with no trailing separator; callers add
		// their own.
		return ResourcesPlugin.getWorkspace().getRoot().getLocation().toString() 
				+ File.separator
				+ Messages.getString("COMMON_TCT_WORKSPACE");
	}
	
	/**
	 *  print on console
	 *  
	 * @param message
	 */
	public static void printlnLog(String message) {

		if(console == null)
		{
			console = findConsole(Messages.getString("COMMON_CONSOLE_NAME"));
			
			// The font is set later on the UI thread through asyncExec, so the call does not wait
			// for it; this happens only when the console is first looked up.
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					console.setFont(new Font(null, "Liberation Mono", 10, SWT.NORMAL));
				}
			});
		}

		// One stream serves every message, so no stream is left open per message.
		if (consoleStream == null)
			consoleStream = console.newMessageStream();
		consoleStream.println(message);
	}
	
	/**
	 *  print log on TCT log file 
	 *  
	 * @param message
	 */
	public static void printTctLog(String message) {
		try {
			// The log lives at <plan>/RUN_x/LOG_x, where x is the suffix of the newest run
			// directory. The file is appended to, never truncated. Without a run directory or log
			// file the message is not written.
			String latestRunDir = searchLatestRunDirName(Utility.getWorkspacePath().concat(File.separator).concat(Run.planName));
			if (latestRunDir == null)
				return;
			// For a newest run directory "RUN_5", time is "5" and the log is looked for in
			// <plan>/RUN_5/LOG_5.
			String time = latestRunDir.replace("RUN_", "");
			String tctLog = Utility.getWorkspacePath().concat(File.separator).concat(Run.planName).concat(File.separator).concat("RUN_"+time).concat(File.separator).concat("LOG_"+time);
			
			File logFile = findFiles(tctLog, "Log_\\d{4}_\\d{2}_\\d{2}_\\d{2}_\\d{2}_\\d{2}\\.log");
			if (logFile == null)
				return;
			// A new writer is opened in append mode and closed again for each message.
			FileWriter fw = new FileWriter(logFile, true);
			fw.append(message+"\n");
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * find the first file in 'location' whose name matches 'regex'
	 */
	public static File findFiles(String location, String regex) {
		try {
			// listFiles returns null for a missing location or one that is not a directory; that
			// case, like no match, gives null.
			File[] fileArray = new File(location).listFiles();
			if (fileArray != null) {
				for( File file : fileArray ) {
					if (file.isFile()) {
						String name = file.getName();
						// Pattern.matches requires the whole file name to match; only files are
						// checked, not directories.
						if (Pattern.matches(regex, name)) {
							return file;
						}
					}
				}
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 *  console
	 *  
	 * @param name
	 * @return MessageConsole
	 */
	public static MessageConsole findConsole(String name) {
		ConsolePlugin plugin = ConsolePlugin.getDefault();
		IConsoleManager conMan = plugin.getConsoleManager();
		IConsole[] existing = conMan.getConsoles();
		// Names are compared exactly. An existing console with the same name is cast to
		// MessageConsole, so a console of another type with that name would fail with a
		// ClassCastException.
		for (int i = 0; i < existing.length; i++)
			if (name.equals(existing[i].getName()))
				return (MessageConsole) existing[i];
		MessageConsole myConsole = new MessageConsole(name, null);
		conMan.addConsoles(new IConsole[] { myConsole });
		return myConsole;
	}
	
	/**
	 *  refresh Project Explorer
	 *  
	 */
	public static void refreshProjectExplorer() {
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		
		IProject[] projects = root.getProjects();
		
		for (IProject project : projects) {
			try {
				// A failure is caught per project, so one project's failure does not stop the
				// others from being refreshed.
				project.refreshLocal(IResource.DEPTH_INFINITE, null);
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 *  select latest Directory
	 *  
	 */
	public static String searchLatestRunDirName(String planDirPath) {
		File fileList[] = new File(planDirPath).listFiles();
		List<String> runDirNames = new LinkedList<String>();
		if (fileList == null)
			return null;

		for (File file : fileList) {
			// Only directories whose names start with the COMMON_RUN_START_WITH message are
			// candidates; plain files with that prefix are ignored.
			if (file.isDirectory() && file.getName().startsWith(Messages.getString("COMMON_RUN_START_WITH"))) {
				runDirNames.add(file.getName());
			}
		}
		// Names are sorted as strings and the last one is returned, so "RUN_9" sorts after
		// "RUN_10". The result is the newest run only when suffixes have the same width.
		Collections.sort(runDirNames);
		if (runDirNames.size() > 0) {
			return runDirNames.get(runDirNames.size() - 1);
		} else {
			return null;
		}
	}

	/**
	 * @return whether the workspace is properly set to run TCT.
	 */
	public static boolean checkWorkspace() {
		// The check is case-insensitive, so a root ending in "TCT" or "tct" both pass.
		if( !ResourcesPlugin.getWorkspace().getRoot().getLocation().toString().toLowerCase().endsWith("tct") ) {
			// syncExec waits for the UI thread to run the dialog before false is returned.
			display.syncExec(new Runnable() {
				@Override
				public void run() {
					MessageDialog.openError(window.getShell(), Messages.getString("COMMON_MSGBOX_TITLE"), "Workspace is not properly set to run TCT.");
				}
			});
			return false;
		}
		return true;
	}
	/**
	 *set action's status as init state 
	 */
	public static void initActionStatus(){
		
		// Idle state: a plan can be created or run, and no run controls are enabled.
		Newplan.action.setEnabled(true);
		Run.action.setEnabled(true);
		Stop.action.setEnabled(false);
		Pause.action.setEnabled(false);
		Resume.action.setEnabled(false);
	}
	
	/**
	 *set action's status as running state 
	 */
	public static void runActionStatus(){
		
		// Running state: only Stop and Pause are enabled, so a second run cannot be started.
		Run.action.setEnabled(false);
		Resume.action.setEnabled(false);
		Stop.action.setEnabled(true);
		Pause.action.setEnabled(true);
		Newplan.action.setEnabled(false);
	}
	
	/**
	 *set action's status as disabled state 
	 */
	public static void disableActionStatus(){
		
		// Every action is disabled, including Stop.
		Run.action.setEnabled(false);
		Resume.action.setEnabled(false);
		Stop.action.setEnabled(false);
		Pause.action.setEnabled(false);
		Newplan.action.setEnabled(false);
	}
}
