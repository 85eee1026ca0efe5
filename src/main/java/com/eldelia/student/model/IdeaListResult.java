package com.eldelia.student.model;

import java.util.List;

/**
 * One page of feedback messages plus the page number to request next.
 */
public class IdeaListResult extends BaseResult {
	/**
	 * Defaults to 0 when the response omits it.
	 */
	private int nextPage;
	/**
	 * Stays null until set, apart from nextPage. Check for null before iterating a page.
	 */
	private List<IdeaModel> ideaList;

	public int getNextPage() {
		return nextPage;
	}

	public void setNextPage(int nextPage) {
		this.nextPage = nextPage;
	}

	public List<IdeaModel> getIdeaList() {
		return ideaList;
	}

	public void setIdeaList(List<IdeaModel> ideaList) {
		this.ideaList = ideaList;
	}
	
}
