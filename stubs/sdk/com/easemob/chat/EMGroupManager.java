// Stands in for the Easemob chat server's client (com.easemob.chat.EMGroupManager). It keeps the
// groups (id -> member user names) in memory and loads the logged-in user's groups.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	/** member user names by group id, as the server keeps them */
	private final Map<String, List<String>> groups = new LinkedHashMap<String, List<String>>();

	/** ids of the logged-in user's groups, filled by loadAllGroups */
	private final List<String> loadedGroupIds = new ArrayList<String>();

	private EMGroupManager() {
	}

	public static EMGroupManager getInstance() {
		return instance;
	}

	/**
	 * Loads the groups the logged-in user belongs to into memory.
	 */
	public void loadAllGroups() {
		String me = EMChatManager.getInstance().getCurrentUser();
		synchronized (this) {
			loadedGroupIds.clear();
			if (me == null)
				return;
			for (Map.Entry<String, List<String>> group : groups.entrySet()) {
				if (group.getValue().contains(me))
					loadedGroupIds.add(group.getKey());
			}
		}
	}

	/**
	 * The groups loadAllGroups loaded.
	 */
	public synchronized List<EMGroup> getAllGroups() {
		List<EMGroup> list = new ArrayList<EMGroup>();
		for (String id : loadedGroupIds)
			list.add(new EMGroup(id, groups.get(id)));
		return list;
	}

	synchronized void clearLoaded() {
		loadedGroupIds.clear();
	}
}
