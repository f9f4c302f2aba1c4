/*
 * Formats elapsed seconds as HH:MM:SS into column 2 of the run log row at
 * MultiPageUpdator.itemIndex, in the editor registered under Run.planName, but only while a test
 * has started and Timer is not finished.
 */
package com.ralsalia.ide.editors;

import com.ralsalia.ide.actions.Run;
import com.ralsalia.ide.actions.Timer;

public class ElapsedTimeUpdator implements Runnable
{
	private int time;
	private int hour = 0;
	private int min = 0;
	private int sec = 0;
	private String processtime = null;
	
	private String s_sec = "";
	private String s_min = "";
	private String s_hour = "";
	
	public ElapsedTimeUpdator(int time)
	{
		this.time = time;
	}
	
	public void run()
	{
		if(MultiPageEditor.testStarted && !Timer.isFinished) {
			// Example: time 3725 gives sec 5, min 2, hour 1, and processtime "01:02:05".
			sec = time%60;
			min = (time/60)%60;
			hour = time/3600;
			
			if(sec < 10)
				s_sec = "0" + String.valueOf(sec);
			else
				s_sec = String.valueOf(sec);
			if(min < 10)
				s_min = "0" + String.valueOf(min);
			else
				s_min = String.valueOf(min);
			if(hour < 10)
				s_hour = "0" + String.valueOf(hour);
			else
				s_hour = String.valueOf(hour);
			
			processtime = s_hour + ":" + s_min + ":" + s_sec;
		
			MultiPageEditor editor = MultiPageEditor.instanceMap.get(Run.planName);
			if(editor != null) {
				// The row must exist, because getItem throws for an index past the last row.
				if (editor.runLogTable.getItemCount() > MultiPageUpdator.itemIndex)
					editor.runLogTable.getItem( MultiPageUpdator.itemIndex ).setText(2, processtime );
			}
			else
				return;
		}
		else
		{
			return;
		}
	}
	
}
