/*
 * Mutable record of one run log entry: the plan and project it belongs to, whether it marks a
 * start, an integer result, a compat string, and start and stop times. Run puts an empty
 * LinkedList of these for each plan into MultiPageEditor.runLogVector.
 */
package com.ralsalia.ide.actions;

public class RunLogInstance {
   private String planName;
   private boolean isStart;
   private int result;
   private String compat;
   private String projectName;
   /**
    * Times are boxed Long, so they stay null until set.
    */
   private Long startTime;
   private Long stopTime;
   
   /**
    * Leaves every field at its default: null strings and times, false and 0.
    */
   public RunLogInstance() {}
   
   public RunLogInstance(String planName, boolean isStart, int result, String compat, String projectName, Long startTime, Long stopTime) {
      this.planName = planName;
      this.isStart = isStart;
      this.result = result;
      this.compat = compat;
      this.projectName = projectName;
      this.startTime = startTime;
      this.stopTime = stopTime;
   }

   public String getPlanName() {
      return planName;
   }

   public void setPlanName(String planName) {
      this.planName = planName;
   }

   public boolean isStart() {
      return isStart;
   }

   public void setStart(boolean isStart) {
      this.isStart = isStart;
   }

   public int getResult() {
      return result;
   }

   public void setResult(int result) {
      this.result = result;
   }

   public String getCompat() {
      return compat;
   }

   public void setCompat(String compat) {
      this.compat = compat;
   }

   public String getProjectName() {
      return projectName;
   }

   public void setProjectName(String projectName) {
      this.projectName = projectName;
   }

   public Long getStartTime() {
      return startTime;
   }

   public void setStartTime(Long startTime) {
      this.startTime = startTime;
   }

   public Long getStopTime() {
      return stopTime;
   }

   public void setStopTime(Long stopTime) {
      this.stopTime = stopTime;
   }
}
