package com.melvavik.demo.models.configuration.settings;

import com.google.gson.annotations.SerializedName;

public class Updates {

    /**
     * Stored as a string rather than a boolean; the class passes it through without interpreting
     * it.
     */
    @SerializedName("ask") private String ask;
    @SerializedName("question_text") private String questionText;
    @SerializedName("later_btn") private String laterBtn;
    @SerializedName("update_btn") private String updateBtn;

    /**
     * Arguments map in order to ask, questionText, laterBtn and updateBtn and are stored as given,
     * without checks.
     */
    public Updates(String ask, String questionText, String later_btn, String update_btn) {
        this.ask = ask;
        this.questionText = questionText;
        this.laterBtn = later_btn;
        this.updateBtn = update_btn;
    }

    public String getAsk() {
        return ask;
    }

    public String getLaterBtn() {
        return laterBtn;
    }

    public String getQuestionText() {
        return questionText;
    }

    public String getUpdateBtn() {
        return updateBtn;
    }

    public void setAsk(String ask) {
        this.ask = ask;
    }

    public void setLaterBtn(String laterBtn) {
        this.laterBtn = laterBtn;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public void setUpdateBtn(String updateBtn) {
        this.updateBtn = updateBtn;
    }
}
