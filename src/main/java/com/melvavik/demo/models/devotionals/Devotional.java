/*
 * Plain holder of a devotional's id, title, description and thumbnail. Unlike News and Post, it
 * has no body text and no parcel support.
 */
package com.melvavik.demo.models.devotionals;

public class Devotional {

    private int id;
    private String title;
    private String description;
    /**
     * The thumbnail is stored as an unchecked string, and nothing here loads or validates it.
     */
    private String thumbnail;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
