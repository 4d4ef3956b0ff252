/*
 * Holds a news item and carries it between Android components as a Parcelable. writeToParcel and
 * CREATOR must write and read the same fields in the same order: a leading 1 or 0 marks a Blog,
 * then come id, title, the published time and six strings, and for a Blog its body comes last.
 * createFromParcel uses that marker to rebuild the right class, so a Blog passed as News comes
 * back as a Blog.
 */
package com.melvavik.demo.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * A news item; also the base of Blog, which travels through the same parcel with its body.
 */
public class News implements Parcelable {

    private int id;
    private String title;
    private Date published;
    private String author;
    private String description;
    private String text;
    private String thumbnail;
    private String image;
    private String url;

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

    public String getDescription() {
        return description;
    }

    public String getText() {
        return text;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public void setId(int id) {
        this.id = id;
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

    public void setDescription(String description) {
        this.description = description;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so this returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Blog marker is written first so the reader can pick which class to create before
        // reading any field.
        boolean blog = this instanceof Blog;
        dest.writeInt(blog ? 1 : 0);
        dest.writeInt(id);
        dest.writeString(title);
        // writeLong cannot carry null, so a missing published date is written as Long.MIN_VALUE
        // and the reader maps it back.
        dest.writeLong(published != null ? published.getTime() : Long.MIN_VALUE);
        dest.writeString(author);
        dest.writeString(description);
        dest.writeString(text);
        dest.writeString(thumbnail);
        dest.writeString(image);
        dest.writeString(url);
        if (blog) {
            dest.writeString(((Blog) this).getBody());
        }
    }

    public static final Parcelable.Creator<News> CREATOR = new Parcelable.Creator<News>() {
        @Override
        public News createFromParcel(Parcel in) {
            News news = in.readInt() == 1 ? new Blog() : new News();
            news.id = in.readInt();
            news.title = in.readString();
            long published = in.readLong();
            // Long.MIN_VALUE becomes null again, the reverse of the mapping in writeToParcel.
            news.published = published != Long.MIN_VALUE ? new Date(published) : null;
            news.author = in.readString();
            news.description = in.readString();
            news.text = in.readString();
            news.thumbnail = in.readString();
            news.image = in.readString();
            news.url = in.readString();
            // The body is read only for a Blog, matching the extra string that writeToParcel
            // writes last for a Blog.
            if (news instanceof Blog) {
                ((Blog) news).setBody(in.readString());
            }
            return news;
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };
}
