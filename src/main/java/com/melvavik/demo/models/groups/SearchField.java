/*
 * Builds a named criterion's items through addItem and joins the values of the selected ones into
 * one comma-separated string, in list order.
 */
package com.melvavik.demo.models.groups;

import java.util.ArrayList;
import java.util.List;

/**
 * One search criterion with its options; the selected options make up the summary text.
 */
public class SearchField {

    private String mName;
    private List<SearchItem> mItems = new ArrayList<SearchItem>();

    public SearchField(String name) {
        mName = name;
    }

    /**
     * Appends in call order and returns the new item so the caller can change it; duplicate ids
     * are not checked.
     */
    public SearchItem addItem(int id, String title) {
        SearchItem item = new SearchItem(id, title);
        mItems.add(item);
        return item;
    }

    public List<SearchItem> getItems() {
        return mItems;
    }

    public String getName() {
        return mName;
    }

    /**
     * Gives an empty string when nothing is selected; with values A, B and C and only A and C
     * selected, the result is "A, C".
     */
    public String getSelectedString() {
        StringBuilder builder = new StringBuilder();
        for (SearchItem item : mItems) {
            if (item.isSelected()) {
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(item.getValue());
            }
        }
        return builder.toString();
    }
}
