package com.eldelia.student.model;

import java.io.Serializable;
import java.util.List;

/**
 * The logged-in parent account with its children; saved to UserModel.obj and in the saved-account
 * list.
 */
public class UserModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private int userID;
	private String userName;
	private String userPic;
	private List<UserChildModel> userChildList;
	/**
	 * Index into userChildList of the child being shown. The login parser never sets it, so it must
	 * start at 0.
	 */
	private int userChildIndex=0;
	/**
	 * Set by the login screen for the saved-account list; null for users built by the parser.
	 */
	private String loginName;
	/**
	 * Set by the login screen so a saved account can fill the password box.
	 */
	private String password;

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPic() {
		return userPic;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}

	public List<UserChildModel> getUserChildList() {
		return userChildList;
	}

	public void setUserChildList(List<UserChildModel> userChildList) {
		this.userChildList = userChildList;
	}

	public int getUserChildIndex() {
		return userChildIndex;
	}

	public void setUserChildIndex(int userChildIndex) {
		this.userChildIndex = userChildIndex;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
}
