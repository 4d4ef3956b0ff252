/*
 * Holds one sermon note's header fields and its ordered list of theses.
 */
package com.melvavik.demo.modules.sermonnotes;

import java.util.ArrayList;

public class SermonNoteRecord {
  public String id;
  public String title;
  public String author;
  public String date;
  public ArrayList<ThesesRecord> theses = new ArrayList<ThesesRecord>();
}
