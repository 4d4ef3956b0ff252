/*
 * Holds one staff member's contact card as a mutable bean: an int id plus string name, position,
 * phone, email, site, twitter, facebook, image and bio, each read and written through a plain
 * getter and setter.
 */
package com.melvavik.demo.models.staff;

public class Employee {

    /**
     * Defaults to 0 when never set; nothing here keeps ids unique or positive.
     */
    private int id;
    private String name;
    private String position;
    /**
     * Contact values are stored as the raw strings passed in, null included, with no format check
     * on phone, email or site.
     */
    private String phone;
    private String email;
    private String site;
    private String twitter;
    private String facebook;
    private String image;
    private String bio;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPosition() {
        return position;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getSite() {
        return site;
    }

    public String getTwitter() {
        return twitter;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getImage() {
        return image;
    }

    public String getBio() {
        return bio;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }
}
