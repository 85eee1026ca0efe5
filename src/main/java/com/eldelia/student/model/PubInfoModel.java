package com.eldelia.student.model;

/**
 * The company information shown on the login screen.
 */
public class PubInfoModel {
	private String info;
	private String tel;

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	/**
	 * Kept as text so leading zeros and separators survive.
	 */
	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
	
}
