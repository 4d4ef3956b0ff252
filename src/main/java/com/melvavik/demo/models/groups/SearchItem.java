/*
 * Pairs an id and a display value, given at construction, with a selection flag that starts false
 * and changes only through setSelected.
 */
package com.melvavik.demo.models.groups;

public class SearchItem {

    private int mId;
    private String mValue;
    private boolean mSelected = false;

    public SearchItem(int id,String value){
        mId = id;
        mValue = value;
    }
    public int getId() {
        return mId;
    }

    public String getValue() {
        return mValue;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public void setValue(String value) {
        mValue = value;
    }
}
