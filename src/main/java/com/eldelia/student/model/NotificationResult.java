/*
 * Response wrapper pairing an integer content value with a time string, which is kept in whatever
 * format it was set.
 */
package com.eldelia.student.model;

public class NotificationResult extends BaseResult {
	private int content;
	private String currenttime;

	public int getContent() {
		return content;
	}

	public void setContent(int content) {
		this.content = content;
	}

	public String getCurrenttime() {
		return currenttime;
	}

	public void setCurrenttime(String currenttime) {
		this.currenttime = currenttime;
	}
	
}
