package com.welderia.ui.jsf.beans;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.SentMessage;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.util.FacesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Session bean for the messages a member has received.
 */
public class MessageManagementBean {

	/**
	 * How many messages the start page shows.
	 */
	public static final int LAST_FEW_MESSAGES_COUNT = 5;

	public static MessageManagementBean getMessageManagementBeanInstance() {
		return (MessageManagementBean) FacesUtil.getSessionBeanReference("messageManagementBean");
	}

	/**
	 * The newest approved, non-draft messages sent to the selected member, newest first. Empty
	 * when no member is selected.
	 */
	public List<SentMessage> getLastFewMessages() {
		UserFlatMapping user = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
		if (user == null) {
			return new ArrayList<SentMessage>();
		}
		return DBOperations.getMyMessages(user, LAST_FEW_MESSAGES_COUNT);
	}
}
