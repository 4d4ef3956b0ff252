/*
 * Holds one tweet's id, text, user name and avatar. The creation time is stored as a raw string
 * and reformatted each time it is read.
 */
package com.melvavik.demo.models;

import com.melvavik.demo.utils.DomainDateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Tweet {
    /**
     * The raw string from setCreatedAt, parsed only inside getCreatedAt.
     */
    private String mTwitCreatedAt;

    private String id;

    private String text;

    private String username;

    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    /**
     * Parses the stored string with DomainDateUtils.parseRfc822 and reformats it as hour:minute
     * followed by day.month.year in the US locale.
     */
    public String getCreatedAt() {
        // A new formatter on each call, so no formatter is shared between threads.
        SimpleDateFormat cfDateFormat = new SimpleDateFormat("HH:mm dd.MM.yyyy", Locale.US);
        String formatedDate = "";
        try {
            formatedDate = cfDateFormat.format(DomainDateUtils.parseRfc822(mTwitCreatedAt));
        } catch (ParseException e) {
            // an unparseable date leaves the result empty
        }
        return formatedDate;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return username;
    }

    public String getText() {
        return text;
    }

    /**
     * Returns the same field as getAvatar.
     */
    public String getTwitAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCreatedAt(String createdAt) {
        this.mTwitCreatedAt = createdAt;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The screen name is stored in the username field, which getName reads.
     */
    public void setName(String screenName) {
        this.username = screenName;
    }

    public void setText(String text) {
        this.text = text;
    }
}
