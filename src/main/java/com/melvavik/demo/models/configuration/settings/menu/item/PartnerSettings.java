/*
 * Settings read from JSON for a partner item: four endpoint addresses, a basic-auth login and
 * password, and an "env" value, each held as a String with a getter and setter. Nothing here
 * checks or combines the values; they are read back as received.
 */
package com.melvavik.demo.models.configuration.settings.menu.item;

import com.google.gson.annotations.SerializedName;

// Used to help us typing the settings, specify item settings type
public class PartnerSettings extends ItemSettings {

    // Links
    @SerializedName("login_url")
    private String loginUrl;
    /**
     * Like the other endpoint fields, it is null when the settings JSON lacks its key.
     */
    @SerializedName("api_token_url")
    private String apiTokenUrl;
    @SerializedName("api_url")
    private String apiUrl;
    @SerializedName("api_user_url")
    private String apiUserUrl;

    // API credentials
    @SerializedName("basic_auth_login")
    private String basicAuthLogin;
    /**
     * Kept as plain text in memory alongside the login under "basic_auth_login".
     */
    @SerializedName("basic_auth_password")
    private String basicAuthPassword;
    /**
     * Taken as given from the "env" key, with no check against a fixed set of values.
     */
    @SerializedName("env")
    private String env;




    /**
     * The getters return the stored references, with no defaults for missing keys.
     */
    public String getApiTokenUrl(){ return apiTokenUrl; }
    public String getApiUrl(){
        return apiUrl;
    }

    public String getApiUserUrl(){
        return apiUserUrl;
    }

    public String getBasicAuthLogin() {
        return basicAuthLogin;
    }

    public String getBasicAuthPassword() {
        return basicAuthPassword;
    }

    public String getEnv() {
        return env;
    }

    public String getLoginUrl() {
        return loginUrl;
    }




    public void setApiTokenUrl(String apiTokenUrl) { this.apiTokenUrl = apiTokenUrl; }
    public void setApiUrl(String apiUrl) { this.apiUrl = apiUrl; }

    public void setApiUserUrl(String apiUserUrl) {
        this.apiUserUrl = apiUserUrl;
    }

    public void setBasicAuthLogin(String basicAuthLogin) {
        this.basicAuthLogin = basicAuthLogin;
    }

    public void setBasicAuthPassword(String basicAuthPassword) {
        this.basicAuthPassword = basicAuthPassword;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }
}
