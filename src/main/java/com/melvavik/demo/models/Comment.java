/*
 * Plain holder of a comment's id, author, text and date, with no logic.
 */
package com.melvavik.demo.models;

public class Comment {

    private int id;
    private String author;
    private String text;
    /**
     * The date stays as text, and nothing here parses it or orders comments by it.
     */
    private String date;

    public int getId() {
        return id;
    }

    public String getAuthor() {
        return author;
    }

    public String getText() {
        return text;
    }

    public String getDate() {
        return date;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
