package com.melvavik.demo.models.sermons;

import com.melvavik.demo.utils.SafeParser;

/**
 * Sermon bean with two kinds of length. Audio length is parsed to an int when read, while video
 * length is returned as the raw string.
 */
public class Sermon {
	private String Id;
	private String Date;
	private String Author;
	private String Title;
	private String Description;
	private String Image;
	private String Video;
	private String Audio;
	private String VideoLength;
	/**
	 * The numeric ids are separate from the Video and Audio strings, and they stay 0 until set.
	 */
	private int videoId;
    private int audioId;
	private String AudioLength;
	/**
	 * Stays 0 until setCampusId is called.
	 */
	private int CampusId;
	
	/**
	 * @return the id
	 */
	public String getId() {
		return Id;
	}
	/**
	 * @return the date
	 */
	public String getDate() {
		return Date;
	}
	/**
	 * @return the author
	 */
	public String getAuthor() {
		return Author;
	}
	/**
	 * @return the title
	 */
	public String getTitle() {
		return Title;
	}
	/**
	 * @return the description
	 */
	public String getDescription() {
		return Description;
	}
	/**
	 * @return the image
	 */
	public String getImage() {
		return Image;
	}
	
	/**
	 * @return the video
	 */
	public String getVideo() {
		return Video;
	}
	
	public int getVideoId() {
		return videoId;
	}
	
	/**
	 * Returned unparsed, unlike getAudioLength.
	 */
	public String getVideoLength() {
		return VideoLength;
	}

    /**
	 * @return the audio
	 */
	public String getAudio() {
		return Audio;
	}

    public int getAudioId() {
        return audioId;
    }
	
	/**
	 * Parsed again on every call rather than cached, with 0 passed to SafeParser as the default
	 * value.
	 */
	public int getAudioLength() {
		return SafeParser.parseInt(AudioLength, 0);
	}
	
	public int getCampusId() {
		return CampusId;
	}
	
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		Id = id;
	}
	
	/**
	 * @param date the date to set
	 */
	public void setDate(String date) {
		Date = date;
	}
	
	/**
	 * @param author the author to set
	 */
	public void setAuthor(String author) {
		Author = author;
	}
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		Title = title;
	}
	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		Description = description;
	}
	/**
	 * @param image the image to set
	 */
	public void setImage(String image) {
		Image = image;
	}
	
	/**
	 * @param video the video to set
	 */
	public void setVideo(String video) {
		Video = video;
	}

    /**
	 * @param audio the audio to set
	 */
	public void setAudio(String audio) {
		Audio = audio;
	}
	
	public void setVideoLength(String videoLength) {
		VideoLength = videoLength;
	}

    public void setAudioId(int audioId) {
        this.audioId = audioId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }
	
	public void setAudioLength(String audioLength) {
		AudioLength = audioLength;
	}
	
	public void setCampusId(int campusId) {
		CampusId = campusId;
	}
}
