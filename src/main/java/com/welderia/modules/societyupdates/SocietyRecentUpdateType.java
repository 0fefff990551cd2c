/*
 * Fixed set of update categories, each carrying a display label that both getName and toString
 * return.
 */
package com.welderia.modules.societyupdates;

public enum SocietyRecentUpdateType {
	NOTICE("Notice"), DOCUMENT("Document"), EMAIL("Email"), SMS("SMS"), EMAIL_AND_SMS("Email/SMS"), 
	EVENT("Event"), SURVEY("Survey"), ALBUM("Album"), ANNOUNCEMENT("Announcement");
	
	private String name;

	SocietyRecentUpdateType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Each constant is one shared instance, so a new name changes the label for every user of that
	 * constant.
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Every branch returns the same label, so toString always equals getName.
	 */
	public String toString() {
		switch(this) {
		case NOTICE:
		case DOCUMENT:
		case SURVEY:
		case ALBUM:
			return name;
		case EVENT:
		case ANNOUNCEMENT:
		case EMAIL:
		case SMS:
		case EMAIL_AND_SMS:
			return name;
		}
		
		return name;
	}
}
