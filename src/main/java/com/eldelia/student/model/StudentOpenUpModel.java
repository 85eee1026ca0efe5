package com.eldelia.student.model;

/**
 * The handling status of a student: its state and the remark on it.
 */
public class StudentOpenUpModel {
	private String studentName;
	/**
	 * Kept as text. Nothing here checks it against a fixed set of values.
	 */
	private String openUpType;
	/**
	 * The remark on the state.
	 */
	private String rhbl;

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getOpenUpType() {
		return openUpType;
	}

	public void setOpenUpType(String openUpType) {
		this.openUpType = openUpType;
	}

	public String getRhbl() {
		return rhbl;
	}

	public void setRhbl(String rhbl) {
		this.rhbl = rhbl;
	}
	
}
