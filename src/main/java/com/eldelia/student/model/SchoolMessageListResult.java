package com.eldelia.student.model;

import java.util.List;

/**
 * One page of school message posts plus the page number to request next.
 */
public class SchoolMessageListResult extends BaseResult {
	/**
	 * Defaults to 0 when the response omits it.
	 */
	private int nextPage;
	/**
	 * Stays null until set, apart from nextPage. Check for null before iterating posts.
	 */
	private List<SchoolMessageModel> schoolMessageList;

	public int getNextPage() {
		return nextPage;
	}

	public void setNextPage(int nextPage) {
		this.nextPage = nextPage;
	}

	public List<SchoolMessageModel> getSchoolMessageList() {
		return schoolMessageList;
	}

	public void setSchoolMessageList(List<SchoolMessageModel> schoolMessageList) {
		this.schoolMessageList = schoolMessageList;
	}
	
}
