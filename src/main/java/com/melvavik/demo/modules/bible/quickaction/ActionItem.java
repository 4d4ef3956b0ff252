/*
 * Holds the data for one quick-action entry: a numeric action id, an optional title, icon and
 * thumbnail, and selected and sticky flags. The four-argument-free constructors all delegate to
 * the three-argument one, so any value they leave out stays null or -1.
 */
package com.melvavik.demo.modules.bible.quickaction;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class ActionItem {

	private Drawable icon;
	private Bitmap thumb;
	private String title;
	/**
	 * -1 marks an item created without an id; the no-argument and icon-only constructors pass it
	 * explicitly.
	 */
	private int actionId = -1;
	private boolean selected;
	private boolean sticky;
	
	/**
	 * Constructors
	 */
	public ActionItem() {
		this(-1, null, null);
	}
	
	public ActionItem(int actionId, Drawable icon) {
		this(actionId, null, icon);
	}
	
	public ActionItem(int actionId, String title) {
		this(actionId, title, null);
	}
	
	/**
	 * Thumbnail, selected and sticky are not taken here; they stay null and false until their
	 * setters are called.
	 */
	public ActionItem(int actionId, String title, Drawable icon) {
		this.title = title;
		this.icon = icon;
		this.actionId = actionId;
	}
	
	public ActionItem(Drawable icon) {
		this(-1, null, icon);
	}
	
	/**
	 * Getters
	 */
	public int getActionId() {
		return actionId;
	}
	
	public Drawable getIcon() {
		return this.icon;
	}
	
	public Bitmap getThumb() {
		return this.thumb;
	}
	
	public String getTitle() {
		return this.title;
	}
	
	public boolean isSelected() {
		return this.selected;
	}
	
	public boolean isSticky() {
		return this.sticky;
	}
	
	/**
	 * Setters
	 */
	public void setActionId(int actionId) {
		this.actionId = actionId;
	}
	
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public void setSticky(boolean sticky) {
		this.sticky = sticky;
	}
	
	public void setThumb(Bitmap thumb) {
		this.thumb = thumb;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
}
