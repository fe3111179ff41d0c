/*
 * Mutable holder for terminal details returned by getDeviceInfo: identifiers, hardware and
 * firmware versions, PSAM number, screen light and battery readings. Every field is a
 * package-private String that stays null until its setter is called, and nothing here parses or
 * range-checks the values.
 */
package com.cylalix.yjjflib.utils;

public class Device {
    /**
     * 终端号
     */
    String terminalId;
    /**
     * 终端唯一标识
     */
    String uid;
    /**
     * 硬件版本号
     */
    String hardVersion;
    /**
     * Screen light is kept as text; the getter and setter pass the string through unchanged.
     */
    String screenLight;

    /**
     * psam卡终端号
     */
    String psamNo;
    /**
     * 终端固件版本号
     */
    String softVersion;
    /**
     * Battery level and percentage are separate strings, with no conversion between them in this
     * class.
     */
    String batteryLevel;
    String batteryPercentage;


    public String getBatteryPercentage() {
        return batteryPercentage;
    }

    public String getBatteryLevel() {
        return this.batteryLevel;
    }

    public void setBatteryLevel(String batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public String getHardVersion() {
        return this.hardVersion;
    }

    public void setHardVersion(String hardVersion) {
        this.hardVersion = hardVersion;
    }

    public String getPsamNo() {
        return this.psamNo;
    }

    public void setPsamNo(String psamNo) {
        this.psamNo = psamNo;
    }

    public String getScreenLight() {
        return this.screenLight;
    }

    public void setScreenLight(String screenLight) {
        this.screenLight = screenLight;
    }

    public String getSoftVersion() {
        return this.softVersion;
    }

    public void setSoftVersion(String softVersion) {
        this.softVersion = softVersion;
    }

    public String getTerminalId() {
        return this.terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setBatteryPercentage(String batteryPercentage) {
        this.batteryPercentage = batteryPercentage;
    }
}
