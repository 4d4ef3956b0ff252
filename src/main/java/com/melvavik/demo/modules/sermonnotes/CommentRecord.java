/*
 * Holds one comment's id and body text, as parsed from a note's JSON.
 */
package com.melvavik.demo.modules.sermonnotes;

public class CommentRecord {
  public String id;
  public String body;

  public CommentRecord(String id, String body) {
    super();

    this.id = id;
    this.body = body;
  }
}
