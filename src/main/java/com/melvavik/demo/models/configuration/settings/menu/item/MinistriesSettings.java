/*
 * Settings read from JSON for a ministries item: four text values under the keys "get_involved",
 * "request_more_info", "questionnaire" and "sharing", with plain getters and setters.
 */
package com.melvavik.demo.models.configuration.settings.menu.item;

import com.google.gson.annotations.SerializedName;

public class MinistriesSettings extends ItemSettings {

    /**
     * The field is named getInvolved, so its accessor reads getGetInvolved.
     */
    @SerializedName("get_involved")
    private String getInvolved;
    @SerializedName("request_more_info")
    private String requestMoreInfo;
    @SerializedName("questionnaire")
    private String questionnaire;
    @SerializedName("sharing")
    private String sharing;


    /**
     * Takes the four values in the same order as the fields. A JSON parse sets the fields by key,
     * and any key absent from the input stays null.
     */
    public MinistriesSettings(String getInvolved,
                            String requestMoreInfo,
                            String questionnaire,
                            String sharing){
        this.getInvolved = getInvolved;
        this.requestMoreInfo = requestMoreInfo;
        this.questionnaire = questionnaire;
        this.sharing = sharing;
    }


    public String getGetInvolved() {
        return getInvolved;
    }

    public String getQuestionnaire() {
        return questionnaire;
    }

    public String getRequestMoreInfo() {
        return requestMoreInfo;
    }

    public String getSharing() {
        return sharing;
    }


    public void setGetInvolved(String getInvolved) {
        this.getInvolved = getInvolved;
    }

    public void setQuestionnaire(String questionnaire) {
        this.questionnaire = questionnaire;
    }

    public void setRequestMoreInfo(String requestMoreInfo) {
        this.requestMoreInfo = requestMoreInfo;
    }

    public void setSharing(String sharing) {
        this.sharing = sharing;
    }
}
