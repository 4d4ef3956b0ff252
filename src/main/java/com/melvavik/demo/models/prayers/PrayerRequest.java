/*
 * Mutable bean for one prayer request, filled through setters and read back through getters. Only
 * getDate transforms its value; all other getters return exactly what was set.
 */
package com.melvavik.demo.models.prayers;

import com.melvavik.demo.utils.DomainDateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

public class PrayerRequest {
	private String author;
	private int comments;
	/**
	 * Raw date string as supplied to setDate; getDate never returns it unchanged.
	 */
	private String date;
	private int id;
	/**
	 * setMembers stores the given set reference and getMembers returns that same object, so a
	 * change made through either is seen by both.
	 */
	private Set<Integer> members;
	private int prayers;
	private String text;
	private boolean isPrivate;
	private boolean isUrgent;	
	private boolean isMine;
	private boolean isAnonymous;
	private boolean followingByMe;
	
	
	public String getAuthor() {
		return author;
	}
	
	public int getComments() {
		return comments;
	}
	
	/**
	 * Parses the stored string with DomainDateUtils.parseRfc822 and reformats it as
	 * day.month.year, so a date of 5 March 2014 comes back as "05.03.2014". Locale.US keeps the
	 * digits ASCII whatever the device locale. A ParseException is swallowed and the empty string
	 * is returned.
	 */
	public String getDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
        Date dt = null;
        String strDate = "";
        try {
            dt = DomainDateUtils.parseRfc822(date);
            strDate = formatter.format(dt);
        } catch (ParseException e) { }

		return strDate;
	}

	public int getId() {
		return id;
	}
	public Set<Integer> getMembers() {
		return members;
	}
	public int getPrayers() {
		return prayers;
	}

	public String getText() {
		return text;
	}
	
	public boolean isAnonymous() {
		return isAnonymous;
	}
	
	public boolean isFollowingByMe() {
		return followingByMe;
	}
	
	public boolean isMine() {
		return isMine;
	}

	public boolean isPrivate() {
		return isPrivate;
	}

	public boolean isUrgent() {
		return isUrgent;
	}

	
	public void setAnonymous(boolean isAnonymous) {
		this.isAnonymous = isAnonymous;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setFollowingByMe(boolean followingByMe) {
		this.followingByMe = followingByMe;
	}
	
	public void setId(int id) {
		this.id = id;
	}

	public void setMembers(Set<Integer> members) {
		this.members = members;
	}

	public void setMine(boolean isMine) {
		this.isMine = isMine;
	}

	public void setPrayers(int prayers) {
		this.prayers = prayers;
	}

	public void setPrivate(boolean isPrivate) {
		this.isPrivate = isPrivate;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrgent(boolean isUrgent) {
		this.isUrgent = isUrgent;
	}
	

}
