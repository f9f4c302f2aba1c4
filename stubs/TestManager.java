/*
 * Stand-in for the TCT test manager (TestManager.jar), which cannot be had here.
 * Usage: java -jar TestManager.jar -runplan <TCT workspace path> <plan>
 * Runs each test project of <plan>/<plan>.pln, in plan order, as a shell script (standing in for
 * the device's part) and prints, and appends to <plan>/RUN_<t>/LOG_<t>/Log_<t>.log, the lines
 * [<group>][<project>][STARTED], [<group>][<project>][TESTING] [TEST STARTED] [<project>] [<pid>] ...
 * and [<group>][<project>][FINISHED] [PASS] or [FAIL], as the script's exit code decides.
 */
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TestManager {
   private static PrintWriter log;

   public static void main(String[] args) throws Exception {
      if (args.length < 3 || !args[0].equals("-runplan")) {
         System.err.println("usage: TestManager -runplan <workspace> <plan>");
         System.exit(2);
      }
      File workspace = new File(args[1]);
      String plan = args[2];
      File planDir = new File(workspace, plan);
      String time = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
      File logDir = new File(planDir, "RUN_" + time + File.separator + "LOG_" + time);
      logDir.mkdirs();
      log = new PrintWriter(new FileWriter(new File(logDir, "Log_" + time + ".log"), true), true);

      Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new File(planDir, plan + ".pln")).getDocumentElement();
      NodeList groups = root.getChildNodes();
      for (int i = 0; i < groups.getLength(); i++) {
         if (groups.item(i).getNodeType() != Node.ELEMENT_NODE) {
            continue;
         }
         String group = groups.item(i).getNodeName();
         NodeList projects = ((Element) groups.item(i)).getElementsByTagName("TestProject");
         for (int j = 0; j < projects.getLength(); j++) {
            runProject(workspace, group, projects.item(j).getTextContent().trim());
         }
      }
      log.close();
   }

   private static void runProject(File workspace, String group, String project) throws Exception {
      String prefix = "[" + group + "][" + project + "]";
      print(prefix + "[STARTED]");
      File groupDir = new File(workspace, "TC" + File.separator + "target" + File.separator + group);
      File script = new File(groupDir, project + extension(groupDir, group));
      boolean pass = false;
      if (script.isFile()) {
         Process process = new ProcessBuilder("sh", script.getAbsolutePath()).directory(groupDir)
               .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
         print(prefix + "[TESTING] [TEST STARTED] [" + project + "] [" + process.pid() + "] running");
         pass = process.waitFor() == 0;
      }
      print(prefix + "[FINISHED] [" + (pass ? "PASS" : "FAIL") + "]");
   }

   /** The group's TestProjectExtension, from TC/target/<group>/<group>.xml. */
   private static String extension(File groupDir, String group) {
      try {
         NodeList nl = DocumentBuilderFactory.newInstance().newDocumentBuilder()
               .parse(new File(groupDir, group + ".xml")).getElementsByTagName("TestProjectExtension");
         return nl.getLength() > 0 ? nl.item(0).getTextContent().trim() : "";
      } catch (Exception e) {
         return "";
      }
   }

   private static void print(String line) throws IOException {
      System.out.println(line);
      System.out.flush();
      log.println(line);
   }
}
