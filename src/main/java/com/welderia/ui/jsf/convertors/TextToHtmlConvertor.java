/*
 * Converts between plain text and HTML for JSF: getAsString escapes the value with
 * Utils.escapeHtml and then applies each pair in STRING_REPLACEMENTS, and getAsObject applies the
 * same pairs in reverse.
 */
package com.welderia.ui.jsf.convertors;

import com.welderia.util.Utils;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;

public class TextToHtmlConvertor implements Converter{
	
	/**
	 * Each entry is a pair of plain text and HTML; getAsString replaces column 0 with column 1 and
	 * getAsObject does the reverse, so a new pair affects both directions.
	 */
	private static final String[][] STRING_REPLACEMENTS=
		 new String[][] {
								{ "\n", "<br/>" }
								
						};
	
	 /**  
      * @see Converter#getAsObject(FacesContext, UIComponent, String)  
      */  
     public Object getAsObject(FacesContext context, UIComponent component, String input) {  
   
    	 // A null input gives null rather than an empty string.
    	 if(input==null){
    		 return null;
    	 }
    	 
    	 StringBuffer buffer = new StringBuffer( input );
    	 for( int i = 0; i<STRING_REPLACEMENTS.length; i ++ ){
    		 Utils.replaceStringAllOccurances(buffer, STRING_REPLACEMENTS[i][1], STRING_REPLACEMENTS[i][0] );    		    		 
    	 }
    	 return buffer.toString();
    	 
     }  
   
     /**  
      * @see Converter#getAsString(FacesContext, UIComponent, Object)  
      */  
     public String getAsString(FacesContext context, UIComponent component, Object input) {  
   
    	 if(input==null){
    		 return null;
    	 }
    	 
    	 // Escaping runs before the replacements so that the inserted <br/> tags are not escaped
    	 // themselves.
    	 StringBuffer buffer = new StringBuffer( Utils.escapeHtml( input ) );
    	 for( int i = 0; i<STRING_REPLACEMENTS.length; i ++ ){
    		 Utils.replaceStringAllOccurances(buffer, STRING_REPLACEMENTS[i][0], STRING_REPLACEMENTS[i][1] );    		    		 
    	 }
    	 return buffer.toString();
    	 
     }  
}
