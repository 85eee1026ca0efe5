/*
 * Holds one entry with a title, a date and a money amount, all kept as strings, so amounts are
 * neither parsed nor checked here.
 */
package com.eldelia.student.model;

public class StudentShopDetailModel {
	private String shopTitle;
	private String shopDate;
	private String shopMoney;

	public String getShopTitle() {
		return shopTitle;
	}

	public void setShopTitle(String shopTitle) {
		this.shopTitle = shopTitle;
	}

	public String getShopDate() {
		return shopDate;
	}

	public void setShopDate(String shopDate) {
		this.shopDate = shopDate;
	}

	public String getShopMoney() {
		return shopMoney;
	}

	public void setShopMoney(String shopMoney) {
		this.shopMoney = shopMoney;
	}
}
