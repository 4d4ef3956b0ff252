/*
 * Holds one tab's values under the same JSON keys as TabsSetting, minus "button_all_requests" and
 * "uri". Link and video tabs use the title, type and video fields, and give tabs use the quote,
 * signature, currency and six offer button texts. Gson fills the fields by key, and only title and
 * type can be changed after construction.
 */
package com.melvavik.demo.models.configuration.settings.menu.item;

import com.google.gson.annotations.SerializedName;

public class Tabs {

    // Link, Video
    @SerializedName("title")
    private String title;
    /**
     * Kept as raw text; nothing in this class reads it to decide which of the other fields apply.
     */
    @SerializedName("type")
    private String type;
    @SerializedName("video_link")
    private String video_link;
    @SerializedName("video_btn_title")
    private String video_btn_title;

    // Give
    @SerializedName("confirm_title")
    private String confirm_title;
    @SerializedName("tithe_quote")
    private String tithe_quote;
    @SerializedName("tithe_signature")
    private String tithe_signature;
    @SerializedName("offer_quote")
    private String offer_quote;
    @SerializedName("statistics_title")
    private String statistics_title;
    @SerializedName("offer_signature")
    private String offer_signature;
    /**
     * Kept as text next to the six offer button labels below, with no formatting or parsing here.
     */
    @SerializedName("offer_currency")
    private String offer_currency;

    //Offer btn texts
    @SerializedName("offer_btn_1")
    private String offer_btn_1;
    @SerializedName("offer_btn_2")
    private String offer_btn_2;
    @SerializedName("offer_btn_3")
    private String offer_btn_3;
    @SerializedName("offer_btn_4")
    private String offer_btn_4;
    @SerializedName("offer_btn_5")
    private String offer_btn_5;
    @SerializedName("offer_btn_6")
    private String offer_btn_6;


    /**
     * Sets only title and type; every other field stays null unless Gson fills it.
     */
    public Tabs(String title, String type){
        this.title = title;
        this.type = type;
    }


    public String getConfirm_title() {
        return confirm_title;
    }

    public String getOffer_btn_1() {
        return offer_btn_1;
    }

    public String getOffer_btn_2() {
        return offer_btn_2;
    }

    public String getOffer_btn_3() {
        return offer_btn_3;
    }

    public String getOffer_btn_4() {
        return offer_btn_4;
    }

    public String getOffer_btn_5() {
        return offer_btn_5;
    }

    public String getOffer_btn_6() {
        return offer_btn_6;
    }

    public String getOffer_currency() {
        return offer_currency;
    }

    public String getOffer_quote() {
        return offer_quote;
    }

    public String getOffer_signature() {
        return offer_signature;
    }

    public String getStatistics_title() {
        return statistics_title;
    }

    public String getTithe_quote() {
        return tithe_quote;
    }

    public String getTithe_signature() {
        return tithe_signature;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getVideo_btn_title() {
        return video_btn_title;
    }

    public String getVideo_link() {
        return video_link;
    }

    /**
     * Only title and type have setters; the video and give fields are read-only once set.
     */
    public void setTitle(String title) {
        this.title = title;
    }
    public void setType(String type) {
        this.type = type;
    }
}
