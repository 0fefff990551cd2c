/*
 * Stand-in for RichFaces 3.3's org.richfaces.event.CurrentDateChangeEvent, which no registry
 * serves: only the members this project calls.
 */
package org.richfaces.event;

import java.util.Date;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

/**
 * A calendar moved to another date. The calendar passes the event to the bean's listener method
 * itself, so no registered listener takes it.
 */
public class CurrentDateChangeEvent extends FacesEvent {
	private static final long serialVersionUID = 1L;

	private final Date currentDate;

	public CurrentDateChangeEvent(UIComponent component, Date currentDate) {
		super(component);
		this.currentDate = currentDate;
	}

	public Date getCurrentDate() {
		return currentDate;
	}

	public boolean isAppropriateListener(FacesListener listener) {
		return false;
	}

	public void processListener(FacesListener listener) {
	}
}
