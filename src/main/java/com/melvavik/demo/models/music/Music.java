/*
 * Immutable value holder for one audio item: the constructor sets all seven final fields and the
 * class offers only getters, so an instance never changes after it is built.
 */
package com.melvavik.demo.models.music;

public class Music {
	private final int id;
	private final String title;
	private final String type;
	private final String image;
	private final String audio;
	private final int audioId;
	private final int length;
	
	
	
	/**
	 * Arguments map one-to-one onto the fields in declaration order; no value is checked, so null
	 * strings are stored as given.
	 */
	public Music(int id, String title, String type, String image,
			String audio, int audioId, int length) {
		super();
		this.id = id;
		this.title = title;
		this.type = type;
		this.image = image;
		this.audio = audio;
		this.audioId = audioId;
		this.length = length;
	}
	public String getAudio() {
		return audio;
	}
	public int getAudioId() {
		return audioId;
	}
	public int getId() {
		return id;
	}
	public String getImage() {
		return image;
	}
	public int getLength() {
		return length;
	}
	public String getTitle() {
		return title;
	}
	public String getType() {
		return type;
	}
	
	
}
