/*
 * Response wrapper holding three unread counters: two notice counts distinguished by the suffixes
 * 0 and 1, plus a school message count.
 */
package com.eldelia.student.model;

public class NoticeUnreadResult extends BaseResult {
	/**
	 * All three are primitive ints, so they read as 0 until set.
	 */
	private int noticeUnread0;
	private int noticeUnread1;
	private int schoolMessageUnread;

	public int getNoticeUnread0() {
		return noticeUnread0;
	}

	public void setNoticeUnread0(int noticeUnread0) {
		this.noticeUnread0 = noticeUnread0;
	}

	public int getNoticeUnread1() {
		return noticeUnread1;
	}

	public void setNoticeUnread1(int noticeUnread1) {
		this.noticeUnread1 = noticeUnread1;
	}

	public int getSchoolMessageUnread() {
		return schoolMessageUnread;
	}

	public void setSchoolMessageUnread(int schoolMessageUnread) {
		this.schoolMessageUnread = schoolMessageUnread;
	}
}
