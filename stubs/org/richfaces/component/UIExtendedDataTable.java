/*
 * Stand-in for RichFaces 3.3's org.richfaces.component.UIExtendedDataTable, which no registry
 * serves: only the members this project calls.
 */
package org.richfaces.component;

import javax.faces.component.html.HtmlDataTable;

/**
 * A data table, rendered as the standard HTML table, whose row keys are row indexes.
 */
public class UIExtendedDataTable extends HtmlDataTable {

	/**
	 * Makes the row with this key current; the key is a row index or its decimal string, and
	 * null leaves no row current.
	 */
	public void setRowKey(Object key) {
		setRowIndex(key == null ? -1 : Integer.parseInt(key.toString()));
	}
}
