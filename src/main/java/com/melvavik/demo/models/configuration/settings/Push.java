/*
 * Gson-mapped push section of button labels, a title string, a project id and a refresh flag. Each
 * is read from its SerializedName key and exposed as a public field and through plain getters and
 * setters.
 */
package com.melvavik.demo.models.configuration.settings;

import com.google.gson.annotations.SerializedName;

public class Push {

    @SerializedName("cancel_btn") public String cancelBtn;
    @SerializedName("notify_title") public String notifyTitle;
    @SerializedName("ok_btn") public String okBtn;
    @SerializedName("project_id") public String projectID;
    /**
     * Boxed Boolean, so it is null when the key is absent or never set; callers that unbox it must
     * check for null first.
     */
    @SerializedName("refresh") public Boolean refresh;
    @SerializedName("view_btn") public String viewBtn;

    /**
     * Parameter order differs from field order: the ok, cancel and view labels come first, then
     * refresh, project id and title.
     */
    public Push(String ok_btn, String cancel_btn, String view_btn, Boolean refresh, String project_id, String notify_title) {
        this.okBtn = ok_btn;
        this.cancelBtn = cancel_btn;
        this.viewBtn = view_btn;
        this.refresh = refresh;
        this.projectID = project_id;
        this.notifyTitle = notify_title;
    }

    public String getCancelBtn() {
        return cancelBtn;
    }

    public String getNotifyTitle() {
        return notifyTitle;
    }

    public String getOkBtn() {
        return okBtn;
    }

    public String getProjectID() {
        return projectID;
    }

    public Boolean getRefresh() {
        return refresh;
    }

    public String getViewBtn() {
        return viewBtn;
    }

    public void setCancelBtn(String cancelBtn) {
        this.cancelBtn = cancelBtn;
    }

    public void setNotifyTitle(String notifyTitle) {
        this.notifyTitle = notifyTitle;
    }

    public void setOkBtn(String okBtn) {
        this.okBtn = okBtn;
    }

    public void setProjectID(String projectID) {
        this.projectID = projectID;
    }

    public void setRefresh(Boolean refresh) {
        this.refresh = refresh;
    }

    public void setViewBtn(String viewBtn) {
        this.viewBtn = viewBtn;
    }
}
