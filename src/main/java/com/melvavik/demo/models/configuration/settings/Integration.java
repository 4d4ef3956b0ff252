/*
 * Gson-mapped integration section holding a type string and three URL strings. Each is read from
 * the JSON key in its SerializedName and exposed both as a public field and through plain getters
 * and setters.
 */
package com.melvavik.demo.models.configuration.settings;

import com.google.gson.annotations.SerializedName;

public class Integration {

    @SerializedName("type") public String type;
    @SerializedName("registration_url") public String registrationUrl;
    @SerializedName("registration_info_url") public String registrationInfoUrl;
    @SerializedName("reset_password_url") public String resetPasswordUrl;

    /**
     * Leaves registrationInfoUrl null; only Gson or setRegistrationInfoUrl fills it. Arguments are
     * stored as given, with no URL checks.
     */
    public Integration(String type, String registrationUrl, String resetPasswordUrl) {
        this.type = type;
        this.registrationUrl = registrationUrl;
        this.resetPasswordUrl = resetPasswordUrl;
    }

    public String getRegistrationInfoUrl() {
        return registrationInfoUrl;
    }

    public String getRegistrationUrl() {
        return registrationUrl;
    }

    public String getResetPasswordUrl() {
        return resetPasswordUrl;
    }

    public String getType() {
        return type;
    }

    public void setRegistrationInfoUrl(String registrationInfoUrl) {
        this.registrationInfoUrl = registrationInfoUrl;
    }

    public void setRegistrationUrl(String registrationUrl) {
        this.registrationUrl = registrationUrl;
    }

    public void setResetPasswordUrl(String resetPasswordUrl) {
        this.resetPasswordUrl = resetPasswordUrl;
    }

    public void setType(String type) {
        this.type = type;
    }
}
