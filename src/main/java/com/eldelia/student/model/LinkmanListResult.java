package com.eldelia.student.model;

import java.util.List;

/**
 * One page of conversations plus the page number to request next.
 */
public class LinkmanListResult extends BaseResult {
	/**
	 * Defaults to 0 when the response omits it.
	 */
	private int nextPage;
	/**
	 * Stays null until set, apart from nextPage. Check for null before iterating a page.
	 */
	private List<LinkmanModel> linkmanList;

	public int getNextPage() {
		return nextPage;
	}

	public void setNextPage(int nextPage) {
		this.nextPage = nextPage;
	}

	public List<LinkmanModel> getLinkmanList() {
		return linkmanList;
	}

	public void setLinkmanList(List<LinkmanModel> linkmanList) {
		this.linkmanList = linkmanList;
	}
	
}
