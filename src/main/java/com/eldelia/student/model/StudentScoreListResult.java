/*
 * Response wrapper for a page of StudentScoreModel entries, with a total count and a next page
 * number.
 */
package com.eldelia.student.model;

import java.util.List;

public class StudentScoreListResult extends BaseResult {
	/**
	 * Explicit defaults: sumnum starts at 0 and nextPage at 1, so an unset response points at page
	 * 1, whereas the notice and shop list results default to 0.
	 */
	private int sumnum=0;
	private int nextPage=1;
	private List<StudentScoreModel> studentScoreList;

	public int getSumnum() {
		return sumnum;
	}

	public void setSumnum(int sumnum) {
		this.sumnum = sumnum;
	}

	public int getNextPage() {
		return nextPage;
	}

	public void setNextPage(int nextPage) {
		this.nextPage = nextPage;
	}

	public List<StudentScoreModel> getStudentScoreList() {
		return studentScoreList;
	}

	public void setStudentScoreList(List<StudentScoreModel> studentScoreList) {
		this.studentScoreList = studentScoreList;
	}
	
}
