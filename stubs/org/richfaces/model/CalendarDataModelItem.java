/*
 * Stand-in for RichFaces 3.3's org.richfaces.model.CalendarDataModelItem, which no registry
 * serves: only the members this project calls.
 */
package org.richfaces.model;

/**
 * What a calendar shows for one date.
 */
public interface CalendarDataModelItem {

	Object getData();
}
