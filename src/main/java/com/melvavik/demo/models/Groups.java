/*
 * A group entry with an id, a title and a position; it sorts by position.
 */
package com.melvavik.demo.models;

public class Groups implements Comparable<Groups> {
    private String mGroupId;
    private String mGroupTitle;
    private int mGroupPosition;

    @Override
    public int compareTo(Groups another) {
        int compareVal = another.getGroupPosition();
        return Integer.valueOf(mGroupPosition).compareTo(compareVal);
    }

    public String getGroupId() {
        return mGroupId;
    }

    public int getGroupPosition() {
        return mGroupPosition;
    }

    public String getGroupTitle() {
        return mGroupTitle;
    }

    public void setGroupId( String id ) {
        this.mGroupId = id;
    }

    public void setGroupPosition( int position ) {
        this.mGroupPosition = position;
    }

    public void setGroupTitle( String title ) {
        this.mGroupTitle = title;
    }
}
