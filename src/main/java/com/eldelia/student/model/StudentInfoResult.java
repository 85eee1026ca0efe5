/*
 * Response wrapper that carries one StudentInfoModel on top of BaseResult's fields.
 */
package com.eldelia.student.model;

public class StudentInfoResult extends BaseResult {
	private StudentInfoModel studentInfo;

	public StudentInfoModel getStudentInfo() {
		return studentInfo;
	}

	public void setStudentInfo(StudentInfoModel studentInfo) {
		this.studentInfo = studentInfo;
	}
	
}
