/*
 * Pairs an author's id and name, both strings, in a mutable bean with plain getters and setters.
 */
package com.melvavik.demo.models.sermons;

public class Author {

    private String authorId;
    private String authorName;

    public String getAuthorId() {
        return authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }
}
