/*
 * Stand-in for RichFaces 3.3's org.richfaces.model.selection.SimpleSelection, which no registry
 * serves: only the members this project calls.
 */
package org.richfaces.model.selection;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Selected row keys, in the order they were added.
 */
public class SimpleSelection implements Selection {
	private static final long serialVersionUID = 1L;

	private final Set<Object> keys = new LinkedHashSet<Object>();

	public Iterator<Object> getKeys() {
		return keys.iterator();
	}
}
