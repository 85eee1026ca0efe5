/*
 * Holds the version string, download address and description of the release the server offers.
 * These are plain fields with getters and setters, and nothing is checked or converted.
 */
package com.eldelia.student.model;

/**
 * The latest app version offered by the update server.
 */
public class APKModel {
	private String apkVersion;
	private String apkUrl;
	private String apkDescription;

	public String getApkVersion() {
		return apkVersion;
	}

	public void setApkVersion(String apkVersion) {
		this.apkVersion = apkVersion;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public String getApkDescription() {
		return apkDescription;
	}

	public void setApkDescription(String apkDescription) {
		this.apkDescription = apkDescription;
	}
	
}
