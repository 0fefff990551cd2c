/*
 * Stand-in for RichFaces 3.3's org.richfaces.model.selection.Selection, which no registry serves:
 * only the members this project calls.
 */
package org.richfaces.model.selection;

import java.io.Serializable;
import java.util.Iterator;

/**
 * The row keys selected in a table.
 */
public interface Selection extends Serializable {

	Iterator<Object> getKeys();
}
