// Stands in for the Easemob chat server's client (com.easemob.chat.EMGroup): a group the
// logged-in user belongs to, as EMGroupManager keeps it (its id serves as its name).
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {

	private final String groupName;
	private final List<String> members;

	EMGroup(String groupName, List<String> members) {
		this.groupName = groupName;
		this.members = members == null ? new ArrayList<String>() : new ArrayList<String>(members);
	}

	public String getGroupName() {
		return groupName;
	}

	public List<String> getMembers() {
		return members;
	}
}
