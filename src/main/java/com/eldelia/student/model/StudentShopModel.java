/*
 * Flat holder of seventeen string fields: student name, sex, grade, class and date, followed by
 * twelve fields named by short forms or ending in money. Each field has a plain getter and setter,
 * and none of them validates or converts. Every value stays a string, so any arithmetic on amounts
 * requires parsing by the caller.
 */
package com.eldelia.student.model;

public class StudentShopModel {
	/**
	 * Every field starts as null until its setter is called.
	 */
	private String studentName;
	private String studentSex;
	private String gradeName;
	private String className;
	private String date;
	private String ye;
	private String ck;
	private String ts;
	/**
	 * xf and rj each appear three times: plain, with a tb prefix and with a gc prefix.
	 */
	private String xf;
	private String tbxf;
	private String gcxf;
	private String rj;
	private String tbrj;
	private String gcrj;
	/**
	 * These three money fields are strings like the rest, so formatting such as decimal places is
	 * kept exactly as set.
	 */
	private String qcmoney;
	private String bzmoney;
	private String kkmoney;

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getStudentSex() {
		return studentSex;
	}

	public void setStudentSex(String studentSex) {
		this.studentSex = studentSex;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getYe() {
		return ye;
	}

	public void setYe(String ye) {
		this.ye = ye;
	}

	public String getCk() {
		return ck;
	}

	public void setCk(String ck) {
		this.ck = ck;
	}

	public String getTs() {
		return ts;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}

	public String getXf() {
		return xf;
	}

	public void setXf(String xf) {
		this.xf = xf;
	}

	public String getTbxf() {
		return tbxf;
	}

	public void setTbxf(String tbxf) {
		this.tbxf = tbxf;
	}

	public String getGcxf() {
		return gcxf;
	}

	public void setGcxf(String gcxf) {
		this.gcxf = gcxf;
	}

	public String getRj() {
		return rj;
	}

	public void setRj(String rj) {
		this.rj = rj;
	}

	public String getTbrj() {
		return tbrj;
	}

	public void setTbrj(String tbrj) {
		this.tbrj = tbrj;
	}

	public String getGcrj() {
		return gcrj;
	}

	public void setGcrj(String gcrj) {
		this.gcrj = gcrj;
	}

	public String getQcmoney() {
		return qcmoney;
	}

	public void setQcmoney(String qcmoney) {
		this.qcmoney = qcmoney;
	}

	public String getBzmoney() {
		return bzmoney;
	}

	public void setBzmoney(String bzmoney) {
		this.bzmoney = bzmoney;
	}

	public String getKkmoney() {
		return kkmoney;
	}

	public void setKkmoney(String kkmoney) {
		this.kkmoney = kkmoney;
	}
}
