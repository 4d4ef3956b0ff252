/*
 * An id and a title in a mutable bean; id defaults to 0 and title to null.
 */
package com.melvavik.demo.models.groups;

public class Category {

    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
