/*
 * Stand-in for OpenFaces' org.openfaces.component.table.ColumnFilterCriterion, which no registry
 * serves: only the members this project calls.
 */
package org.openfaces.component.table;

import java.io.Serializable;

/**
 * A filter on one table column, named by the column's id.
 */
public abstract class ColumnFilterCriterion implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String columnId;

	protected ColumnFilterCriterion(String columnId) {
		this.columnId = columnId;
	}

	public String getColumnId() {
		return columnId;
	}
}
