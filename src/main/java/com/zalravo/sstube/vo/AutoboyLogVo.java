/*
 * Holds one log record of app version, OS, country, device and account details as plain getter and
 * setter pairs with no logic. It can be filled in one step through the nine-argument constructor,
 * or built empty and set field by field. Nothing here checks or formats any value.
 */
package com.zalravo.sstube.vo;

public class AutoboyLogVo {

    public int getIdentity() {
        return identity;
    }
    public void setIdentity(int identity) {
        this.identity = identity;
    }
    public int getVersionCode() {
        return versionCode;
    }
    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
    public String getVersionName() {
        return versionName;
    }
    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
    public String getOsVersion() {
        return osVersion;
    }
    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }
    public String getCountryCode() {
        return countryCode;
    }
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
    public String getFullVersionYn() {
        return fullVersionYn;
    }
    public void setFullVersionYn(String fullVersionYn) {
        this.fullVersionYn = fullVersionYn;
    }
    public String getRegDate() {
        return regDate;
    }
    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }
    public String getDeviceId() {
        return deviceId;
    }
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
    public AutoboyLogVo() {

    }
    
    /**
     * Takes its arguments in the same order the fields are declared, with accountName last. Seven
     * of the arguments are Strings, so swapping two of them still compiles and silently stores
     * each value in the wrong field.
     */
    public AutoboyLogVo(int identity, int versionCode, String versionName,
			String osVersion, String countryCode, String fullVersionYn,
			String regDate, String deviceId, String accountName) {
		super();
		this.identity = identity;
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.osVersion = osVersion;
		this.countryCode = countryCode;
		this.fullVersionYn = fullVersionYn;
		this.regDate = regDate;
		this.deviceId = deviceId;
		this.accountName = accountName;
	}
    
    public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	private int identity;
    private int versionCode;
    private String versionName;
    private String osVersion;
    private String countryCode;
    /**
     * fullVersionYn and regDate are plain Strings, so any text a caller sets is stored unchanged.
     */
    private String fullVersionYn;
    private String regDate;
    private String deviceId;
    private String accountName;
}
