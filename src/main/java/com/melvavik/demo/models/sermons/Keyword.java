/*
 * Keyword with a string id and name; instances order by name ignoring case, so sorting puts
 * "apple" before "Banana".
 */
package com.melvavik.demo.models.sermons;

public class Keyword implements Comparable<Keyword> {
	private String keywordId;
	private String keywordName;
	
	public String getId() {
		return keywordId;
	}
	
	public String getName() {
		return keywordName;
	}
	
	public void setId(String keywordId) {
		this.keywordId = keywordId;
	}
	
	public void setName(String keywordName) {
		this.keywordName = keywordName;
	}
	
	/**
	 * Compares only the names; ids play no part in the ordering.
	 */
	@Override
	public int compareTo(Keyword k) {
		return keywordName.compareToIgnoreCase(k.getName());
	}
}
