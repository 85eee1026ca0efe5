/*
 * Holds a list of SchoolModel and can regroup it by city into a list of SchoolGroupModel entries.
 */
package com.eldelia.student.model;

import java.util.ArrayList;
import java.util.List;

public class SchoolListResult extends BaseResult {
	private List<SchoolModel> schoolList;

	public List<SchoolModel> getSchoolList() {
		return schoolList;
	}

	public void setSchoolList(List<SchoolModel> schoolList) {
		this.schoolList = schoolList;
	}

	/**
	 * Groups only consecutive schools that share a city, so the list must already be ordered by
	 * city; for example, cities A, A, B, A give three groups: A(2), B(1) and A(1). A null
	 * schoolList or a null city throws NullPointerException, and an empty list gives an empty
	 * result.
	 */
	public List<SchoolGroupModel> getSchoolGroup() {
		List<SchoolGroupModel> schoolGroup = new ArrayList<SchoolGroupModel>();
		String tag = "";
		List<SchoolModel> sList = null;
		SchoolGroupModel sGroup = null;
		for (SchoolModel model : schoolList) {
			if (!model.getCity().equals(tag)) {
				sGroup = new SchoolGroupModel();
				sList = new ArrayList<SchoolModel>();
				sGroup.setGroupName(model.getCity());
				sGroup.setSchoolList(sList);
				schoolGroup.add(sGroup);
				tag = model.getCity();
				// The new list is attached to its group before the first model is added, so later
				// adds through sList land in that same group.
				sList.add(model);
			} else {
				sList.add(model);
			}
		}
		return schoolGroup;
	}
}
