/*
 * Holds one app version record: a numeric code, a name, a registration date, a type, a force flag
 * and a target version. It has plain getters and setters with no logic, and AutoboyAuthVo holds
 * one as a nested field.
 */
package com.zalravo.sstube.vo;

public class VersionVo {
	private int appVersionCode;
	private String appVersionName;
	private String regDate;
	private int versionType;
	/**
	 * forceYn is kept as a String, so any text a caller sets is stored without checking.
	 */
	private String forceYn;
	private int targetVersion;
	
	public int getAppVersionCode() {
		return appVersionCode;
	}
	public void setAppVersionCode(int appVersionCode) {
		this.appVersionCode = appVersionCode;
	}
	public String getAppVersionName() {
		return appVersionName;
	}
	public void setAppVersionName(String appVersionName) {
		this.appVersionName = appVersionName;
	}
	public String getRegDate() {
		return regDate;
	}
	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}
	public int getVersionType() {
		return versionType;
	}
	public void setVersionType(int versionType) {
		this.versionType = versionType;
	}
	public String getForceYn() {
		return forceYn;
	}
	public void setForceYn(String forceYn) {
		this.forceYn = forceYn;
	}
	public int getTargetVersion() {
		return targetVersion;
	}
	public void setTargetVersion(int targetVersion) {
		this.targetVersion = targetVersion;
	}
	
	
}
