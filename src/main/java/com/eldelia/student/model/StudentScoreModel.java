/*
 * Describes one score record: an integer ID, a name, a date string, an integer send value, a
 * showList flag and the list of ScoreModel rows it contains.
 */
package com.eldelia.student.model;

import java.util.List;

public class StudentScoreModel {
	private int studentScoreID;
	private String studentScoreName;
	private String studentScoreDate;
	private int studentScoreSend;
	/**
	 * Defaults to false until set; it is a plain mutable flag with no logic attached.
	 */
	private boolean showList;
	/**
	 * Stored by reference exactly as passed to the setter, so later changes to the caller's list
	 * show through this model.
	 */
	private List<ScoreModel> scoreList;

	public int getStudentScoreID() {
		return studentScoreID;
	}

	public void setStudentScoreID(int studentScoreID) {
		this.studentScoreID = studentScoreID;
	}

	public String getStudentScoreName() {
		return studentScoreName;
	}

	public void setStudentScoreName(String studentScoreName) {
		this.studentScoreName = studentScoreName;
	}

	public String getStudentScoreDate() {
		return studentScoreDate;
	}

	public void setStudentScoreDate(String studentScoreDate) {
		this.studentScoreDate = studentScoreDate;
	}

	public int getStudentScoreSend() {
		return studentScoreSend;
	}

	public void setStudentScoreSend(int studentScoreSend) {
		this.studentScoreSend = studentScoreSend;
	}

	public boolean isShowList() {
		return showList;
	}

	public void setShowList(boolean showList) {
		this.showList = showList;
	}

	public List<ScoreModel> getScoreList() {
		return scoreList;
	}

	public void setScoreList(List<ScoreModel> scoreList) {
		this.scoreList = scoreList;
	}
	
}
