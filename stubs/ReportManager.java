/*
 * Stand-in for the TCT report generator (ReportManager.jar), which cannot be had here.
 * Usage: java -jar ReportManager.jar -generate <TCT workspace path> <plan> <t>
 * Reads the log that the test manager wrote for run <t> (<plan>/RUN_<t>/LOG_<t>/Log_*.log) and
 * writes into <plan>/RUN_<t>/REPORT_<t>/: summary.html (each test project with its result, and
 * the totals), log.html (the log's lines) and, once the plan has two runs with a log,
 * history.html (a row per run: its time and its pass and fail totals).
 */
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReportManager {

   public static void main(String[] args) throws IOException {
      if (args.length < 4 || !args[0].equals("-generate")) {
         System.err.println("usage: ReportManager -generate <workspace> <plan> <time>");
         System.exit(2);
      }
      File planDir = new File(args[1], args[2]);
      String time = args[3];
      File reportDir = new File(planDir, "RUN_" + time + File.separator + "REPORT_" + time);
      File log = findLog(planDir, time);
      if (log == null) {
         System.err.println("No log of run " + time + " in " + planDir);
         System.exit(1);
      }
      reportDir.mkdirs();
      List<String> lines = Files.readAllLines(log.toPath());

      Map<String, String> results = results(lines);
      StringBuilder rows = new StringBuilder();
      for (Map.Entry<String, String> result : results.entrySet()) {
         rows.append("<tr><td>").append(escape(result.getKey())).append("</td><td>")
               .append(result.getValue()).append("</td></tr>\n");
      }
      int[] totals = totals(results);
      write(new File(reportDir, "summary.html"), "Report summary of " + args[2] + " run " + time,
            "<table border=\"1\"><tr><th>Test project</th><th>Result</th></tr>\n" + rows + "</table>\n"
                  + "<p>Total: " + results.size() + ", PASS: " + totals[0] + ", FAIL: " + totals[1] + "</p>");

      StringBuilder text = new StringBuilder();
      for (String line : lines) {
         text.append(escape(line)).append('\n');
      }
      write(new File(reportDir, "log.html"), "Log of " + args[2] + " run " + time, "<pre>" + text + "</pre>");

      File[] runs = planDir.listFiles((dir, name) -> name.startsWith("RUN_"));
      Arrays.sort(runs);
      StringBuilder history = new StringBuilder();
      int logged = 0;
      for (File run : runs) {
         String runTime = run.getName().substring(4);
         File runLog = findLog(planDir, runTime);
         if (runLog != null) {
            int[] runTotals = totals(results(Files.readAllLines(runLog.toPath())));
            history.append("<tr><td>").append(runTime).append("</td><td>").append(runTotals[0])
                  .append("</td><td>").append(runTotals[1]).append("</td></tr>\n");
            logged++;
         }
      }
      if (logged >= 2) {
         write(new File(reportDir, "history.html"), "History of " + args[2],
               "<table border=\"1\"><tr><th>Run</th><th>PASS</th><th>FAIL</th></tr>\n" + history + "</table>");
      }
   }

   private static File findLog(File planDir, String time) {
      File[] logs = new File(planDir, "RUN_" + time + File.separator + "LOG_" + time)
            .listFiles((dir, name) -> name.startsWith("Log_") && name.endsWith(".log"));
      return logs == null || logs.length == 0 ? null : logs[0];
   }

   /** "[group][project]" to its result, in start order; a project that never finished is STOPPED. */
   private static Map<String, String> results(List<String> lines) {
      Map<String, String> results = new LinkedHashMap<String, String>();
      for (String line : lines) {
         int end = line.indexOf("][", 1);
         if (!line.startsWith("[") || end < 0) {
            continue;
         }
         String project = line.substring(0, line.indexOf(']', end + 1) + 1);
         if (line.endsWith("[STARTED]")) {
            results.put(project, "STOPPED");
         } else if (line.contains("[FINISHED]")) {
            results.put(project, line.substring(line.lastIndexOf('[') + 1, line.lastIndexOf(']')));
         }
      }
      return results;
   }

   private static int[] totals(Map<String, String> results) {
      int[] totals = new int[2];
      for (String result : results.values()) {
         totals[result.equals("PASS") ? 0 : 1]++;
      }
      return totals;
   }

   private static void write(File file, String title, String body) throws IOException {
      Files.write(file.toPath(), ("<html><head><title>" + escape(title) + "</title></head><body>\n<h2>"
            + escape(title) + "</h2>\n" + body + "\n</body></html>\n").getBytes("UTF-8"));
      System.out.println("Report file written: " + file);
   }

   private static String escape(String text) {
      return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
   }
}
