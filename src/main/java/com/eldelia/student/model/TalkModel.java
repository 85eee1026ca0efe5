/*
 * One chat message: the sender's id, name, picture and type, the text, a picture, an audio clip
 * with its length, and a date. The setters don't enforce the non-null rule in the class comment,
 * so whoever builds a message must pass "" for the parts it lacks. The ID field doubles as the
 * delivery state described on it.
 */
package com.eldelia.student.model;

/**
 * One chat message. pic, audio, content and senderPic are never null; unused parts are "".
 */
public class TalkModel {
	/**
	 * 0 = local send pending, -1 = sent but not confirmed, above 0 = server id.
	 */
	private int ID;
	private int senderID;
	private String senderName;
	private String senderPic;
	/**
	 * 1 = student, anything else = teacher.
	 */
	private int senderType;
	private String content;
	private String pic;
	private String audio;
	/**
	 * Kept as text, not a number; nothing converts it here.
	 */
	private String audioLength;
	private String date;

	/**
	 * Accessor names follow the capitalised field, getID and setID.
	 */
	public int getID() {
		return ID;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public int getSenderID() {
		return senderID;
	}

	public void setSenderID(int senderID) {
		this.senderID = senderID;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getSenderPic() {
		return senderPic;
	}

	public void setSenderPic(String senderPic) {
		this.senderPic = senderPic;
	}

	public int getSenderType() {
		return senderType;
	}

	public void setSenderType(int senderType) {
		this.senderType = senderType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public String getAudioLength() {
		return audioLength;
	}

	public void setAudioLength(String audioLength) {
		this.audioLength = audioLength;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
	
}
