/*
 * Plain holder for a follower's name and date, both stored as strings with no parsing.
 */
package com.melvavik.demo.models;

public class Follower {

    private String mFollowerName;
    private String mFollowerDate;

    public String getFollowerDate() {
        return mFollowerDate;
    }

    public String getFollowerName() {
        return mFollowerName;
    }

    public void setFollowerDate( String followerDate ) {
        this.mFollowerDate = followerDate;
    }

    public void setFollowerName( String followerName ) {
        this.mFollowerName = followerName;
    }
}
