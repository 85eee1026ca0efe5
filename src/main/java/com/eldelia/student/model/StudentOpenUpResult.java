/*
 * Response wrapper that adds a single StudentOpenUpModel to BaseResult; the getter returns null
 * until the setter is called.
 */
package com.eldelia.student.model;

public class StudentOpenUpResult extends BaseResult {
	private StudentOpenUpModel studentOpenUpModel;

	public StudentOpenUpModel getStudentOpenUpModel() {
		return studentOpenUpModel;
	}

	public void setStudentOpenUpModel(StudentOpenUpModel studentOpenUpModel) {
		this.studentOpenUpModel = studentOpenUpModel;
	}
	
}
