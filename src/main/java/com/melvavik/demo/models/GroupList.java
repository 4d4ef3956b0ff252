/*
 * Holds a list of groups and its paging Info, and can reorder the groups by position.
 */
package com.melvavik.demo.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupList {
    private List<Groups> mGroups = new ArrayList<>();
    private Info mInfo;

    public List<Groups> getGroups() {
        return mGroups;
    }

    public Info getInfo() {
        return mInfo;
    }

    /**
     * Replaces the list reference rather than copying it, and a null list makes sort throw.
     */
    public void setGroups( List<Groups> groups ) {
        this.mGroups = groups;
    }

    public void setInfo( Info info ) {
        this.mInfo = info;
    }

    /**
     * Sorts in place by Groups.compareTo, i.e. ascending position; groups with equal positions
     * keep their order.
     */
    public void sort() {
        Collections.sort(mGroups);
    }
}
