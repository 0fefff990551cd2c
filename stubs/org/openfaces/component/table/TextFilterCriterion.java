/*
 * Stand-in for OpenFaces' org.openfaces.component.table.TextFilterCriterion, which no registry
 * serves: only the members this project calls.
 */
package org.openfaces.component.table;

/**
 * A column filter by the text typed for it.
 */
public class TextFilterCriterion extends ColumnFilterCriterion {
	private static final long serialVersionUID = 1L;

	private final String text;

	public TextFilterCriterion(String columnId, String text) {
		super(columnId);
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
