/*
 * Stand-in for RichFaces 3.3's org.richfaces.component.UIDataTable, which no registry serves: only
 * the members this project calls.
 */
package org.richfaces.component;

import javax.faces.component.html.HtmlDataTable;

/**
 * A data table, rendered as the standard HTML table.
 */
public class UIDataTable extends HtmlDataTable {
}
