package com.eldelia.student.model;

import java.util.List;

/**
 * One page of chat messages plus the page number to request next.
 */
public class TalkListResult extends BaseResult {
	/**
	 * Defaults to 0 when the response omits it.
	 */
	private int nextPage;
	/**
	 * Stays null until set, apart from nextPage. Check for null before iterating messages.
	 */
	private List<TalkModel> talkList;

	public int getNextPage() {
		return nextPage;
	}

	public void setNextPage(int nextPage) {
		this.nextPage = nextPage;
	}

	public List<TalkModel> getTalkList() {
		return talkList;
	}

	public void setTalkList(List<TalkModel> talkList) {
		this.talkList = talkList;
	}
	
}
