/*
 * Lazily builds a per-user tree for a RichFaces tree component. A node whose data is a
 * UserFlatMapping fills its children on the first getChildren call, adding one category node for
 * each module the apartment profile enables: issues, messages, notices, documents and surveys.
 * Each category splits its records into labelled sub-nodes whose titles carry counts, and each
 * record becomes a TreeNodeImpl leaf holding the record as data. Children are stored in insertion
 * order under keys from a per-instance counter, so they are shown in the order they were added.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Issue;
import com.welderia.database.tables.SentMessage;
import com.welderia.database.tables.SurveyUserMapping;
import com.welderia.database.tables.UserDocument;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.database.tables.UserNotice;
import com.welderia.modules.documentmanagement.DocumentManagementManager;
import com.welderia.modules.issuemanagement.IssueManagementManager;
import com.welderia.modules.noticemanagement.NoticeManagementManager;
import com.welderia.modules.survey.SurveyManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.richfaces.model.TreeNode;
import org.richfaces.model.TreeNodeImpl;

class TreeUserNode implements TreeNode<Object> {
	private static final long serialVersionUID = -3974744883393386000L;

	/**
	 * Only the user node itself is a TreeUserNode; every node built here is a plain TreeNodeImpl,
	 * so the lazy build never runs below the top level.
	 */
	private TreeNode buildNode(Object data) {
		TreeNodeImpl node = new TreeNodeImpl();
		node.setData(data);
		return node;
	}

	/**
	 * Adds the category node even when the list is empty, so every issue group is shown, e.g. as
	 * New (0).
	 */
	private void addIssuesNode(TreeNode parentNode, List<Issue> issues,
			String nodeTitle) {
		TreeNode node = buildNode(nodeTitle + " (" + issues.size() + ")");
		if (issues.size() > 0) {

			for (Issue issue : issues) {
				TreeNode issueNode = buildNode(issue);
				// Keys come from this node's counter even for children of other nodes; they stay
				// distinct because the counter only increases.
				node.addChild(getKey(), issueNode);
			}
		}
		parentNode.addChild(getKey(), node);
	}

	/**
	 * Unlike the issue groups, the Email, Sms and Email and Sms sub-nodes appear only when
	 * non-empty, but the Sent or Received node itself is always added.
	 */
	private void addMessagesNode(TreeNode parentNode,
			List<SentMessage> messages, String nodeTitle) {
		TreeNode node = buildNode(nodeTitle + " (" + messages.size() + ")");
		if (messages.size() > 0) {
			List<SentMessage> smsMessages = new ArrayList<SentMessage>();
			List<SentMessage> emailMessages = new ArrayList<SentMessage>();
			List<SentMessage> smsAndEmailMessages = new ArrayList<SentMessage>();

			for (SentMessage message : messages) {
				// SMS-only is tested first, then email-and-SMS, and anything else counts as email;
				// e.g. three messages of which one is SMS-only and none is both give Email (2) and
				// Sms (1).
				if (message.isSmsOnlyMessage())
					smsMessages.add(message);
				else if (message.isEmailAndSmsMessage())
					smsAndEmailMessages.add(message);
				else
					emailMessages.add(message);
			}

			if (emailMessages.size() > 0) {
				TreeNode emailNode = buildNode("Email ("
						+ emailMessages.size() + ")");
				for (SentMessage msg : emailMessages) {
					TreeNode mailNode = buildNode(msg);
					emailNode.addChild(getKey(), mailNode);
				}
				node.addChild(getKey(), emailNode);
			}

			if (smsMessages.size() > 0) {
				TreeNode smsNode = buildNode("Sms (" + smsMessages.size() + ")");
				for (SentMessage msg : smsMessages) {
					TreeNode mailNode = buildNode(msg);
					smsNode.addChild(getKey(), mailNode);
				}
				node.addChild(getKey(), smsNode);
			}

			if (smsAndEmailMessages.size() > 0) {
				TreeNode smsAndEmailNode = buildNode("Email and Sms ("
						+ smsAndEmailMessages.size() + ")");
				for (SentMessage msg : smsAndEmailMessages) {
					TreeNode mailNode = buildNode(msg);
					smsAndEmailNode.addChild(getKey(), mailNode);
				}
				node.addChild(getKey(), smsAndEmailNode);
			}

		}
		parentNode.addChild(getKey(), node);
	}

	private void buildUserNodeChildren(UserFlatMapping user) {
		// Each module block reads its own flag from the apartment profile, so a disabled module
		// adds no category at all.
		if (user.getFlat().getApartment().getProfile().isIssuesEnabled()) {
			List<Issue> issues = IssueManagementManager.getUserIssues(user);

			List<Issue> inProgressIssues = new ArrayList<Issue>();
			List<Issue> completedIssues = new ArrayList<Issue>();
			List<Issue> newIssues = new ArrayList<Issue>();
			List<Issue> closedIssues = new ArrayList<Issue>();

			// The total counts every fetched issue, including any whose state matches none of the
			// cases below and so lands in no sub-list.
			TreeNode issuesNode = buildNode("Issues (" + issues.size() + ")");
			// group issues by state: 0 new, 1/4 in progress, 2 completed, 3 closed
			for (Issue issue : issues) {
				switch (issue.getState()) {
				case Issue.STATE_NEW:
					newIssues.add(issue);
					break;
				case Issue.STATE_ASSIGNED:
				case Issue.STATE_INPROGRESS:
					inProgressIssues.add(issue);
					break;
				case Issue.STATE_COMPLETED:
					completedIssues.add(issue);
					break;
				case Issue.STATE_RESOLVED:
					closedIssues.add(issue);
					break;
				}
			}
			// Insertion order sets display order: In progress, Completed, New, Closed.
			addIssuesNode(issuesNode, inProgressIssues, "In progress");
			addIssuesNode(issuesNode, completedIssues, "Completed");
			addIssuesNode(issuesNode, newIssues, "New");
			addIssuesNode(issuesNode, closedIssues, "Closed");

			addChild(getKey(), issuesNode);
		}

		if (user.getFlat().getApartment().getProfile().isEmailEnabled()
				|| user.getFlat().getApartment().getProfile().isSmsEnabled()) {
			TreeNode messagesNode = buildNode("Messages");

			// Sent and received lists come from separate DBOperations queries for this user.
			List<SentMessage> sentMessages = DBOperations
					.getSentMessages(user);
			List<SentMessage> receivedMessages = DBOperations
					.getMyMessages(user);

			addMessagesNode(messagesNode, sentMessages, "Sent");
			addMessagesNode(messagesNode, receivedMessages, "Received");

			addChild(getKey(), messagesNode);
		}

		if (user.getFlat().getApartment().getProfile().isNoticesEnabled()) {
			List<UserNotice> userNotices = NoticeManagementManager
					.getUserFlatNotices(user);
			// Notices and documents add a category only when at least one record exists, unlike
			// issues and messages.
			if (userNotices.size() > 0) {
				List<UserNotice> acceptedNotices = new ArrayList<UserNotice>();
				List<UserNotice> rejectedNotices = new ArrayList<UserNotice>();
				List<UserNotice> notReadNotices = new ArrayList<UserNotice>();

				for (UserNotice userNotice : userNotices) {
					// Unread notices go to Not read whatever their accepted state; read ones that
					// are neither accepted nor rejected count in the total but appear in no
					// sub-node.
					if (!userNotice.isUserRead()) {
						notReadNotices.add(userNotice);
						continue;
					}

					if (userNotice.getUserAcceptedState() == UserNotice.USER_ACCEPTED)
						acceptedNotices.add(userNotice);
					else if (userNotice.getUserAcceptedState() == UserNotice.USER_REJECTED)
						rejectedNotices.add(userNotice);

				}

				// Sub-nodes are added as Liked, Disliked, Not read, each only if non-empty.
				TreeNode noticesNode = buildNode("Notices ("
						+ userNotices.size() + ")");

				if (acceptedNotices.size() > 0) {
					TreeNode noticesAcceptedNode = buildNode("Liked ("
							+ acceptedNotices.size() + ")");
					for (UserNotice userNotice : acceptedNotices) {
						noticesAcceptedNode
								.addChild(getKey(), buildNode(userNotice));
					}
					noticesNode.addChild(getKey(), noticesAcceptedNode);
				}

				if (rejectedNotices.size() > 0) {
					TreeNode noticesRejectedNode = buildNode("Disliked ("
							+ rejectedNotices.size() + ")");
					for (UserNotice userNotice : rejectedNotices) {
						noticesRejectedNode
								.addChild(getKey(), buildNode(userNotice));
					}
					noticesNode.addChild(getKey(), noticesRejectedNode);
				}

				if (notReadNotices.size() > 0) {
					TreeNode notReadNoticesNode = buildNode("Not read ("
							+ notReadNotices.size() + ")");
					for (UserNotice userNotice : notReadNotices) {
						notReadNoticesNode.addChild(getKey(),
								buildNode(userNotice));
					}
					noticesNode.addChild(getKey(), notReadNoticesNode);
				}

				addChild(getKey(), noticesNode);
			}
		}

		if (user.getFlat().getApartment().getProfile()
				.isDocumentsSharingEnabled()) {
			List<UserDocument> userDocuments = DocumentManagementManager
					.getUserFlatDocuments(user);
			if (userDocuments.size() > 0) {
				List<UserDocument> acceptedDocuments = new ArrayList<UserDocument>();
				List<UserDocument> rejectedDocuments = new ArrayList<UserDocument>();
				List<UserDocument> notReadDocuments = new ArrayList<UserDocument>();

				// Same split as for notices: unread first, then accepted or rejected by the
				// document's accepted state.
				for (UserDocument userDocument : userDocuments) {
					if (!userDocument.isUserRead()) {
						notReadDocuments.add(userDocument);
						continue;
					}

					if (userDocument.getUserAcceptedState() == UserDocument.USER_ACCEPTED)
						acceptedDocuments.add(userDocument);
					else if (userDocument.getUserAcceptedState() == UserDocument.USER_REJECTED)
						rejectedDocuments.add(userDocument);

				}

				TreeNode documentsNode = buildNode("Documents ("
						+ userDocuments.size() + ")");

				if (acceptedDocuments.size() > 0) {
					TreeNode noticesAcceptedNode = buildNode("Liked ("
							+ acceptedDocuments.size() + ")");
					for (UserDocument userDocument : acceptedDocuments) {
						noticesAcceptedNode.addChild(getKey(),
								buildNode(userDocument));
					}
					documentsNode.addChild(getKey(), noticesAcceptedNode);
				}

				if (rejectedDocuments.size() > 0) {
					TreeNode noticesRejectedNode = buildNode("Disliked ("
							+ rejectedDocuments.size() + ")");
					for (UserDocument userDocument : rejectedDocuments) {
						noticesRejectedNode.addChild(getKey(),
								buildNode(userDocument));
					}
					documentsNode.addChild(getKey(), noticesRejectedNode);
				}

				if (notReadDocuments.size() > 0) {
					TreeNode notReadDocumentsNode = buildNode("Not read ("
							+ notReadDocuments.size() + ")");
					for (UserDocument userDocument : notReadDocuments) {
						notReadDocumentsNode.addChild(getKey(),
								buildNode(userDocument));
					}
					documentsNode.addChild(getKey(), notReadDocumentsNode);
				}

				addChild(getKey(), documentsNode);
			}
		}

		if (user.getFlat().getApartment().getProfile().isSurveysEnabled()) {

			List<SurveyUserMapping> userSurveys = SurveyManager
					.getUserFlatSurveys(user);
			if (userSurveys.size() > 0) {
				List<SurveyUserMapping> completedSurveys = new ArrayList<SurveyUserMapping>();
				List<SurveyUserMapping> incompleteSurveys = new ArrayList<SurveyUserMapping>();

				for (SurveyUserMapping userSurvey : userSurveys) {

					// Every survey lands in exactly one of the two groups, so the sub-node counts
					// add up to the Surveys total.
					if (userSurvey.isUserCompletedSurvey())
						completedSurveys.add(userSurvey);
					else
						incompleteSurveys.add(userSurvey);

				}

				TreeNode surveysNode = buildNode("Surveys ("
						+ userSurveys.size() + ")");

				if (completedSurveys.size() > 0) {
					TreeNode surveysCompletedNode = buildNode("Completed ("
							+ completedSurveys.size() + ")");
					for (SurveyUserMapping userSurvey : completedSurveys) {
						surveysCompletedNode.addChild(getKey(),
								buildNode(userSurvey));
					}
					surveysNode.addChild(getKey(), surveysCompletedNode);
				}

				if (incompleteSurveys.size() > 0) {
					TreeNode surveysIncompleteNode = buildNode("Not completed ("
							+ incompleteSurveys.size() + ")");
					for (SurveyUserMapping userSurvey : incompleteSurveys) {
						surveysIncompleteNode.addChild(getKey(),
								buildNode(userSurvey));
					}
					surveysNode.addChild(getKey(), surveysIncompleteNode);
				}

				addChild(getKey(), surveysNode);
			}
		}
	}

	/**
	 * Insertion-ordered so the tree shows children in the order they were added.
	 */
	private LinkedHashMap<Object, TreeNode<Object>> children = new LinkedHashMap<Object, TreeNode<Object>>();
	private Object data = null;
	private TreeNode<Object> parent = null;

	/**
	 * Sets the child's parent to this node before storing it; a repeated key replaces the earlier
	 * child.
	 */
	public void addChild(Object key, TreeNode<Object> child) {
		child.setParent(this);
		children.put(key, child);
	}

	public TreeNode<Object> getChild(Object key) {
		return children.get(key);
	}

	public Iterator<Map.Entry<Object, TreeNode<Object>>> getChildren() {
		// children of a user node are built lazily on first access
		if (children.size() == 0 && data != null
				&& data instanceof UserFlatMapping) {
			// Because the trigger is an empty map rather than a flag, the build runs again on
			// later calls whenever it added nothing, e.g. when every module is disabled.
			buildUserNodeChildren((UserFlatMapping) data);
		}
		return children.entrySet().iterator();
	}

	public Object getData() {
		return this.data;
	}

	public TreeNode<Object> getParent() {
		return this.parent;
	}

	/**
	 * Always false, so even a user node with no children is treated as expandable.
	 */
	public boolean isLeaf() {
		return false;
	}

	/**
	 * Clears the removed child's parent; an unknown key changes nothing.
	 */
	public void removeChild(Object key) {
		TreeNode<Object> node = children.remove(key);
		if (node != null) {
			node.setParent(null);
		}
	}

	public void setData(Object data) {
		this.data = data;
	}

	public void setParent(TreeNode<Object> parent) {
		this.parent = parent;
	}

	/**
	 * Shared by all getKey calls on this instance, whichever node the key is for.
	 */
	private int counter = 0;

	/**
	 * Returns u0, u1, u2 and so on, one new key per call.
	 */
	private String getKey() {
		return "u" + Integer.toString(counter++);
	}
}
