/*
 * Holds one school's city, id, name and server address. It is Serializable and has only String and
 * int fields, so it serializes as is.
 */
package com.eldelia.student.model;

import java.io.Serializable;

/**
 * One school of the school list; schoolIP is the server address used for that school.
 */
public class SchoolModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String city;
	private int schoolID;
	private String schoolName;
	/**
	 * Stored as given, with no check of its format.
	 */
	private String schoolIP;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getSchoolID() {
		return schoolID;
	}

	public void setSchoolID(int schoolID) {
		this.schoolID = schoolID;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getSchoolIP() {
		return schoolIP;
	}

	public void setSchoolIP(String schoolIP) {
		this.schoolIP = schoolIP;
	}
	
}
