/*
 * Plain data holder for one contact entry: ten string fields, each with a getter and a setter that
 * store and return the value as given, with no checks or conversion.
 */
package com.melvavik.demo.models.departmentcomponents;

public class Contacts {
    /**
     * Every field starts null and stays null until its setter runs, so code reading a getter must
     * handle null for entries that were never filled.
     */
    private String mContactsDescription;
    private String mContactsEmail;
    private String mContactsFacebook;
    private String mContactsImage;
    private String mContactsName;
    private String mContactsNotes;
    private String mContactsPhone;
    private String mContactsPosition;
    private String mContactsSite;
    private String mContactsTwitter;

    /**
     * Getters return the stored reference directly, so an empty string set earlier comes back as
     * an empty string, not null.
     */
    public String getContactsDescription() {
        return mContactsDescription;
    }

    public String getContactsEmail() {
        return mContactsEmail;
    }

    public String getContactsFacebook() {
        return mContactsFacebook;
    }

    public String getContactsImage() {
        return mContactsImage;
    }

    public String getContactsName() {
        return mContactsName;
    }

    public String getContactsNotes() {
        return mContactsNotes;
    }

    public String getContactsPhone() {
        return mContactsPhone;
    }

    public String getContactsPosition() {
        return mContactsPosition;
    }

    public String getContactsSite() {
        return mContactsSite;
    }

    public String getContactsTwitter() {
        return mContactsTwitter;
    }

    /**
     * Setters overwrite the previous value every time, and passing null clears the field.
     */
    public void setContactsDescription(String contactsDescription) {
        mContactsDescription = contactsDescription;
    }

    public void setContactsEmail(String contactsEmail) {
        mContactsEmail = contactsEmail;
    }

    public void setContactsFacebook(String contactsFacebook) {
        mContactsFacebook = contactsFacebook;
    }

    public void setContactsImage(String contactsImage) {
        mContactsImage = contactsImage;
    }

    public void setContactsName(String contactsName) {
        mContactsName = contactsName;
    }

    public void setContactsNotes(String contactsNotes) {
        mContactsNotes = contactsNotes;
    }

    public void setContactsPhone(String contactsPhone) {
        mContactsPhone = contactsPhone;
    }

    public void setContactsPosition(String contactsPosition) {
        mContactsPosition = contactsPosition;
    }

    public void setContactsSite(String contactsSite) {
        mContactsSite = contactsSite;
    }

    public void setContactsTwitter(String contactsTwitter) {
        mContactsTwitter = contactsTwitter;
    }
}
