/*
 * Holds one ad log record as plain getter and setter pairs over private fields, with no logic or
 * checking of its own. A caller either fills it through the five-argument constructor or builds it
 * empty and uses the setters. identity, actionType and regDate can only be set through their
 * setters.
 */
package com.zalravo.sstube.vo;

public class AdLogVo {

    public int getIdentity() {
        return identity;
    }
    public void setIdentity(int identity) {
        this.identity = identity;
    }
    public int getAdvId() {
        return advId;
    }
    public void setAdvId(int advId) {
        this.advId = advId;
    }
    public String getCountryCode() {
        return countryCode;
    }
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
    public String getAppVersion() {
        return appVersion;
    }
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
    public String getOsVersion() {
        return osVersion;
    }
    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }
    public String getOsKind() {
        return osKind;
    }
    public void setOsKind(String osKind) {
        this.osKind = osKind;
    }
    public String getRegDate() {
        return regDate;
    }
    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public AdLogVo() {

    }

    /**
     * Sets only the advertisement and device fields. identity and actionType stay 0 and regDate
     * stays null until their setters are called.
     */
    public AdLogVo(int advId, String countryCode, String appVersion, String osVersion, String osKind) {
        super();
        this.advId = advId;
        this.countryCode = countryCode;
        this.appVersion = appVersion;
        this.osVersion = osVersion;
        this.osKind = osKind;
    }

    /**
     * regDate is kept as a String, so no date format is checked or enforced here.
     */
    private int identity;
    private int actionType;
    private int advId;
    private String countryCode;
    private String appVersion;
    private String osVersion;
    private String osKind;
    private String regDate;
    public int getActionType() {
        return actionType;
    }
    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

}
