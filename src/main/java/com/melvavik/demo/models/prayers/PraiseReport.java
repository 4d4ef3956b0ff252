/*
 * Holds one praise report as a mutable bean: id, text, answer, a date kept as a string, privacy
 * and anonymity flags, an author name and an int comment count, each with a plain getter and
 * setter.
 */
package com.melvavik.demo.models.prayers;

public class PraiseReport {

    private int id;
    private String text;
    private String answer;
    /**
     * Kept as the raw string passed to setDate; no parsing or format check happens here.
     */
    private String date;
    private boolean isPrivate;
    private boolean isAnonymous;
    private String author;
    private int comments;

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getAnswer() {
        return answer;
    }

    public String getDate() {
        return date;
    }

    /**
     * The boolean getters use the is- form and the setters drop it (setPrivate, setAnonymous), so
     * bean tools see properties named private and anonymous.
     */
    public boolean isPrivate() {
        return isPrivate;
    }

    public boolean isAnonymous() {
        return isAnonymous;
    }

    public String getAuthor() {
        return author;
    }

    public int getComments() {
        return comments;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public void setAnonymous(boolean isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }
}
