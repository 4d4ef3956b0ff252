/*
 * Holds an event's details and orders events by start date through Comparable. Because of this
 * ordering, lists of events can be sorted chronologically with Collections.sort or kept in a
 * sorted collection.
 */
package com.melvavik.demo.models;

import java.util.Date;

public class Event implements Comparable<Event> {

    private int id;
    private String title;
    private Date startDate;
    /**
     * The end date plays no part in ordering.
     */
    private Date endDate;
    private String address;
    private String description;
    private String image;
    private String text;
    private String contact;

    /**
     * Orders events by start date.
     */
    @Override
    public int compareTo(Event another) {
        // This dereferences startDate on both events, so each event being compared needs a start
        // date or a NullPointerException is thrown. Two events starting at the same instant
        // compare as 0, so a stable sort keeps their prior order.
        return startDate.compareTo(another.startDate);
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public String getAddress() {
        return address;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getText() {
        return text;
    }

    public String getContact() {
        return contact;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }
}
