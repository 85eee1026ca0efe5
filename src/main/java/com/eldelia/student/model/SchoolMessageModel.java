/*
 * Models one board post: its author, text and date, the like and comment counts, whether it can
 * still be liked, its read state and its picture paths. It is Serializable with a List<String>
 * field, so the list given to setPicList must itself be serializable for the post to serialize.
 */
package com.eldelia.student.model;

import java.io.Serializable;
import java.util.List;

/**
 * One post of the school message board.
 */
public class SchoolMessageModel implements Serializable {
	/**
	 * A fixed version id. Serialized copies stay readable as long as this value is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private int schoolMessageID;
	private int userID;
	private String userName;
	private int userType;
	/**
	 * Grade and class joined with no separator.
	 */
	private String userClassName;
	private String schoolMessageContent;
	private String schoolMessageDate;
	/**
	 * goodCount and isgood are independent fields. Setting one never updates the other, so
	 * recording a like means setting both.
	 */
	private int goodCount;
	private int commentCount;
	/**
	 * 0 means it can still be liked.
	 */
	private int isgood;
	/**
	 * 1 = unread.
	 */
	private int readType;
	/**
	 * Null until set. The setter keeps the given list by reference, so later edits to that list
	 * show up here.
	 */
	private List<String> picList;

	public int getSchoolMessageID() {
		return schoolMessageID;
	}

	public void setSchoolMessageID(int schoolMessageID) {
		this.schoolMessageID = schoolMessageID;
	}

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

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getUserClassName() {
		return userClassName;
	}

	public void setUserClassName(String userClassName) {
		this.userClassName = userClassName;
	}

	public String getSchoolMessageContent() {
		return schoolMessageContent;
	}

	public void setSchoolMessageContent(String schoolMessageContent) {
		this.schoolMessageContent = schoolMessageContent;
	}

	public String getSchoolMessageDate() {
		return schoolMessageDate;
	}

	public void setSchoolMessageDate(String schoolMessageDate) {
		this.schoolMessageDate = schoolMessageDate;
	}

	public int getGoodCount() {
		return goodCount;
	}

	public void setGoodCount(int goodCount) {
		this.goodCount = goodCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getIsgood() {
		return isgood;
	}

	public void setIsgood(int isgood) {
		this.isgood = isgood;
	}

	public int getReadType() {
		return readType;
	}

	public void setReadType(int readType) {
		this.readType = readType;
	}

	public List<String> getPicList() {
		return picList;
	}

	public void setPicList(List<String> picList) {
		this.picList = picList;
	}
	
}
