/*
 * Holds one photo's id, caption, text, full URL and preview URL as strings in a mutable bean, with
 * a plain getter and setter for each and no checks; all start null.
 */
package com.melvavik.demo.models.media;

public class Photo {

    private String id;
    private String caption;
    private String text;
    private String url;
    /**
     * Stored apart from url; nothing here ties the two together.
     */
    private String urlPreview;

    public String getId() {
        return id;
    }

    public String getCaption() {
        return caption;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlPreview() {
        return urlPreview;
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

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlPreview(String urlPreview) {
        this.urlPreview = urlPreview;
    }
}
