package com.eldelia.student.model;

/**
 * One teacher, or one chat group: group rows keep the grade id in pic and the class id in subject,
 * with an empty manager.
 */
public class TeacherModel {
	private int id;
	private String name;
	private String pic;
	private String subject;
	private String manager;
	/**
	 * True for chat group rows; the teacher parse never sets it.
	 */
	private boolean isQunZu=false;
	/**
	 * View state, not response data: whether the row is ticked.
	 */
	private boolean selected=false;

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

	/**
	 * On a group row this holds the grade id, not a picture.
	 */
	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	/**
	 * On a group row this holds the class id, not a subject.
	 */
	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * Empty on group rows, so it alone cannot tell a group from a teacher with empty manager text.
	 * Use getIsQunZu for that.
	 */
	public String getManager() {
		return manager;
	}

	public void setManager(String manager) {
		this.manager = manager;
	}

	public boolean getIsQunZu() {
		return isQunZu;
	}

	public void setIsQunZu(boolean isQunZu) {
		this.isQunZu = isQunZu;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
}
