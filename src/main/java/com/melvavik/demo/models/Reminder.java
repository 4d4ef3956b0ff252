/*
 * A reminder record whose fields map to JSON keys through Gson annotations.
 */
package com.melvavik.demo.models;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class Reminder {

    /**
     * SerializedName fixes the wire key, so renaming a Java field does not change the JSON it
     * reads or writes.
     */
    @SerializedName("reminder_id")
    private int reminderID;

    @SerializedName("section_id")
    private int sectionID;

    @SerializedName("title")
    private String title;

    @SerializedName("message")
    private String message;

    /**
     * A boolean flag, read through isSound.
     */
    @SerializedName("sound")
    private boolean sound;

    /**
     * An integer count held in the JSON key "badge".
     */
    @SerializedName("badge")
    private int badge;

    /**
     * Assigns every field, and it is the only constructor, so code that builds a Reminder must
     * supply all six values.
     */
    public Reminder(int reminderID, int sectionID, String title, String message, boolean sound, int badge) {
        this.reminderID = reminderID;
        this.sectionID = sectionID;
        this.title = title;
        this.message = message;
        this.sound = sound;
        this.badge = badge;

    }

    public int getBadge() {
        return badge;
    }

    public String getMessage() {
        return message;
    }

    public int getReminderID() {
        return reminderID;
    }

    public int getSectionID() {
        return sectionID;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSound() {
        return sound;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setReminderID(int reminderID) {
        this.reminderID = reminderID;
    }

    public void setSectionID(int sectionID) {
        this.sectionID = sectionID;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
