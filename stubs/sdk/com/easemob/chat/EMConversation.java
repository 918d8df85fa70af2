// Stands in for the Easemob chat server's client (com.easemob.chat.EMConversation): one user's
// conversation with a peer, kept in memory by EMChatManager with its messages in the order sent.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	private final String username;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private String extField;

	EMConversation(String username) {
		this.username = username;
	}

	/** the peer's user name */
	public String getUserName() {
		return username;
	}

	public synchronized EMMessage getMessage(int position) {
		return messages.get(position);
	}

	public synchronized int getMsgCount() {
		return messages.size();
	}

	synchronized void addMessage(EMMessage message) {
		messages.add(message);
	}

	public synchronized String getExtField() {
		return extField;
	}

	public synchronized void setExtField(String extField) {
		this.extField = extField;
	}
}
