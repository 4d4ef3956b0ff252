/*
 * Plain holder of one contact person: title, position, phone, email and web as strings, each null
 * until set. Department keeps a list of these contacts.
 */
package com.melvavik.demo.models.contactus;

public class Contact {

    private String title;
    private String position;
    private String phone;
    private String email;
    /**
     * The web value is an unchecked string, and nothing here validates it as a link.
     */
    private String web;

    public String getTitle() {
        return title;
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

    public String getWeb() {
        return web;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public void setWeb(String web) {
        this.web = web;
    }
}
