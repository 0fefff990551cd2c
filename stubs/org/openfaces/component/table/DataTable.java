/*
 * Stand-in for OpenFaces' org.openfaces.component.table.DataTable, which no registry serves: only
 * the members this project calls.
 */
package org.openfaces.component.table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.component.html.HtmlDataTable;

/**
 * A data table, rendered as the standard HTML table, that holds its column filters, sort and
 * page. The beans build their queries from the request-scoped values filterCriteria,
 * sortColumnId, sortAscending, pageStart and pageSize, so the table sets these while it reads
 * its value; with a page size that value is the current page only.
 */
public class DataTable extends HtmlDataTable {

	private enum PropertyKeys {
		filterRowStyle, filterValues, sortColumnId, sortAscending, pageSize, pageIndex
	}

	/**
	 * Facelets sets the renderer type on each table it builds, and not on one it finds in the view.
	 * A table bound to a session bean comes back with the columns of its last view, which the new
	 * view would add a second time under the same ids, so they are dropped and built afresh.
	 */
	@Override
	public void setRendererType(String rendererType) {
		if (getChildCount() > 0) {
			getChildren().clear();
		}
		super.setRendererType(rendererType);
	}

	public String getFilterRowStyle() {
		return (String) getStateHelper().eval(PropertyKeys.filterRowStyle);
	}

	public void setFilterRowStyle(String filterRowStyle) {
		getStateHelper().put(PropertyKeys.filterRowStyle, filterRowStyle);
	}

	/**
	 * The filter text of each column, by column id, for the filter row's inputs to write into.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, String> getFilterValues() {
		Map<String, String> filterValues = (Map<String, String>) getStateHelper().get(
				PropertyKeys.filterValues);
		if (filterValues == null) {
			filterValues = new HashMap<String, String>();
			getStateHelper().put(PropertyKeys.filterValues, filterValues);
		}
		return filterValues;
	}

	/**
	 * One text criterion for each column whose filter text is not empty.
	 */
	public List<ColumnFilterCriterion> getFilterCriteria() {
		List<ColumnFilterCriterion> criteria = new ArrayList<ColumnFilterCriterion>();
		for (Map.Entry<String, String> entry : getFilterValues().entrySet()) {
			if (entry.getValue() != null && entry.getValue().trim().length() > 0) {
				criteria.add(new TextFilterCriterion(entry.getKey(), entry.getValue()));
			}
		}
		return criteria;
	}

	public String getSortColumnId() {
		return (String) getStateHelper().eval(PropertyKeys.sortColumnId);
	}

	public void setSortColumnId(String sortColumnId) {
		getStateHelper().put(PropertyKeys.sortColumnId, sortColumnId);
	}

	public boolean isSortAscending() {
		return (Boolean) getStateHelper().eval(PropertyKeys.sortAscending, Boolean.TRUE);
	}

	public void setSortAscending(boolean sortAscending) {
		getStateHelper().put(PropertyKeys.sortAscending, sortAscending);
	}

	/**
	 * Rows per page; 0 shows all rows on one page.
	 */
	public int getPageSize() {
		return (Integer) getStateHelper().eval(PropertyKeys.pageSize, 0);
	}

	public void setPageSize(int pageSize) {
		getStateHelper().put(PropertyKeys.pageSize, pageSize);
	}

	public int getPageIndex() {
		return (Integer) getStateHelper().eval(PropertyKeys.pageIndex, 0);
	}

	public void setPageIndex(int pageIndex) {
		getStateHelper().put(PropertyKeys.pageIndex, pageIndex);
	}

	@Override
	public Object getValue() {
		putRequestValues();
		try {
			return super.getValue();
		} finally {
			removeRequestValues();
		}
	}

	private void putRequestValues() {
		Map<String, Object> requestMap = getFacesContext().getExternalContext().getRequestMap();
		requestMap.put("filterCriteria", getFilterCriteria());
		if (getSortColumnId() != null) {
			requestMap.put("sortColumnId", getSortColumnId());
			requestMap.put("sortAscending", isSortAscending());
		}
		int pageSize = getPageSize();
		if (pageSize > 0) {
			requestMap.put("pageStart", getPageIndex() * pageSize);
			requestMap.put("pageSize", pageSize);
		}
	}

	private void removeRequestValues() {
		Map<String, Object> requestMap = getFacesContext().getExternalContext().getRequestMap();
		requestMap.remove("filterCriteria");
		requestMap.remove("sortAscending");
		requestMap.remove("sortColumnId");
		requestMap.remove("pageStart");
		requestMap.remove("pageSize");
	}
}
