/*
 * A teacher profile that mirrors the student profile, with subject and the class-head marker in
 * place of the student number. All fields are strings except the int id, and every value is stored
 * as given with no checks.
 */
package com.eldelia.student.model;

/**
 * The profile of a teacher.
 */
public class TeacherInfoModel {
	private int id;
	private String name;
	private String pic;
	private String sex;
	private String phone;
	private String grade;
	/**
	 * Named clazz because class is a reserved word in Java.
	 */
	private String clazz;
	/**
	 * Free text, with no fixed set of subjects enforced.
	 */
	private String subject;
	/**
	 * Whether the teacher heads the class, kept as the raw text received.
	 */
	private String manager;
	private String remark;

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

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getClazz() {
		return clazz;
	}

	public void setClazz(String clazz) {
		this.clazz = clazz;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getManager() {
		return manager;
	}

	public void setManager(String manager) {
		this.manager = manager;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	
}
