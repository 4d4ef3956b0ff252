/*
 * Top of the contact details tree: a title, social links and a list of Campus entries. Each campus
 * holds Department entries, and each department holds Contact entries.
 */
package com.melvavik.demo.models.contactus;

import java.util.List;

public class ContactUs {

    private String title;
    private String facebook;
    private String twitter;
    /**
     * The field and its accessors are spelled instagramm, so any code that reads or writes this
     * value must use that name.
     */
    private String instagramm;
    /**
     * The campuses list stays null until setCampuses is called, and the reference is stored as
     * passed.
     */
    private List<Campus> campuses;

    public String getTitle() {
        return title;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getTwitter() {
        return twitter;
    }

    public String getInstagramm() {
        return instagramm;
    }

    public List<Campus> getCampuses() {
        return campuses;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public void setInstagramm(String instagramm) {
        this.instagramm = instagramm;
    }

    public void setCampuses(List<Campus> campuses) {
        this.campuses = campuses;
    }
}
