/*
 * Plain holder of a Twitter account's id, name and avatar. The id is kept as a string rather than
 * a number, so no numeric parsing or overflow applies.
 */
package com.melvavik.demo.models;

public class TwitterAccount {

    private String id;
    private String name;
    private String avatar;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
