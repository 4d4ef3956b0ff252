/*
 * A News subclass whose text is its own body and whose description has link-like tokens removed.
 */
package com.melvavik.demo.models;

@SuppressWarnings("unused")
public class Blog extends News {

    static final String LINK_PATTERN = "(http|https|ftp|mailto|tel):\\S+[/a-zA-Z0-9]";

    private String body;

    public String getBody() {
        return body;
    }

    @Override
    public String getDescription() {
        return super.getDescription().replaceAll(LINK_PATTERN, "");
    }

    @Override
    public String getText() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

}
