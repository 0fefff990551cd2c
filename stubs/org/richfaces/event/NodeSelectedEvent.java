/*
 * Stand-in for RichFaces 3.3's org.richfaces.event.NodeSelectedEvent, which no registry serves:
 * only the members this project calls.
 */
package org.richfaces.event;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

/**
 * A node of a tree was selected; getComponent() is the tree, whose row key names the node. The
 * tree passes the event to the bean's listener method itself, so no registered listener takes it.
 */
public class NodeSelectedEvent extends FacesEvent {
	private static final long serialVersionUID = 1L;

	public NodeSelectedEvent(UIComponent component) {
		super(component);
	}

	public boolean isAppropriateListener(FacesListener listener) {
		return false;
	}

	public void processListener(FacesListener listener) {
	}
}
