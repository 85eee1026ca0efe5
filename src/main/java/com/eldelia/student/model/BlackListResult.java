package com.eldelia.student.model;

import java.util.List;

/**
 * One page of the blacklist plus the page number to request next.
 */
public class BlackListResult extends BaseResult {
	/**
	 * Defaults to 0 when the response omits it.
	 */
	private int nextPage;
	/**
	 * Stays null until set, apart from nextPage. Check for null before iterating a page.
	 */
	private List<BlackModel> blackList;

	public int getNextPage() {
		return nextPage;
	}

	public void setNextPage(int nextPage) {
		this.nextPage = nextPage;
	}

	public List<BlackModel> getBlackList() {
		return blackList;
	}

	public void setBlackList(List<BlackModel> blackList) {
		this.blackList = blackList;
	}
	
}
