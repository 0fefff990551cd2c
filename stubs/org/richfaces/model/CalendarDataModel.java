/*
 * Stand-in for RichFaces 3.3's org.richfaces.model.CalendarDataModel, which no registry serves:
 * only the members this project calls.
 */
package org.richfaces.model;

import java.util.Date;

/**
 * Gives a calendar one item per shown date.
 */
public interface CalendarDataModel {

	CalendarDataModelItem[] getData(Date[] dateArray);

	Object getToolTip(Date date);
}
