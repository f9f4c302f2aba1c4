/*
 * Counts the seconds spent on the current test item on its own thread and pushes each value to the
 * UI through ElapsedTimeUpdator once per second. The count restarts whenever
 * MultiPageUpdator.itemIndex changes, and the loop ends when isFinished is set or a newer Timer
 * starts.
 */
package com.ralsalia.ide.actions;

import com.ralsalia.ide.editors.ElapsedTimeUpdator;
import com.ralsalia.ide.editors.MultiPageUpdator;

import java.util.Date;

import org.eclipse.swt.widgets.Display;

public class Timer extends Thread {
   public static int time = 0; // second
   public static volatile boolean isFinished = false;
   private static Date start;
   /** The newest timer; an older one ends when a new one starts. */
   private static volatile Timer latest;

   @Override
   public void run() {
      isFinished = false;
      latest = this;
      int itemIndex = MultiPageUpdator.itemIndex;
      start = new Date();
      // A thread whose instance is no longer latest leaves the loop at the next check without
      // touching itemIndex.
      while (latest == this) {
         if (isFinished) {
            MultiPageUpdator.itemIndex = 0;
            return;
         }

         try {
            sleep(1000); // 1 second
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
         // E.g. if the index changes during the sixth second, start is reset and that tick reports
         // 0 instead of 6.
         if (MultiPageUpdator.itemIndex != itemIndex) {
            itemIndex = MultiPageUpdator.itemIndex;
            time = 0;
            start = new Date();
         }
         time = (int) ((new Date().getTime() - start.getTime()) / 1000);
         Display.getDefault().syncExec(new ElapsedTimeUpdator(time));
      }
   }

   public static void initializeStartTime() {
      time = 0;
      start = new Date();
   }
}
