/*
 * Plain holder for one assessment: its id, title, text and date, plus the student, teacher and
 * subject names. Fields stay 0 or null until their setters are called, and nothing validates them.
 */
package com.eldelia.student.model;

/**
 * One teacher assessment of a student.
 */
public class AssessModel {
	/**
	 * An int that defaults to 0 when never set.
	 */
	private int assessID;
	private String assessTitle;
	private String assessContent;
	/**
	 * Kept as the received text. Nothing parses it here, so sorting or reformatting by date is up
	 * to the reader of the model.
	 */
	private String assessDate;
	private String studentName;
	private String teacherName;
	/**
	 * The subject.
	 */
	private String km;

	public int getAssessID() {
		return assessID;
	}

	public void setAssessID(int assessID) {
		this.assessID = assessID;
	}

	public String getAssessTitle() {
		return assessTitle;
	}

	public void setAssessTitle(String assessTitle) {
		this.assessTitle = assessTitle;
	}

	public String getAssessContent() {
		return assessContent;
	}

	public void setAssessContent(String assessContent) {
		this.assessContent = assessContent;
	}

	public String getAssessDate() {
		return assessDate;
	}

	public void setAssessDate(String assessDate) {
		this.assessDate = assessDate;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getKm() {
		return km;
	}

	public void setKm(String km) {
		this.km = km;
	}
	
}
