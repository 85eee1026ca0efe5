package com.eldelia.student.model;

/**
 * One comment on a school message post.
 */
public class SchoolMessageCommentModel {
	private int userID;
	private String userName;
	/**
	 * 0 marks a comment added locally that the server has not confirmed yet.
	 */
	private int commentID=0;
	private String commentContent;
	private String commentDate;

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

	/**
	 * Defaults to 0, so a comment built locally counts as unconfirmed until it gets an id.
	 */
	public int getCommentID() {
		return commentID;
	}

	public void setCommentID(int commentID) {
		this.commentID = commentID;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	/**
	 * Kept as the received text. Nothing here parses it.
	 */
	public String getCommentDate() {
		return commentDate;
	}

	public void setCommentDate(String commentDate) {
		this.commentDate = commentDate;
	}
	
}
