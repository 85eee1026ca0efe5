/*
 * Response wrapper for a page of StudentShopDetailModel entries, plus a next page number that
 * defaults to 0 when unset.
 */
package com.eldelia.student.model;

import java.util.List;

public class StudentShopListResult extends BaseResult {
	private int nextPage;
	private List<StudentShopDetailModel> shopList;

	public int getNextPage() {
		return nextPage;
	}

	public void setNextPage(int nextPage) {
		this.nextPage = nextPage;
	}

	public List<StudentShopDetailModel> getShopList() {
		return shopList;
	}

	public void setShopList(List<StudentShopDetailModel> shopList) {
		this.shopList = shopList;
	}
	
}
