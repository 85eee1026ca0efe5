/*
 * Response wrapper for a page of NoticeModel entries together with a next page number; both are
 * stored as given.
 */
package com.eldelia.student.model;

import java.util.List;

public class NoticeListResult extends BaseResult {
	/**
	 * Defaults to 0 when never set.
	 */
	private int nextPage;
	private List<NoticeModel> noticeList;

	public int getNextPage() {
		return nextPage;
	}

	public void setNextPage(int nextPage) {
		this.nextPage = nextPage;
	}

	public List<NoticeModel> getNoticeList() {
		return noticeList;
	}

	public void setNoticeList(List<NoticeModel> noticeList) {
		this.noticeList = noticeList;
	}
	
}
