/*
 * Gson-mapped flags stored as strings; each is...Off method is true only for exactly "1", so null,
 * "0" or "true" all read as false.
 */
package com.melvavik.demo.models.configuration.settings;

public class LiveCustomization {

    String daytime_text = "";
    String channel_off = "0";
    String daytime_off = "0";
    String name_off = "0";

    public String getDaytimeText() {
        return daytime_text;
    }

    public boolean isChannelOff() {
        return "1".equals(channel_off);
    }

    public boolean isDaytimeOff() {
        return "1".equals(daytime_off);
    }

    public boolean isNameOff() {
        return "1".equals(name_off);
    }

}
