/*
 * Applies one line of run output to the run log table of the editor registered under Run.planName,
 * and the static itemIndex, also read by ElapsedTimeUpdator, is the current row. Nothing happens
 * once Timer is finished, without an editor, or past the last row. A "[STARTED]" line resets the
 * timer's start and stamps the start time, later lines set Run.pid or a status, and "[FINISHED]"
 * stamps the end time and result, then moves to the next row.
 */
package com.ralsalia.ide.editors;

import com.ralsalia.ide.Messages;
import com.ralsalia.ide.actions.Run;
import com.ralsalia.ide.actions.Timer;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MultiPageUpdator implements Runnable
{
	private String line;
	private MultiPageEditor editor;
	
	public static int itemIndex = 0;
	
	public MultiPageUpdator(String line)
	{
		this.line = line;
		// The editor is fetched once, when the update is created, not when it runs.
		editor = MultiPageEditor.instanceMap.get(Run.planName);
	}
	
	public void run()
	{
		try {
			if ( !Timer.isFinished && editor != null && itemIndex < editor.runLogTable.getItemCount() ) {
				
				if (line.endsWith( "[STARTED]" ) ) {
					MultiPageEditor.testStarted = true;
					Timer.initializeStartTime();
					
					Run.pid = "";
	
					Calendar calendar = Calendar.getInstance();
					SimpleDateFormat dateFormat = new SimpleDateFormat(Messages.getString("MultiPageEditor.DATE_FORMAT"));
					String dateform = dateFormat.format(calendar.getTime());
					
					editor.runLogTable.getItem( itemIndex ).setText(3, dateform);
					editor.runLogTable.setSelection( itemIndex );
					editor.runLogTable.showSelection();
				}
				
				if (!line.contains( "[TESTING]" ))
					Run.pid = "";

				if(MultiPageEditor.testStarted) {

					if (line.contains( " [TEST STARTED] ") ) {
						// 14 is the length of "[TEST STARTED]". Example: "[A] [TEST STARTED] [g]
						// [123] ok" finds the "] [" after "[g", so pid is "123", the text up to
						// the last "] ".
						int index = line.indexOf( "] [" , line.indexOf( "[TEST STARTED]" ) + 14 );
						String pid = line.substring( index + 3, line.lastIndexOf( "] ") );
						
						Run.pid = pid;
					}
					else if (line.contains( "[FINISHED]" )) {
						
						String message = line.substring( line.lastIndexOf( "[" ) );
						message = message.replace( "[", "" );
						message = message.replace( "]", "" );
						
						Calendar calendar = Calendar.getInstance();
						SimpleDateFormat dateFormat = new SimpleDateFormat(Messages.getString("MultiPageEditor.DATE_FORMAT"));
						String dateform = dateFormat.format(calendar.getTime());
						
						editor.runLogTable.getItem( itemIndex ).setText(4, dateform);
						editor.runLogTable.getItem( itemIndex ).setText(5, message);
						
						
						itemIndex++;
						
						editor.runLogTable.setSelection( itemIndex );
						
						return;
					}
					
					if ( line.startsWith( "[" ) && line.contains( "][" ) ) {
						String[] linePiece = line.split( "]" );
						// Example: "[a][b][PASS]" splits into "[a", "[b", "[PASS", so status is
						// "PASS"; fewer than three pieces throws and is caught below.
						String status = linePiece[2].substring( 1 ); 
						editor.runLogTable.getItem( itemIndex ).setText(5, status);
					}
					
					editor.runLogTable.redraw();
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
