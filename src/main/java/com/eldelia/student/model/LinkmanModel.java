/*
 * Holds one conversation row: the post id and title, the sender's id, name and picture, the
 * receivers' ids and names, the latest content, its time and an unread count. Every setter stores
 * its value as given, and no field is checked or derived from another.
 */
package com.eldelia.student.model;

/**
 * One conversation in the contact list.
 */
public class LinkmanModel {
	private int flag;
	/**
	 * A String, unlike the int senderID, so it is compared as text.
	 */
	private String postid;
	private String title;
	private int senderID;
	private String senderName;
	private String senderPic;
	/**
	 * Comma-separated.
	 */
	private String receiverIDs;
	private String receiverNames;
	private String content;
	private String createtime;
	/**
	 * A plain int with no bounds enforced; it is 0 until set.
	 */
	private int unreadNum;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getPostid() {
		return postid;
	}

	public void setPostid(String postid) {
		this.postid = postid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getSenderID() {
		return senderID;
	}

	public void setSenderID(int senderID) {
		this.senderID = senderID;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getSenderPic() {
		return senderPic;
	}

	public void setSenderPic(String senderPic) {
		this.senderPic = senderPic;
	}

	public String getReceiverIDs() {
		return receiverIDs;
	}

	public void setReceiverIDs(String receiverIDs) {
		this.receiverIDs = receiverIDs;
	}

	public String getReceiverNames() {
		return receiverNames;
	}

	public void setReceiverNames(String receiverNames) {
		this.receiverNames = receiverNames;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public int getUnreadNum() {
		return unreadNum;
	}

	public void setUnreadNum(int unreadNum) {
		this.unreadNum = unreadNum;
	}
	
}
