/*
 * Response wrapper carrying one TeacherInfoModel in addition to whatever BaseResult holds.
 */
package com.eldelia.student.model;

public class TeacherInfoResult extends BaseResult {
	private TeacherInfoModel teacherInfo;

	public TeacherInfoModel getTeacherInfo() {
		return teacherInfo;
	}

	public void setTeacherInfo(TeacherInfoModel teacherInfo) {
		this.teacherInfo = teacherInfo;
	}
	
}
