/*
 * Plain holder of a user's name, email and phone as strings; the setters store each value as
 * given, with no validation or formatting.
 */
package com.melvavik.demo.models;

public class UserInfo {

    private String name;
    private String email;
    private String phone;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
