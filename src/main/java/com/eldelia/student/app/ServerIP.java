/*
 * Holds server addresses: a mutable school address that is empty until assigned, and three
 * endpoint constants that share one URL.
 */
package com.eldelia.student.app;

/**
 * API类
 */
public class ServerIP {

	public static String SchoolIP = "";
	public final static String SchoolList = "http://www.campus.example/SerAPK/SchInfo.aspx";
	public final static String PubInfo = "http://www.campus.example/SerAPK/SchInfo.aspx";
	public final static String UPAPK = "http://www.campus.example/SerAPK/SchInfo.aspx";

}
