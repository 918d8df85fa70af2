// Stands in for the Easemob chat server's client (com.easemob.chat.EMChatManager). There is no chat
// server: the client keeps every user's conversations and messages in memory, "logs in" any user
// with a non-empty name and password, sends a message into the sender's and the receiver's
// conversations, and answers each EMCallBack at once on the calling thread.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {

	/** error code when a call needs a logged-in user */
	public static final int ERROR_NOT_LOGGED_IN = 201;
	/** error code for an empty user name or password */
	public static final int ERROR_INVALID_USER = 202;

	private static final EMChatManager instance = new EMChatManager();

	private String currentUser;

	/** every user's conversations by peer name, as the server keeps them */
	private final Map<String, Map<String, EMConversation>> store = new HashMap<String, Map<String, EMConversation>>();

	/** the logged-in user's conversations loaded by loadAllConversations */
	private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(String username, String password, EMCallBack callback) {
		synchronized (this) {
			if (username == null || username.trim().length() == 0
					|| password == null || password.length() == 0) {
				if (callback != null)
					callback.onError(ERROR_INVALID_USER, "用户名或密码为空");
				return;
			}
			if (!username.equals(currentUser))
				conversations.clear();
			currentUser = username;
		}
		EMGroupManager.getInstance().clearLoaded();
		if (callback != null)
			callback.onSuccess();
	}

	public void logout(EMCallBack callback) {
		synchronized (this) {
			currentUser = null;
			conversations.clear();
		}
		EMGroupManager.getInstance().clearLoaded();
		if (callback != null)
			callback.onSuccess();
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	public synchronized boolean isLoggedIn() {
		return currentUser != null;
	}

	/**
	 * Loads the logged-in user's conversations into memory.
	 */
	public synchronized void loadAllConversations() {
		conversations.clear();
		if (currentUser == null)
			return;
		Map<String, EMConversation> mine = store.get(currentUser);
		if (mine != null)
			conversations.putAll(mine);
	}

	/**
	 * The logged-in user's conversation with username, made empty when there is none yet.
	 */
	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null && currentUser == null)
			return new EMConversation(username);
		if (conversation == null) {
			conversation = conversationOf(currentUser, username);
			conversations.put(username, conversation);
		}
		return conversation;
	}

	/**
	 * Sends message from the logged-in user to the message's receiver: it goes into the sender's
	 * conversation with the receiver and into the receiver's conversation with the sender.
	 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		String error = null;
		int code = 0;
		synchronized (this) {
			if (currentUser == null) {
				code = ERROR_NOT_LOGGED_IN;
				error = "未登录聊天服务器";
			} else if (message.getTo() == null || message.getTo().length() == 0) {
				code = ERROR_INVALID_USER;
				error = "没有接收人";
			} else {
				message.setFrom(currentUser);
				message.setMsgTime(System.currentTimeMillis());
				getConversation(message.getTo()).addMessage(message);
				if (!message.getTo().equals(currentUser))
					conversationOf(message.getTo(), currentUser).addMessage(message);
			}
		}
		if (callback == null)
			return;
		if (error != null)
			callback.onError(code, error);
		else
			callback.onSuccess();
	}

	private EMConversation conversationOf(String owner, String peer) {
		Map<String, EMConversation> owned = store.get(owner);
		if (owned == null) {
			owned = new LinkedHashMap<String, EMConversation>();
			store.put(owner, owned);
		}
		EMConversation conversation = owned.get(peer);
		if (conversation == null) {
			conversation = new EMConversation(peer);
			owned.put(peer, conversation);
		}
		return conversation;
	}
}
