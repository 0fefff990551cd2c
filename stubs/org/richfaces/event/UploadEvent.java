/*
 * Stand-in for RichFaces 3.3's org.richfaces.event.UploadEvent, which no registry serves: only the
 * members this project calls.
 */
package org.richfaces.event;

import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

import org.richfaces.model.UploadItem;

/**
 * Files uploaded through a component. That component passes the event to the bean's listener
 * method itself, so no registered listener takes it.
 */
public class UploadEvent extends FacesEvent {
	private static final long serialVersionUID = 1L;

	private final List<UploadItem> uploadItems;

	public UploadEvent(UIComponent source, List<UploadItem> uploadItems) {
		super(source);
		this.uploadItems = uploadItems;
	}

	/**
	 * The first uploaded file, or null when none came.
	 */
	public UploadItem getUploadItem() {
		if (uploadItems == null || uploadItems.isEmpty()) {
			return null;
		}
		return uploadItems.get(0);
	}

	public boolean isAppropriateListener(FacesListener listener) {
		return false;
	}

	public void processListener(FacesListener listener) {
	}
}
