/*
 * Response wrapper carrying one NoticeModel alongside the fields BaseResult holds.
 */
package com.eldelia.student.model;

public class NoticeDetailResult extends BaseResult {
	private NoticeModel noticeModel;

	public NoticeModel getNoticeModel() {
		return noticeModel;
	}

	public void setNoticeModel(NoticeModel noticeModel) {
		this.noticeModel = noticeModel;
	}
	
}
