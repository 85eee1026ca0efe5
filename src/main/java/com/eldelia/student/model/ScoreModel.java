/*
 * Plain holder of nine string fields with paired getters and setters. Every value is kept as text,
 * so no parsing, rounding or range checks happen here.
 */
package com.eldelia.student.model;

public class ScoreModel {
	private String km;
	private String fs;
	private String njmc;
	private String bjmc;
	private String njjt;
	private String bjjt;
	private String j_mc;

	public String getKm() {
		return km;
	}

	public void setKm(String km) {
		this.km = km;
	}

	public String getFs() {
		return fs;
	}

	public void setFs(String fs) {
		this.fs = fs;
	}

	/**
	 * 班级均分
	 * @return
	 */
	public String getBjjf(){
		return bjjf;
	}
	public void setBjjf(String bjjf){
		this.bjjf = bjjf;
	}
	/**
	 * 年级均分
	 * @return
	 */
	public String getNjjf(){
		return njjf;
	}
	public void setNjjf(String njjf){
		this.njjf = njjf;
	}
	/**
	 * These two fields are declared after their accessors; Java allows this, and they behave like
	 * the other fields.
	 */
	private String bjjf;
	private String njjf;

	public String getBjmc() {
		return bjmc;
	}

	public void setBjmc(String bjmc) {
		this.bjmc = bjmc;
	}

	public String getNjmc() {
		return njmc;
	}

	public void setNjmc(String njmc) {
		this.njmc = njmc;
	}

	public String getBjjt() {
		return bjjt;
	}

	public void setBjjt(String bjjt) {
		this.bjjt = bjjt;
	}

	public String getNjjt() {
		return njjt;
	}

	public void setNjjt(String njjt) {
		this.njjt = njjt;
	}

	public String getJ_mc() {
		return j_mc;
	}

	public void setJ_mc(String j_mc) {
		this.j_mc = j_mc;
	}

}
