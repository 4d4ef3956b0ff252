/*
 * A blog entry that can be sent through an Android Parcel and sorts by its position field.
 */
package com.melvavik.demo.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ChurchBlog implements Parcelable, Comparable<ChurchBlog> {
    private int id;
    private String title;
    private String body;
    private String image;
    private String video;
    private int video_length;
    private int position;

    public ChurchBlog() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: id, title, body, image,
     * video, video_length, position. Changing one without the other shifts every later field.
     */
    protected ChurchBlog(Parcel in) {
        id = in.readInt();
        title = in.readString();
        body = in.readString();
        image = in.readString();
        video = in.readString();
        video_length = in.readInt();
        position = in.readInt();
    }

    /**
     * Ascending by position: 2 against 5 gives a negative result, and equal positions give 0.
     */
    @Override
    public int compareTo(ChurchBlog another) {
        int compareVal = another.getPosition();
        return Integer.valueOf(position).compareTo(compareVal);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBody() {
        return body;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public int getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getVideo() {
        return video;
    }

    public int getVideo_length() {
        return video_length;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setVideo_length(int video_length) {
        this.video_length = video_length;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor above.
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(body);
        dest.writeString(image);
        dest.writeString(video);
        dest.writeInt(video_length);
        dest.writeInt(position);
    }

    /**
     * Android rebuilds instances from a parcel through this CREATOR field, using the Parcel
     * constructor.
     */
    public static final Creator<ChurchBlog> CREATOR = new Creator<ChurchBlog>() {
        @Override
        public ChurchBlog createFromParcel(Parcel in) {
            return new ChurchBlog(in);
        }

        @Override
        public ChurchBlog[] newArray(int size) {
            return new ChurchBlog[size];
        }
    };
}
