/*
 * Carries one devotional entry and lets Android pass it between components as a Parcelable.
 * writeToParcel flattens the fields in a fixed order, and the protected Parcel constructor,
 * reached through CREATOR, reads them back in that same order. The date is sent as epoch
 * milliseconds, with -1 standing for a missing date.
 */
package com.melvavik.demo.models.devotionals;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Devotion implements Parcelable {

    private String audio;
    private String author;
    private String body;
    private String copyright;
    private String createdAt;
    /**
     * This is the only field with a special encoding: it travels as a long, while createdAt and
     * updatedAt travel as plain strings.
     */
    private Date date;
    private int devotionalId;
    private int id;
    private int length;
    private String title;
    private String updatedAt;

    public Devotion() {
    }

    /**
     * Reads must follow the exact sequence writeToParcel uses; moving or adding one read shifts
     * every later value into the wrong field.
     */
    protected Devotion(Parcel in) {
        id = in.readInt();
        devotionalId = in.readInt();
        title = in.readString();
        body = in.readString();
        author = in.readString();
        long date = in.readLong();
        // -1 marks a null date written by writeToParcel, so it is restored as null rather than as
        // a Date one millisecond before the epoch.
        this.date = date != -1 ? new Date(date) : null;
        audio = in.readString();
        copyright = in.readString();
        length = in.readInt();
        createdAt = in.readString();
        updatedAt = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public String getAudio() {
        return audio;
    }

    public String getAuthor() {
        return author;
    }

    public String getBody() {
        return body;
    }

    public String getCopyright() {
        return copyright;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Date getDate() {
        return date;
    }

    public int getDevotionalId() {
        return devotionalId;
    }

    public int getId() {
        return id;
    }

    public int getLength() {
        return length;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDevotionalId(int devotionalId) {
        this.devotionalId = devotionalId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(devotionalId);
        dest.writeString(title);
        dest.writeString(body);
        dest.writeString(author);
        // getTime gives milliseconds since the epoch; null is written as -1 so the long slot is
        // still present and later reads stay aligned.
        dest.writeLong(date != null ? date.getTime() : -1);
        dest.writeString(audio);
        dest.writeString(copyright);
        dest.writeInt(length);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
    }

    /**
     * Android calls createFromParcel to rebuild a Devotion from its parcel and newArray to size
     * typed arrays.
     */
    public static final Parcelable.Creator<Devotion> CREATOR = new Parcelable.Creator<Devotion>() {
        @Override
        public Devotion createFromParcel(Parcel in) {
            return new Devotion(in);
        }

        @Override
        public Devotion[] newArray(int size) {
            return new Devotion[size];
        }
    };
}
