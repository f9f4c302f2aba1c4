package com.ralsalia.ide.editormatching;

import java.util.StringTokenizer;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorMatchingStrategy;
import org.eclipse.ui.IEditorReference;

/**
 * Editor matching strategy that treats an open editor as a match when its part name equals the
 * plan name taken from the input's path, and records the focus page and plan details for that
 * input in EditormatchingDTO.
 */
public class Editormatching implements IEditorMatchingStrategy {

	@Override
	public boolean matches(IEditorReference editorRef, IEditorInput editorInput) {
		
		String planName = "";
		String editorInputStr = editorInput.toString();
		
		// The plan name is the text between the last "/" (the input's workspace path uses "/" on
		// every platform) and the last dot, so ".../Demo/Demo.pln" gives "Demo". It stays empty
		// when either character is missing or the last dot comes before the last "/".
		if( editorInputStr.contains( "/" ) && editorInputStr.lastIndexOf( "." ) > editorInputStr.lastIndexOf( "/" ) )
			planName = editorInputStr.substring( editorInputStr.lastIndexOf( "/" ) + 1, editorInputStr.lastIndexOf( "." ) );	
		
		if( editorRef.getPartName().equals( planName ) ){
			
			StringTokenizer st = new StringTokenizer(editorInput.getName(), ".");
			
			int page = 0;
			String token = null;
			
			// A later recognised token overrides an earlier one. A name with no recognised token
			// keeps page 0.
			while(st.hasMoreTokens()) {
				token = st.nextToken();
				if(token.matches("pln"))
					page = 0;
				if(token.matches("con"))
					page = 1;
				if(token.matches("rpt"))
					page = 3;
				if(token.matches("lgg"))
					page = 4;
			}
			
			// The DTO fields are static, so these setters publish shared state that any other DTO
			// instance reads back.
			EditormatchingDTO editormatchingDTO = new EditormatchingDTO();
			editormatchingDTO.setFocusPage( page );
			editormatchingDTO.setFileName( planName + ".pln" );
			editormatchingDTO.setPlanName( planName );
			editormatchingDTO.setTooltip( editorInput.getToolTipText() );
			
			return true;
		}
		
		return false;
	} 
}
