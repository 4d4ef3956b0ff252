/*
 * Holds one live-stream entry: title, link, campus, channel, start date, duration and description,
 * plus the daytimeOff, channelOff and nameOff flags and a separate daytimeText. It is a plain bean
 * with no logic, and each value is set and read through its accessor.
 */
package com.melvavik.demo.models;

import java.util.Date;

public class Live {

    private int id;
    private String title;
    private String link;
    private String campus;
    /**
     * startDate is null until set, and nothing here derives it from daytimeText.
     */
    private Date startDate;
    private String channel;
    /**
     * All three off flags start as false, the Java default, until a setter changes them.
     */
    private boolean daytimeOff;
    private boolean channelOff;
    private boolean nameOff;
    /**
     * daytimeText is held as text beside startDate, and nothing here keeps the two in step.
     */
    private String daytimeText;
    /**
     * duration is an int with no unit fixed here, and it is stored apart from startDate, so
     * nothing here computes an end time.
     */
    private int duration;
    private String description;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getCampus() {
        return campus;
    }

    public Date getStartDate() {
        return startDate;
    }

    public String getChannel() {
        return channel;
    }

    public boolean isDaytimeOff() {
        return daytimeOff;
    }

    public boolean isChannelOff() {
        return channelOff;
    }

    public boolean isNameOff() {
        return nameOff;
    }

    public String getDaytimeText() {
        return daytimeText;
    }

    public int getDuration() {
        return duration;
    }

    public String getDescription() {
        return description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setCampus(String campus) {
        this.campus = campus;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDaytimeOff(boolean daytimeOff) {
        this.daytimeOff = daytimeOff;
    }

    public void setChannelOff(boolean channelOff) {
        this.channelOff = channelOff;
    }

    public void setNameOff(boolean nameOff) {
        this.nameOff = nameOff;
    }

    public void setDaytimeText(String daytimeText) {
        this.daytimeText = daytimeText;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
