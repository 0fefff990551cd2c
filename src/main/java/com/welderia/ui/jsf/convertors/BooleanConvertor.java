/*
 * JSF converter between Boolean values and the labels "Yes"/"No". Any-case "Yes" becomes true, all
 * other non-null text becomes false, and null stays null. On output, null or non-Boolean values
 * give null.
 */
package com.welderia.ui.jsf.convertors;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;

public class BooleanConvertor implements Converter {

	public static final String YES="Yes";
	public static final String NO="No";;
	public Object getAsObject(FacesContext context, UIComponent component,
			String input) {
		
		if (input == null) {
			return null;
		}
		if (input.equalsIgnoreCase("Yes")) 
			return true;
		
		return false;

	}

	public String getAsString(FacesContext context, UIComponent component,
			Object input) {
		String convertedString=null;
		if(input!=null && input instanceof Boolean){
			Boolean value= (Boolean)input;
			if(value)
				convertedString=YES;
			else
				convertedString=NO;
			
		}
		return convertedString;
	}

}
