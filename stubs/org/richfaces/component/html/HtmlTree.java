/*
 * Stand-in for RichFaces 3.3's org.richfaces.component.html.HtmlTree, which no registry serves:
 * only the members this project calls.
 */
package org.richfaces.component.html;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.FacesEvent;

import org.richfaces.event.NodeSelectedEvent;
import org.richfaces.model.TreeNode;

/**
 * A tree over the TreeNode given as its value. The row key of the selected node is the list of
 * child keys leading to it from that root node. Pages use it as
 * <rich:tree value="#{bean.root}" nodeSelectListener="#{bean.listener}"/> inside a form: it
 * renders the nodes as nested lists of submit buttons, each posting its row key (the keys joined
 * by "/"), and a posted node reaches the listener method as a NodeSelectedEvent.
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

	public void encodeBegin(FacesContext context) throws IOException {
		encodeChildren(context.getResponseWriter(), (TreeNode<?>) getValue(), "", getClientId(context));
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void encodeChildren(ResponseWriter writer, TreeNode<?> node, String rowKey, String name) throws IOException {
		if (node == null || node.isLeaf()) {
			return;
		}
		writer.startElement("ul", this);
		for (Iterator<Map.Entry> i = (Iterator) node.getChildren(); i.hasNext();) {
			Map.Entry<Object, TreeNode<?>> child = i.next();
			String childKey = rowKey + child.getKey();
			writer.startElement("li", this);
			writer.startElement("button", this);
			writer.writeAttribute("type", "submit", null);
			writer.writeAttribute("name", name, null);
			writer.writeAttribute("value", childKey, null);
			writer.writeText(String.valueOf(child.getValue().getData()), null);
			writer.endElement("button");
			encodeChildren(writer, child.getValue(), childKey + "/", name);
			writer.endElement("li");
		}
		writer.endElement("ul");
	}

	public void decode(FacesContext context) {
		String rowKey = context.getExternalContext().getRequestParameterMap().get(getClientId(context));
		if (rowKey != null) {
			getStateHelper().put(PropertyKeys.rowKey, Arrays.asList((Object[]) rowKey.split("/")));
			queueEvent(new NodeSelectedEvent(this));
		}
	}

	public void broadcast(FacesEvent event) throws AbortProcessingException {
		super.broadcast(event);
		HtmlFileUpload.invokeListener(this, "nodeSelectListener", NodeSelectedEvent.class, event);
	}
}
