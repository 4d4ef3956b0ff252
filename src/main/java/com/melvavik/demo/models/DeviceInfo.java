/*
 * Plain holder of device and app details: app type, platform, OS and app version strings, the
 * screen size as two ints, and the device name and id. It has no logic, and each value is set and
 * read through its own getter and setter.
 */
package com.melvavik.demo.models;

public class DeviceInfo {

    private int cid;
    private String appType;
    private String platform;
    /**
     * The field and its accessors are spelled osVerstion, so any code that sets or reads the OS
     * version must use that spelling.
     */
    private String osVerstion;
    private String appVersion;
    /**
     * Screen width and height are plain ints with no unit or orientation fixed here, and both stay
     * 0 until set.
     */
    private int screenWidth;
    private int screenHeight;
    private String deviceName;
    private String deviceId;

    public int getCid() {
        return cid;
    }

    public String getAppType() {
        return appType;
    }

    public String getPlatform() {
        return platform;
    }

    public String getOsVerstion() {
        return osVerstion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setOsVerstion(String osVerstion) {
        this.osVerstion = osVerstion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
