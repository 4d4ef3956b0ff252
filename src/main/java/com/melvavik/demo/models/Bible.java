/*
 * Holds one Bible version as read with Gson. SerializedName maps the zip, shortname and image_url
 * JSON keys onto zipUrl, shortName and image, and the other fields match their keys by name.
 */
package com.melvavik.demo.models;

import com.google.gson.annotations.SerializedName;

/**
 * A Bible version offered by the server.
 */
public class Bible {

    private int id;
    private String url;
    @SerializedName("zip")
    private String zipUrl;
    /**
     * The hash and version values are stored as given, and nothing here checks them.
     */
    private String hash;
    private int version;
    private String name;
    /**
     * Gson fills shortName from shortname, so the field can be renamed freely but the annotation
     * must keep the JSON key.
     */
    @SerializedName("shortname")
    private String shortName;
    /**
     * Gson fills image from image_url, so changing this annotation would leave image null after
     * parsing.
     */
    @SerializedName("image_url")
    private String image;

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getHash() {
        return hash;
    }

    public int getVersion() {
        return version;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public String getImage() {
        return image;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
