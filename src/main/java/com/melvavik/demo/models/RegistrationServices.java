/*
 * Settings that describe which services are enabled for registration: giving, push, the sermons
 * tag filter, live, and an integration with its registration and password-reset URLs. The class
 * only stores these through getters and setters and enforces no link between them.
 */
package com.melvavik.demo.models;

public class RegistrationServices {
    /**
     * String constants kept beside the fields; no method in this class reads them.
     */
    public static final String DEFAULT_PAYMENT_METHOD_TITHE = "tithe";
    public static final String DEFAULT_PAYMENT_METHOD_OFFERING = "offer";

    public static final String EXTERNAL = "external";

    /**
     * Stored apart from the other give flags, so combinations such as giveCheck true with give
     * false can be stored.
     */
    private boolean give;
    /**
     * Kept as given, with no check on its format.
     */
    private String giveHash;
    private boolean giveDesignations;
    private boolean giveCardProfile;
    private boolean giveCheckProfile;
    private boolean giveCheck;
    /**
     * A plain string: the setter does not limit it to the payment-method constants above. It stays
     * null until set.
     */
    private String giveDefaultPaymentType;

    //push
    private boolean push;
    private String pushEmail;

    private boolean sermonsTagFilter;
    private boolean live;

    /**
     * A free-form string, which may or may not equal EXTERNAL; nothing here compares them.
     */
    private String integrationType;
    /**
     * Both integration URLs are stored as strings with no validation, and they stay null until
     * set.
     */
    private String integrationRegUrl;
    private String integrationResetPassUrl;

    public String getGiveDefaultPaymentType() {
        return giveDefaultPaymentType;
    }

    public String getGiveHash() {
        return giveHash;
    }

    public String getIntegrationRegUrl() {
        return integrationRegUrl;
    }

    public String getIntegrationResetPassUrl() {
        return integrationResetPassUrl;
    }

    public String getIntegrationType() {
        return integrationType;
    }

    public String getPushEmail() {
        return pushEmail;
    }

    public boolean isGive() {
        return give;
    }

    public boolean isGiveCardProfile() {
        return giveCardProfile;
    }

    public boolean isGiveCheck() {
        return giveCheck;
    }

    public boolean isGiveCheckProfile() {
        return giveCheckProfile;
    }

    public boolean isGiveDesignations() {
        return giveDesignations;
    }

    public boolean isLive() {
        return live;
    }

    public boolean isPush() {
        return push;
    }

    public boolean isSermonsTagFilter() {
        return sermonsTagFilter;
    }

    public void setGive(boolean give) {
        this.give = give;
    }

    public void setGiveCardProfile(boolean giveCardProfile) {
        this.giveCardProfile = giveCardProfile;
    }

    public void setGiveCheck(boolean giveCheck) {
        this.giveCheck = giveCheck;
    }

    public void setGiveCheckProfile(boolean giveCheckProfile) {
        this.giveCheckProfile = giveCheckProfile;
    }

    /**
     * Any string is accepted, including null.
     */
    public void setGiveDefaultPaymentType(String giveDefaultPaymentType) {
        this.giveDefaultPaymentType = giveDefaultPaymentType;
    }

    public void setGiveDesignations(boolean giveDesignations) {
        this.giveDesignations = giveDesignations;
    }

    public void setGiveHash(String giveHash) {
        this.giveHash = giveHash;
    }

    public void setIntegrationRegUrl(String integrationRegUrl) {
        this.integrationRegUrl = integrationRegUrl;
    }

    public void setIntegrationResetPassUrl(String integrationResetPassUrl) {
        this.integrationResetPassUrl = integrationResetPassUrl;
    }

    public void setIntegrationType(String integrationType) {
        this.integrationType = integrationType;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public void setPush(boolean push) {
        this.push = push;
    }

    public void setPushEmail(String pushEmail) {
        this.pushEmail = pushEmail;
    }

    public void setSermonsTagFilter(boolean sermonsTagFilter) {
        this.sermonsTagFilter = sermonsTagFilter;
    }

}
