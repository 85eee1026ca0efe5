/*
 * A student profile with an int id and string fields for name, picture, sex, phone, grade, class,
 * student number and remark. Nothing is parsed or checked: unset strings stay null and the id
 * stays 0.
 */
package com.eldelia.student.model;

/**
 * The profile of a student.
 */
public class StudentInfoModel {
	private int id;
	private String name;
	private String pic;
	private String sex;
	private String phone;
	private String grade;
	/**
	 * Named clazz because class is a Java keyword and can't be used as a field name.
	 */
	private String clazz;
	/**
	 * Held as text, so any leading zeros are kept.
	 */
	private String studentNum;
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

	public String getStudentNum() {
		return studentNum;
	}

	public void setStudentNum(String studentNum) {
		this.studentNum = studentNum;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	
}
