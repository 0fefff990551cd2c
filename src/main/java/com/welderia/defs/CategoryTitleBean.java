/*
 * Pairs a category with a title and an optional type string, with plain getters and setters.
 */
package com.welderia.defs;

public class CategoryTitleBean {

	private String category;
	private String title;
	private String typeStr;
	
	public CategoryTitleBean(String category, String title, String typeString) {
		super();
		this.category = category;
		this.title = title;
		this.typeStr = typeString;
	}

	/**
	 * Leaves typeStr null, so getTypeStr returns null for beans built this way.
	 */
	public CategoryTitleBean(String category, String title) {
		super();
		this.category = category;
		this.title = title;
	}
	

	public String getCategory() {
		// Only the category is guarded: a null category comes back as a new empty string, while a
		// null title is returned as null.
		if( this.category == null ){
			return new String();
		}
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTypeStr(String typeStr) {
		this.typeStr = typeStr;
	}
	

	public String getTypeStr() {
		return typeStr;
	}

}
