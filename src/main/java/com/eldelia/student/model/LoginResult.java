package com.eldelia.student.model;

/**
 * Login reply carrying the user; the user stays null unless the code is 1.
 */
public class LoginResult extends BaseResult {
	private UserModel userModel;

	public UserModel getUserModel() {
		return userModel;
	}

	public void setUserModel(UserModel userModel) {
		this.userModel = userModel;
	}
	
}
