package com.eldelia.student.model;

/**
 * Reply to a sent chat message.
 */
public class TalkSendResult extends BaseResult {
	/**
	 * Text, like LinkmanModel.postid, so compare with equals.
	 */
	private String postid;

	public String getPostid() {
		return postid;
	}

	public void setPostid(String postid) {
		this.postid = postid;
	}
	
}
