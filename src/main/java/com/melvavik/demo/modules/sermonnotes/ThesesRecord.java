/*
 * One thesis of a sermon note with its id, name, body, position and links text. comments starts as
 * an empty list, and the comment dialog edits its first entry.
 */
package com.melvavik.demo.modules.sermonnotes;

import java.util.ArrayList;

public class ThesesRecord {

    public String id;
    public String name;
    public String body;
    public int position;
    public String links;
    public ArrayList<CommentRecord> comments = new ArrayList<>();

    public ThesesRecord(String id, String name, String body, int position, String links) {
        this.id = id;
        this.name = name;
        this.body = body;
        this.position = position;
        this.links = links;

    }
}
