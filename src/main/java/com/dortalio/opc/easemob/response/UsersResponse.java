package com.dortalio.opc.easemob.response;

import com.dortalio.opc.easemob.domain.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Users from UserServer/FindUser. errorInfo holds the server's message when the call failed;
 * users is empty until the server answers.
 */
public class UsersResponse {
	private String errorInfo;
	private List<User> users = new ArrayList<User>();

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public List<User> getUsers() {
		return users;
	}

	public void setUsers(List<User> users) {
		this.users = users;
	}
}
