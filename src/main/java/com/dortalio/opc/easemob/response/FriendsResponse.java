package com.dortalio.opc.easemob.response;

import com.dortalio.opc.easemob.domain.User;

import java.util.List;

/**
 * Friends or found users from UserServer/FindFriend and FindNear. errorInfo holds the server's
 * message when the call failed; friends is set on success.
 */
public class FriendsResponse {
	private String errorInfo;
	private List<User> friends;

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public List<User> getFriends() {
		return friends;
	}

	public void setFriends(List<User> friends) {
		this.friends = friends;
	}
}
