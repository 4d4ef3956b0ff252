/*
 * A chapter's id and number, plus a verse list that starts empty and a separately set verseCount.
 */
package com.melvavik.demo.modules.bible.objects;

import java.util.ArrayList;

public class Chapter {

	public int id;
	public int number;
	public int verseCount;
	public ArrayList<Verse> verses = new ArrayList<Verse>();

	public Chapter(int id, int number) {
		this.id = id;
		this.number = number;
	}
}
