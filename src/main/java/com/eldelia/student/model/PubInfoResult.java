/*
 * Response wrapper carrying one PubInfoModel in addition to BaseResult's fields.
 */
package com.eldelia.student.model;

public class PubInfoResult extends BaseResult {
	private PubInfoModel pubInfoModel;

	public PubInfoModel getPubInfoModel() {
		return pubInfoModel;
	}

	public void setPubInfoModel(PubInfoModel pubInfoModel) {
		this.pubInfoModel = pubInfoModel;
	}
	
	
}
