package com.eldelia.student.model;

import java.util.List;

/**
 * The assessments of the current child.
 */
public class AssessListResult extends BaseResult {
	/**
	 * The accessor names keep the spelling the parser uses.
	 */
	private List<AssessModel> asessList;

	/**
	 * Stays null until set, so check it before iterating.
	 */
	public List<AssessModel> getAsessList() {
		return asessList;
	}

	public void setAsessList(List<AssessModel> asessList) {
		this.asessList = asessList;
	}
	
}
