package com.eldelia.student.model;

import java.util.List;

/**
 * The teachers and chat groups of the current child.
 */
public class TeacherListResult extends BaseResult {
	/**
	 * Returned as stored; callers add the groups to it.
	 */
	private List<TeacherModel> teacherList;
	private List<TeacherModel> qunZuList;

	/**
	 * Returns the same list object on every call, so groups added to it show in later calls.
	 */
	public List<TeacherModel> getTeacherList() {
		return teacherList;
	}

	public void setTeacherList(List<TeacherModel> teacherList) {
		this.teacherList = teacherList;
	}

	public List<TeacherModel> getQunZuList() {
		return qunZuList;
	}

	public void setQunZuList(List<TeacherModel> qunZuList) {
		this.qunZuList = qunZuList;
	}
	
}
