package com.melvavik.demo.models.sermons;

/**
 * Sermon series bean. Every field except the campus id is kept as plain text.
 */
public class Series {
	private String Id;
	private String Date;
	private String Author;
	private String Title;
	private String Description;
	private String Image;
	/**
	 * The sermon count is stored as text, so callers must parse it before using it as a number.
	 */
	private String TotalSermons;
	
	/**
	 * Stays 0 until setCampusId is called.
	 */
	private int campus_id;
	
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
	 * @return the totalSermons
	 */
	public String getTotalSermons() {
		return TotalSermons;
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
	 * @param totalSermons the totalSermons to set
	 */
	public void setTotalSermons(String totalSermons) {
		TotalSermons = totalSermons;
	}
	
	/**
	 * Pairs with setCampusId, even though the names differ.
	 */
	public int getCampus() {
		return campus_id;
	}
	
	public void setCampusId(int campusId) {
		campus_id = campusId;
	}
}
