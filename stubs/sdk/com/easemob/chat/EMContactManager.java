// Stands in for the Easemob chat server's client (com.easemob.chat.EMContactManager). It keeps
// each user's blacklist and the friend requests sent to each user in memory; the calls act for
// the user logged in through EMChatManager.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMContactManager {

	private static final EMContactManager instance = new EMContactManager();

	/** blacklisted user names by owner */
	private final Map<String, List<String>> blackLists = new HashMap<String, List<String>>();

	/** friend requests by receiver: sender -> reason */
	private final Map<String, Map<String, String>> requests = new HashMap<String, Map<String, String>>();

	private EMContactManager() {
	}

	public static EMContactManager getInstance() {
		return instance;
	}

	/**
	 * The logged-in user's blacklist (empty when nobody is logged in).
	 */
	public List<String> getBlackListUsernames() {
		String me = EMChatManager.getInstance().getCurrentUser();
		synchronized (this) {
			List<String> list = me == null ? null : blackLists.get(me);
			return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
		}
	}

	/**
	 * The friend requests sent to the logged-in user: sender -> reason.
	 */
	public Map<String, String> getFriendRequests() {
		String me = EMChatManager.getInstance().getCurrentUser();
		synchronized (this) {
			Map<String, String> received = me == null ? null : requests.get(me);
			return received == null ? new LinkedHashMap<String, String>()
					: new LinkedHashMap<String, String>(received);
		}
	}

	/**
	 * Sends a friend request with reason from the logged-in user to username.
	 */
	public void addContact(String username, String reason) {
		String me = EMChatManager.getInstance().getCurrentUser();
		if (me == null)
			throw new IllegalStateException("未登录聊天服务器");
		if (username == null || username.trim().length() == 0 || username.equals(me))
			throw new IllegalArgumentException("无效的用户名");
		synchronized (this) {
			Map<String, String> received = requests.get(username);
			if (received == null) {
				received = new LinkedHashMap<String, String>();
				requests.put(username, received);
			}
			received.put(me, reason);
		}
	}
}
