/*
 * One child of the account: its id, name and picture, its ClassModel and its FunctionModel list.
 * ClassModel and FunctionModel are both Serializable, so the object serializes whole as long as
 * the list object passed in is serializable too.
 */
package com.eldelia.student.model;

import java.io.Serializable;
import java.util.List;

/**
 * One child of the account, with its class and the functions enabled for it.
 */
public class UserChildModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private int userID;
	private String userName;
	private String userPic;
	private ClassModel classModel;
	/**
	 * Null until set. It is stored as the given list reference, not a copy.
	 */
	private List<FunctionModel> functionList;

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

	public ClassModel getClassModel() {
		return classModel;
	}

	public void setClassModel(ClassModel classModel) {
		this.classModel = classModel;
	}

	public List<FunctionModel> getFunctionList() {
		return functionList;
	}

	public void setFunctionList(List<FunctionModel> functionList) {
		this.functionList = functionList;
	}
	
}
