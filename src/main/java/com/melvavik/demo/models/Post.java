/*
 * Holds a reading-plan post and passes it through a Parcel. The id is final and given to the
 * constructor, so CREATOR reads it first and hands it to new Post before filling the other fields.
 * The write order and the read order must stay identical.
 */
package com.melvavik.demo.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * A reading-plan post.
 */
public class Post implements Parcelable {

    /**
     * The id cannot change after construction, since the field is final and has no setter.
     */
    private final int id;
    private String title;
    private Date published;
    private String author;
    private String body;
    private String copyright;
    private String audio;

    public Post(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Date getPublished() {
        return published;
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

    public String getAudio() {
        return audio;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPublished(Date published) {
        this.published = published;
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

    public void setAudio(String audio) {
        this.audio = audio;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        // writeLong takes a primitive, so a null published date is written as Long.MIN_VALUE, and
        // the reader turns that value back into null.
        dest.writeLong(published != null ? published.getTime() : Long.MIN_VALUE);
        dest.writeString(author);
        dest.writeString(body);
        dest.writeString(copyright);
        dest.writeString(audio);
    }

    public static final Parcelable.Creator<Post> CREATOR = new Parcelable.Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel in) {
            // The id must be the first value read, as it was the first one written, because the
            // constructor needs it before any other field.
            Post post = new Post(in.readInt());
            post.title = in.readString();
            long published = in.readLong();
            post.published = published != Long.MIN_VALUE ? new Date(published) : null;
            post.author = in.readString();
            post.body = in.readString();
            post.copyright = in.readString();
            post.audio = in.readString();
            return post;
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };
}
