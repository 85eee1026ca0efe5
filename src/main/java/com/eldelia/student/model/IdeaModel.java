package com.eldelia.student.model;

/**
 * One message of the feedback list.
 */
public class IdeaModel {
	/**
	 * The record id, used as the paging cursor.
	 */
	private int contentid;
	/**
	 * The sender id.
	 */
	private int id;
	private String name;
	private String content;
	private String date;
	/**
	 * No response key fills this, so it stays null unless set.
	 */
	private String pic;

	public int getContentid() {
		return contentid;
	}

	public void setContentid(int contentid) {
		this.contentid = contentid;
	}

	/**
	 * This is the sender, not the record. The record id is contentid.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Kept as the received text. Nothing here parses it.
	 */
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
	
}
