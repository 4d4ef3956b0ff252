/*
 * Holds per-session data in one lazily created shared instance reached through getInstance. The
 * constructor fills most fields with empty objects, while listOfComments starts null and followers
 * starts as an empty list. Getters return the stored references themselves, so a caller that
 * changes a returned list or array changes the shared state. Setters replace whole references
 * without any locking.
 */
package com.melvavik.demo.utils;

import com.melvavik.demo.models.Comment;
import com.melvavik.demo.models.Follower;
import com.melvavik.demo.models.GroupList;
import com.melvavik.demo.models.Live;
import com.melvavik.demo.models.auth.RegistrationInfo;
import com.melvavik.demo.models.ministries.MinistryItem;

import java.util.ArrayList;
import java.util.List;

public class SessionCache {

    /**
     * volatile makes a fully constructed instance visible to threads that read it outside the lock
     * in getInstance.
     */
    private static volatile SessionCache instance;

    // Login/Registration info
    private RegistrationInfo registrationInfo;
    private String[] loginData;
    private String[] firstLaunchData;
    private MinistryItem ministry;

    private GroupList groupList;
    private List<Comment> listOfComments;
    private List<Live> liveList;
    private List<Follower> followers = new ArrayList<>();

    /**
     * Objects built directly with new are separate from the one getInstance hands out. Both login
     * arrays start with two null slots.
     */
    public SessionCache() {
        registrationInfo = new RegistrationInfo();
        loginData = new String[2];
        firstLaunchData = new String[2];
        groupList = new GroupList();
        ministry = new MinistryItem();
        liveList = new ArrayList<>();
    }

    /**
     * The outer check skips locking once the instance exists; the inner check stops two threads
     * that both saw null from each creating one.
     */
    public static SessionCache getInstance() {
        if (instance == null) {
            synchronized (SessionCache.class) {
                if (instance == null) {
                    instance = new SessionCache();
                }
            }
        }

        return instance;
    }

    public GroupList getGroupList() {
        return groupList;
    }

    /**
     * Null until setListOfComments has been called.
     */
    public List<Comment> getListOfComments() {
        return listOfComments;
    }

    public List<Live> getLiveList() {
        return liveList;
    }

    public String[] getLoginData() {
        return loginData;
    }

    public RegistrationInfo getRegistrationInfo() {
        return registrationInfo;
    }

    public void setFirstLaunchData(String[] firstLaunchData) {
        this.firstLaunchData = firstLaunchData;
    }

    public void setGroupList(GroupList groupList) {
        this.groupList = groupList;
    }

    public void setListOfComments(List<Comment> listOfComments) {
        this.listOfComments = listOfComments;
    }

    public void setListOfFollowers(List<Follower> followers) {
        this.followers = followers;
    }

    public void setLiveList(List<Live> liveList) {
        this.liveList = liveList;
    }

    public void setLoginData(String[] loginData) {
        this.loginData = loginData;
    }

    public void setMinistry(MinistryItem ministry) {
        this.ministry = ministry;
    }

    public void setRegistrationInfo(RegistrationInfo registrationInfo) {
        this.registrationInfo = registrationInfo;
    }
}
