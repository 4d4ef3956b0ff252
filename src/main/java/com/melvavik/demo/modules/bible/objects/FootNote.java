/*
 * Pairs a word with its explanation text in two public fields.
 */
package com.melvavik.demo.modules.bible.objects;

public class FootNote {

	public String word;
	public String explanation;

	public FootNote(String word, String explanation) {
		this.word = word;
		this.explanation = explanation;
	}
}
