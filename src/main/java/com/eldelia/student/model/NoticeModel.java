package com.eldelia.student.model;

/**
 * One notice; the detail reply also fills the content.
 */
public class NoticeModel {
	private int noticeID;
	/**
	 * 0 = unread, anything else = read; the detail parse leaves it at 0.
	 */
	private int noticeIsRead=0;
	private String noticeTitle;
	private String noticeDate;
	/**
	 * HTML.
	 */
	private String noticeContent;

	public int getNoticeID() {
		return noticeID;
	}

	public void setNoticeID(int noticeID) {
		this.noticeID = noticeID;
	}

	/**
	 * Test against 0, not 1, since any other value counts as read.
	 */
	public int getNoticeIsRead() {
		return noticeIsRead;
	}

	/**
	 * A model built from the detail reply reports unread until this is set.
	 */
	public void setNoticeIsRead(int noticeIsRead) {
		this.noticeIsRead = noticeIsRead;
	}

	public String getNoticeTitle() {
		return noticeTitle;
	}

	public void setNoticeTitle(String noticeTitle) {
		this.noticeTitle = noticeTitle;
	}

	public String getNoticeDate() {
		return noticeDate;
	}

	public void setNoticeDate(String noticeDate) {
		this.noticeDate = noticeDate;
	}

	/**
	 * Null on list entries until the detail reply fills it.
	 */
	public String getNoticeContent() {
		return noticeContent;
	}

	public void setNoticeContent(String noticeContent) {
		this.noticeContent = noticeContent;
	}
	
}
