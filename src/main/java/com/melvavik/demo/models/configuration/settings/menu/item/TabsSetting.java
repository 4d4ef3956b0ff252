/*
 * Holds one tab's settings, either parsed whole by Gson inside an ItemSettingsWithTabs or built
 * one raw map at a time by manualParse. Which fields a tab uses depends on its kind. Link and
 * video tabs use title, type and the video fields, and give tabs use the confirm title, quotes,
 * signatures, statistics title, currency and six offer button labels. Prayers tabs add
 * "button_all_requests", and any tab can carry a "uri". Every value is a String, and a key missing
 * from the JSON leaves its field null.
 */
package com.melvavik.demo.models.configuration.settings.menu.item;

import com.google.gson.annotations.SerializedName;

public class TabsSetting {

    // Link, Video
    @SerializedName("title")
    private String title;
    /**
     * Stored as raw text, with no check against a fixed set of names.
     */
    @SerializedName("type")
    private String type;
    /**
     * The field names keep the JSON snake_case, so getters and setters read like getVideo_link
     * rather than getVideoLink.
     */
    @SerializedName("video_link")
    private String video_link;
    @SerializedName("video_btn_title")
    private String video_btn_title;

    // Give
    @SerializedName("confirm_title")
    private String confirm_title;
    /**
     * The tithe and offer quote and signature fields come in pairs, each set read by its own
     * getters.
     */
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
     * Kept as text, so any symbol or code is passed through as received.
     */
    @SerializedName("offer_currency")
    private String offer_currency;

    //Offer btn texts
    @SerializedName("offer_btn_1")
    private String offer_btn_1;
    /**
     * The six offer button texts are separate fields rather than a list, so adding a seventh needs
     * a new field, key and accessors.
     */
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


    // Prayers
    @SerializedName("button_all_requests")
    private String buttonAllRequests = null;

    /**
     * Explicitly null, like buttonAllRequests, which makes no difference for Java fields.
     */
    @SerializedName("uri")
    private String uri = null;


    /**
     * Sets only title and type, leaving all other fields null until setters or Gson fill them.
     */
    public TabsSetting(String title, String type){
        this.title = title;
        this.type = type;
    }


    /**
     * Null for tabs whose JSON has no "button_all_requests" key.
     */
    public String getButtonAllRequests() {
        return buttonAllRequests;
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

    /**
     * Null when the tab's JSON has no "uri" key, independent of Item's own uri.
     */
    public String getUri() {
        return uri;
    }

    public String getVideo_btn_title() {
        return video_btn_title;
    }

    public String getVideo_link() {
        return video_link;
    }


    /**
     * Unlike Tabs, every field here has a setter, so a tab can be built field by field after the
     * two-argument constructor.
     */
    public void setButtonAllRequests(String buttonAllRequests) {
        this.buttonAllRequests = buttonAllRequests;
    }
    public void setConfirm_title(String confirm_title) {
        this.confirm_title = confirm_title;
    }
    public void setOffer_btn_1(String offer_btn_1) {
        this.offer_btn_1 = offer_btn_1;
    }
    public void setOffer_btn_2(String offer_btn_2) {
        this.offer_btn_2 = offer_btn_2;
    }
    public void setOffer_btn_3(String offer_btn_3) {
        this.offer_btn_3 = offer_btn_3;
    }
    public void setOffer_btn_4(String offer_btn_4) {
        this.offer_btn_4 = offer_btn_4;
    }
    public void setOffer_btn_5(String offer_btn_5) {
        this.offer_btn_5 = offer_btn_5;
    }
    public void setOffer_btn_6(String offer_btn_6) {
        this.offer_btn_6 = offer_btn_6;
    }
    public void setOffer_currency(String offer_currency) {
        this.offer_currency = offer_currency;
    }
    public void setOffer_quote(String offer_quote) {
        this.offer_quote = offer_quote;
    }
    public void setOffer_signature(String offer_signature) {
        this.offer_signature = offer_signature;
    }
    public void setStatistics_title(String statistics_title) {
        this.statistics_title = statistics_title;
    }
    public void setTithe_quote(String tithe_quote) {
        this.tithe_quote = tithe_quote;
    }
    public void setTithe_signature(String tithe_signature) {
        this.tithe_signature = tithe_signature;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setType(String type) {
        this.type = type;
    }
    public void setUri(String uri) {
        this.uri = uri;
    }
    public void setVideo_btn_title(String video_btn_title) {
        this.video_btn_title = video_btn_title;
    }
    public void setVideo_link(String video_link) {
        this.video_link = video_link;
    }
}
