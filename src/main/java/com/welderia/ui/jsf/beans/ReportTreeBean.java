/*
 * Builds a RichFaces tree for the current apartment, with a Groups branch listing each group's
 * users and a Users branch listing all users, and tracks which node is selected. getTreeNode
 * builds the tree once, lazily, and every child gets its key from a running counter.
 * processSelection reads the node at the tree's current row key and, when that node's data is an
 * Issue or a SentMessage, exposes it through the typed getters and the is…NodeSelected flags.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.Group;
import com.welderia.database.tables.Issue;
import com.welderia.database.tables.SentMessage;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.modules.usermanagement.UserGroupManager;

import java.util.List;

import javax.faces.context.FacesContext;

import org.richfaces.component.html.HtmlTree;
import org.richfaces.event.NodeSelectedEvent;
import org.richfaces.model.TreeNode;
import org.richfaces.model.TreeNodeImpl;

public class ReportTreeBean {
	/**
	 * Values for selectedNodeType; 0 stands for no recognised selection.
	 */
	public static final int SELETED_NODE_ISSUE = 1;
	public static final int SELETED_NODE_DUE = 2;
	public static final int SELETED_NODE_MESSAGE = 3;
	private TreeNode rootNode = null;
	private TreeNode selectedNode = null;
	private Object selectedData = null;
	private Issue selectedDataAsIssue = null;

	private SentMessage selectedDataAsMessage = null;
	private int counter = 0;
	private int selectedNodeType = 0;

	// constructor
	public ReportTreeBean() {

	}

	// returns a unique key
	private String getKey() {
		// Post-increment hands out 0, 1, 2, … over the bean's lifetime, so no two nodes in the
		// tree share a key.
		return Integer.toString(counter++);
	}

	// build new node
	private TreeNode buildNode(Object data) {
		TreeNodeImpl node = new TreeNodeImpl();
		node.setData(data);
		return node;
	}

	// build user node
	private TreeNode buildDynamicUserNode(UserFlatMapping user) {
		// User nodes are TreeUserNode instances rather than TreeNodeImpl.
		TreeNode node = new TreeUserNode();
		node.setData(user);
		return node;
	}

	// build groups node
	private TreeNode buildGroupsNode(Apartment apartment) {
		List<Group> groups = UserGroupManager.getGroups(apartment);
		// An apartment without groups gets no Groups branch; addNodes skips the null.
		if (groups.size() == 0) {
			return null;
		}
		TreeNode groupsNode = buildNode("Groups");
		for (Group group : groups) {
			TreeNode groupNode = buildNode(group);
			groupsNode.addChild(getKey(), groupNode);
			// A user can appear under several groups and again under Users, and each appearance is
			// a separate node with its own key.
			List<UserFlatMapping> users = UserGroupManager.getUserFlatMappings(
					group, true);
			for (UserFlatMapping user : users) {
				TreeNode userNode = buildDynamicUserNode(user);
				groupNode.addChild(getKey(), userNode);
			}
		}
		return groupsNode;
	}

	// build users node
	private TreeNode buildUsersNode(Apartment apartment) {
		List<UserFlatMapping> users = DBOperations.getUsers(apartment, true);
		if (users.size() == 0) {
			return null;
		}
		TreeNode usersNode = buildNode("Users");
		for (UserFlatMapping user : users) {
			TreeNode userNode = buildDynamicUserNode(user);
			usersNode.addChild(getKey(), userNode);
		}
		return usersNode;
	}



	// add nodes
	private void addNodes(TreeNode node) {
		// The Groups branch is added before Users, so it is the first child when both exist.
		Apartment apartment = UserBean.getUserBeanInstance().getApartment();

		TreeNode groupsNode = buildGroupsNode(apartment);
		if (groupsNode != null) {
			node.addChild(getKey(), groupsNode);
		}

		TreeNode usersNode = buildUsersNode(apartment);
		if (usersNode != null) {
			node.addChild(getKey(), usersNode);
		}

	}

	// load data in the tree
	private void loadTree() {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		facesContext.getExternalContext();
		rootNode = new TreeNodeImpl();
		addNodes(rootNode);
	}

	// clear previous selection
	public void clearSelection() {
		selectedNode = null;
		selectedData = null;
		selectedNodeType = 0;
		selectedDataAsIssue = null;
		selectedDataAsMessage = null;
	}

	// process selection
	public void processSelection(NodeSelectedEvent event) {
		// Clearing first means a click on a node that is neither an Issue nor a SentMessage leaves
		// no earlier selection showing.
		clearSelection();
		HtmlTree tree = (HtmlTree) event.getComponent();
		// Uses the row key that the tree component holds while the event is processed to find the
		// clicked model node.
		selectedNode = tree.getModelTreeNode(tree.getRowKey());
		if (selectedNode != null) {
			selectedData = selectedNode.getData();
			if (selectedData != null) {
				if (selectedData instanceof Issue) {
					selectedDataAsIssue = (Issue) selectedData;
					selectedNodeType = SELETED_NODE_ISSUE;
				} else if (selectedData instanceof SentMessage) {
					selectedDataAsMessage = (SentMessage) selectedData;
					selectedNodeType = SELETED_NODE_MESSAGE;
				}
			}
		}
	}

	// get tree node
	public TreeNode getTreeNode() {
		// The tree is built once per bean, so later changes to groups or users do not show in it.
		if (rootNode == null) {
			loadTree();
		}
		return rootNode;
	}

	// issue node selected
	public boolean isIssueNodeSelected() {
		return this.selectedNodeType == SELETED_NODE_ISSUE;
	}

	// message node selected
	public boolean isMessageNodeSelected() {
		return this.selectedNodeType == SELETED_NODE_MESSAGE;
	}

	// selected issue
	public Issue getSelectedDataAsIssue() {
		return selectedDataAsIssue;
	}

	// selected message
	public SentMessage getSelectedDataAsMessage() {
		return selectedDataAsMessage;
	}

}
