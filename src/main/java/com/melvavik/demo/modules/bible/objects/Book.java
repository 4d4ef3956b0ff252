package com.melvavik.demo.modules.bible.objects;

import java.util.ArrayList;

/**
 * One book of a bible version: its row id, number, names, testament (0 Old, 1 New) and chapters.
 */
public class Book {

	public int id;
	public int number;
	public String name;
	public String shortName;
	public int testament;
	public ArrayList<Chapter> chapters = new ArrayList<Chapter>();
	public int chaptersCount;
	/** Sticker drawable id, set by StickerListAdapter. */
	public int bitmap;

	public Book(int id, int number, String name, String shortName, int testament) {
		this.id = id;
		this.number = number;
		this.name = name;
		this.shortName = shortName;
		this.testament = testament;
	}
}
