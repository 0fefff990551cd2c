package com.welderia.defs;

import java.io.Serializable;

/**
 * One service request state: its name and its value. Values are stored on issues, so a name may
 * change while the value stays.
 */
public class IssueFlowNode implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nodeName;
	private int nodeValue;

	public IssueFlowNode(String nodeName, int nodeValue) {
		this.nodeName = nodeName;
		this.nodeValue = nodeValue;
	}

	public String getNodeName() {
		return nodeName;
	}

	public int getNodeValue() {
		return nodeValue;
	}
}
