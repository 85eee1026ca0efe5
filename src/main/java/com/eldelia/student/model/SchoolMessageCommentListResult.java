/*
 * Inherits resultCode from BaseResult. The comment list is null until setSchoolMessageCommentList
 * is called, and nextPage stays 0 unless set.
 */
package com.eldelia.student.model;

import java.util.List;

/**
 * One page of comments plus the page number to request next.
 */
public class SchoolMessageCommentListResult extends BaseResult {
	private int nextPage;
	private List<SchoolMessageCommentModel> schoolMessageCommentList;

	public int getNextPage() {
		return nextPage;
	}

	public void setNextPage(int nextPage) {
		this.nextPage = nextPage;
	}

	public List<SchoolMessageCommentModel> getSchoolMessageCommentList() {
		return schoolMessageCommentList;
	}

	public void setSchoolMessageCommentList(List<SchoolMessageCommentModel> schoolMessageCommentList) {
		this.schoolMessageCommentList = schoolMessageCommentList;
	}
	
}
