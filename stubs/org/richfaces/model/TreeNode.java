/*
 * Stand-in for RichFaces 3.3's org.richfaces.model.TreeNode, which no registry serves: only the
 * members this project calls.
 */
package org.richfaces.model;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

/**
 * A tree node holding data and children under keys.
 */
public interface TreeNode<T> extends Serializable {

	void addChild(Object key, TreeNode<T> child);

	TreeNode<T> getChild(Object key);

	Iterator<Map.Entry<Object, TreeNode<T>>> getChildren();

	T getData();

	TreeNode<T> getParent();

	boolean isLeaf();

	void removeChild(Object key);

	void setData(T data);

	void setParent(TreeNode<T> parent);
}
