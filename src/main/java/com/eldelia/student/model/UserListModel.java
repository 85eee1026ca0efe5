package com.eldelia.student.model;

import java.io.Serializable;
import java.util.List;

/**
 * The saved accounts offered on the login screen; saved to UserList.obj.
 */
public class UserListModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<UserModel> userList;

	public List<UserModel> getUserList() {
		return userList;
	}

	public void setUserList(List<UserModel> userList) {
		this.userList = userList;
	}
	
}
