/*
 * Stand-in for RichFaces 3.3's org.richfaces.model.TreeNodeImpl, which no registry serves: only the
 * members this project calls.
 */
package org.richfaces.model;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A tree node whose children keep the order they were added in.
 */
public class TreeNodeImpl<T> implements TreeNode<T> {
	private static final long serialVersionUID = 1L;

	private final Map<Object, TreeNode<T>> children = new LinkedHashMap<Object, TreeNode<T>>();
	private TreeNode<T> parent;
	private T data;

	public void addChild(Object key, TreeNode<T> child) {
		child.setParent(this);
		children.put(key, child);
	}

	public TreeNode<T> getChild(Object key) {
		return children.get(key);
	}

	public Iterator<Map.Entry<Object, TreeNode<T>>> getChildren() {
		return children.entrySet().iterator();
	}

	public T getData() {
		return data;
	}

	public TreeNode<T> getParent() {
		return parent;
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	public void removeChild(Object key) {
		TreeNode<T> child = children.remove(key);
		if (child != null) {
			child.setParent(null);
		}
	}

	public void setData(T data) {
		this.data = data;
	}

	public void setParent(TreeNode<T> parent) {
		this.parent = parent;
	}
}
