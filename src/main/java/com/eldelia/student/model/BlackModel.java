/*
 * Plain data holder with a name, an integer ID and an integer role, each exposed through a getter
 * and setter with no validation; the ints default to 0.
 */
package com.eldelia.student.model;

public class BlackModel {
	private String blackUserName;
	private int blackUserID;
	private int blackrole;

	public int getBlackrole() {
		return blackrole;
	}

	public void setBlackrole(int blackrole) {
		this.blackrole = blackrole;
	}

	public int getBlackUserID() {
		return blackUserID;
	}

	public void setBlackUserID(int blackUserID) {
		this.blackUserID = blackUserID;
	}

	public String getBlackUserName() {
		return blackUserName;
	}

	public void setBlackUserName(String blackUserName) {
		this.blackUserName = blackUserName;
	}
}
