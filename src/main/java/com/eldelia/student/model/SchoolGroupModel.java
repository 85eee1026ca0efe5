package com.eldelia.student.model;

import java.util.List;

/**
 * The schools of one city.
 */
public class SchoolGroupModel {
	private String groupName;
	/**
	 * Kept as given; the caller fills it after setting it.
	 */
	private List<SchoolModel> schoolList;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public List<SchoolModel> getSchoolList() {
		return schoolList;
	}

	/**
	 * With null here, SchoolListAdapter treats the group as having no schools.
	 */
	public void setSchoolList(List<SchoolModel> schoolList) {
		this.schoolList = schoolList;
	}
	
}
