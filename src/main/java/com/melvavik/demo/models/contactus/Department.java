/*
 * Holds one department of a campus, with its title, address, phone, email and site strings and a
 * list of Contact people.
 */
package com.melvavik.demo.models.contactus;

import java.util.List;

public class Department {

    private String title;
    private String address;
    private String phone;
    private String email;
    /**
     * This link is named site here, while Campus and Contact name the same kind of value web.
     */
    private String site;
    /**
     * The contacts list stays null until setContacts is called, and the list reference is stored
     * as given.
     */
    private List<Contact> contacts;

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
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

    public List<Contact> getContacts() {
        return contacts;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
    }
}
