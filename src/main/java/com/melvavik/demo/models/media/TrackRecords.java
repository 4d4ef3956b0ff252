/*
 * Holds an id, caption, text, image string and an int count in a mutable bean with plain
 * accessors; the strings start null and the count at 0.
 */
package com.melvavik.demo.models.media;

public class TrackRecords {

    private String id;
    private String caption;
    private String text;
    private String img;
    /**
     * A plain int with no range check, so setCount accepts negative values as given.
     */
    private int count;

    public String getId() {
        return id;
    }

    public String getCaption() {
        return caption;
    }

    public String getText() {
        return text;
    }

    public String getImg() {
        return img;
    }

    public int getCount() {
        return count;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
