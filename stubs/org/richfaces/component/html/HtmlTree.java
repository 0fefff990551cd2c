/*
 * Stand-in for RichFaces 3.3's org.richfaces.component.html.HtmlTree, which no registry serves:
 * only the members this project calls.
 */
package org.richfaces.component.html;

import java.util.List;

import javax.faces.component.UIComponentBase;

import org.richfaces.model.TreeNode;

/**
 * A tree over the TreeNode given as its value. The row key of the selected node is the list of
 * child keys leading to it from that root node.
 */
public class HtmlTree extends UIComponentBase {

	private enum PropertyKeys {
		value, rowKey
	}

	public HtmlTree() {
		setRendererType(null);
	}

	public String getFamily() {
		return "org.richfaces.Tree";
	}

	public Object getValue() {
		return getStateHelper().eval(PropertyKeys.value);
	}

	public Object getRowKey() {
		return getStateHelper().get(PropertyKeys.rowKey);
	}

	/**
	 * Follows the keys of rowKey down from the root node; null when rowKey is null or a key is
	 * missing.
	 */
	@SuppressWarnings("rawtypes")
	public TreeNode getModelTreeNode(Object rowKey) {
		if (rowKey == null) {
			return null;
		}
		TreeNode node = (TreeNode) getValue();
		for (Object key : (List<?>) rowKey) {
			if (node == null) {
				break;
			}
			node = node.getChild(key);
		}
		return node;
	}
}
