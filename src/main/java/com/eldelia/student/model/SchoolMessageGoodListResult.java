package com.eldelia.student.model;

/**
 * The names of those who liked a post.
 */
public class SchoolMessageGoodListResult extends BaseResult {
	/**
	 * Comma-joined names, "" when nobody liked it.
	 */
	private String content;

	/**
	 * String.split on "" returns one empty element, not zero. Test for "" before counting names.
	 */
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
}
