/*
 * Holds the data for one action entry: an id, an optional title, icon and thumbnail bitmap, plus
 * selected and sticky flags. Each constructor delegates to the three-argument one, which sets only
 * the id, title and icon; the thumbnail and both flags start as null or false and change only
 * through their setters.
 */
package com.melvavik.demo.modules.groups.quickaction;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class ActionItem {
    private Bitmap thumb;
    private Drawable icon;
    private String title;
    private boolean selected;
    private boolean sticky;
    /**
     * -1 is the id given when a constructor receives none; every constructor overwrites this
     * initializer.
     */
    private int actionId = -1;

    public ActionItem() {
        this(-1, null, null);
    }

    public ActionItem(int actionId, Drawable icon) {
        this(actionId, null, icon);
    }

    public ActionItem(int actionId, String title) {
        this(actionId, title, null);
    }

    public ActionItem(int actionId, String title, Drawable icon) {
        this.title = title;
        this.icon = icon;
        this.actionId = actionId;
    }

    public ActionItem(Drawable icon) {
        this(-1, null, icon);
    }


    public int getActionId() {
        return actionId;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public Bitmap getThumb() {
        return thumb;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public boolean isSticky() {
        return sticky;
    }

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
