/*
 * Response wrapper that carries one StudentShopModel, returned unchanged by its getter, alongside
 * BaseResult's fields.
 */
package com.eldelia.student.model;

public class StudentShopResult extends BaseResult {
	private StudentShopModel studentShopModel;

	public StudentShopModel getStudentShopModel() {
		return studentShopModel;
	}

	public void setStudentShopModel(StudentShopModel studentShopModel) {
		this.studentShopModel = studentShopModel;
	}
	
}
