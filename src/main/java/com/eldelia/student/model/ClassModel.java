package com.eldelia.student.model;

import java.io.Serializable;

/**
 * The class a child belongs to.
 */
public class ClassModel implements Serializable {
	/**
	 * An explicit id keeps serialized instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * An int, so it reads 0 until set.
	 */
	private int classID;
	/**
	 * Already ends with the class suffix the parser appends.
	 */
	private String className;

	public int getClassID() {
		return classID;
	}

	public void setClassID(int classID) {
		this.classID = classID;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}
	
}
