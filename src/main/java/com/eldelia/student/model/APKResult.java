/*
 * Response wrapper that adds a single APKModel to the fields inherited from BaseResult.
 */
package com.eldelia.student.model;

public class APKResult extends BaseResult {
	private APKModel apkModel;

	public APKModel getApkModel() {
		return apkModel;
	}

	public void setApkModel(APKModel apkModel) {
		this.apkModel = apkModel;
	}
	
}
