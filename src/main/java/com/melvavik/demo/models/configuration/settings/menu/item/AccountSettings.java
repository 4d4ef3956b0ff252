/*
 * Holds item settings split into four nested groups (about, connect, share and rate) plus a
 * show-on-navbar flag. parseJson builds an instance from an org.json object whose group values are
 * Gson LinkedTreeMap instances. Each map is turned back into JSON text and bound by Gson to its
 * nested class through the @SerializedName keys. Along the way it empties three of the input's
 * maps, and it reports bad input by throwing instead of returning null.
 */
package com.melvavik.demo.models.configuration.settings.menu.item;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSettings extends ItemSettings {
    @SerializedName("about")
    private About about;
    @SerializedName("rate")
    private Rate rate;
    @SerializedName("share")
    private Share share;
    @SerializedName("connect")
    private Connect connect;
    /**
     * Starts as false; the constructor leaves it unset, so only parseJson or setIsShowOnNavbar
     * change it.
     */
    @SerializedName("show_on_navbar")
    private boolean isShowOnNavbar;

    /**
     * Parameter order is about, connect, share, rate, which differs from the field order;
     * parseJson passes four nulls here and fills each part afterwards.
     */
    public AccountSettings(About about, Connect connect, Share share, Rate rate) {
        this.about = about;
        this.connect = connect;
        this.share = share;
        this.rate = rate;
    }

    public static AccountSettings parseJson(JSONObject object) {
        try {
            Gson gson = new GsonBuilder().create();
            // Begins with every group null; a failure before the return discards this object,
            // because the method then throws.
            AccountSettings accountSettings = new AccountSettings(null, null, null, null);
            // get throws JSONException when the key is absent, and the outer catch turns that into
            // the NullPointerException below. A value that is not a LinkedTreeMap raises
            // ClassCastException, which is not caught here.
            LinkedTreeMap<String, Object> aboutMap = (LinkedTreeMap<String, Object>) object.get("about");
            // Converts the map back to JSON text so Gson can bind it to About using that class's
            // @SerializedName keys.
            accountSettings.setAbout(gson.fromJson(new JSONObject(aboutMap).toString(), About.class));
            // Empties the map stored inside the caller's JSONObject, so after this call its about
            // entry is an empty map; connect and share are emptied the same way below.
            aboutMap.clear();
            LinkedTreeMap<String, Object> connectMap = (LinkedTreeMap<String, Object>) object.get("connect");
            accountSettings.setConnect(gson.fromJson(new JSONObject(connectMap).toString(), Connect.class));
            connectMap.clear();
            LinkedTreeMap<String, Object> shareMap = (LinkedTreeMap<String, Object>) object.get("share");
            accountSettings.setShare(gson.fromJson(new JSONObject(shareMap).toString(), Share.class));
            shareMap.clear();
            // The rate map is not cleared afterwards, unlike the three before it, so it stays
            // intact in the input.
            LinkedTreeMap<String, Object> rateMap = (LinkedTreeMap<String, Object>) object.get("rate");
            accountSettings.setRate(gson.fromJson(new JSONObject(rateMap).toString(), Rate.class));
            try {
                // optBoolean yields false when show_on_navbar is missing or cannot be read as a
                // boolean, so the flag then stays false.
                accountSettings.setIsShowOnNavbar(object.optBoolean("show_on_navbar"));
            }catch (Exception e){
                e.printStackTrace();
            }
            return accountSettings;
        } catch (JSONException e) {
            e.printStackTrace();
        }throw new NullPointerException("invalid json in account settings");
    }

    /**
     * Texts for a rating prompt, bound from question_text, rate_btn and no_btn. The constructor
     * takes rateBtn, noBtn, questionText, which is not the field order; all three are Strings, so
     * swapped arguments still compile.
     */
    public class Rate {
        @SerializedName("question_text")
        private String questionText;
        @SerializedName("rate_btn")
        private String rateBtn;
        @SerializedName("no_btn")
        private String noBtn;

        public Rate(String rateBtn, String noBtn, String questionText) {
            this.rateBtn = rateBtn;
            this.noBtn = noBtn;
            this.questionText = questionText;
        }

        public String getNoBtn() {
            return noBtn;
        }

        public String getQuestionText() {
            return questionText;
        }

        public String getRateBtn() {
            return rateBtn;
        }

        public void setNoBtn(String noBtn) {
            this.noBtn = noBtn;
        }

        public void setQuestionText(String questionText) {
            this.questionText = questionText;
        }

        public void setRateBtn(String rateBtn) {
            this.rateBtn = rateBtn;
        }
    }

    /**
     * Button labels and share text, bound from six keys. The constructor order is emailBtn, fbBtn,
     * smsBtn, twitterBtn, followBtn, shareText, which differs from the declaration order; all are
     * Strings, so a swap goes unnoticed by the compiler.
     */
    public class Share {
        @SerializedName("twitter_btn")
        private String twitterBtn;
        @SerializedName("follow_btn")
        private String followBtn;
        @SerializedName("email_btn")
        private String emailBtn;
        @SerializedName("share_text")
        private String shareText;
        @SerializedName("fb_btn")
        private String fbBtn;
        @SerializedName("sms_btn")
        private String smsBtn;

        public Share(String emailBtn, String fbBtn, String smsBtn, String twitterBtn, String followBtn, String shareText) {
            this.emailBtn = emailBtn;
            this.fbBtn = fbBtn;
            this.smsBtn = smsBtn;
            this.twitterBtn = twitterBtn;
            this.followBtn = followBtn;
            this.shareText = shareText;
        }

        public String getEmailBtn() {
            return emailBtn;
        }

        public String getFbBtn() {
            return fbBtn;
        }

        public String getFollowBtn() {
            return followBtn;
        }

        public String getShareText() {
            return shareText;
        }

        public String getSmsBtn() {
            return smsBtn;
        }

        public String getTwitterBtn() {
            return twitterBtn;
        }

        public void setEmailBtn(String emailBtn) {
            this.emailBtn = emailBtn;
        }

        public void setFbBtn(String fbBtn) {
            this.fbBtn = fbBtn;
        }

        public void setFollowBtn(String followBtn) {
            this.followBtn = followBtn;
        }

        public void setShareText(String shareText) {
            this.shareText = shareText;
        }

        public void setSmsBtn(String smsBtn) {
            this.smsBtn = smsBtn;
        }

        public void setTwitterBtn(String twitterBtn) {
            this.twitterBtn = twitterBtn;
        }
    }

    /**
     * Connect-button labels, bound from fb_btn, location_btn and twitter_btn. The constructor
     * takes fbBtn, twitterBtn, locationBtn, swapping the last two relative to the fields.
     */
    public class Connect {
        @SerializedName("fb_btn")
        private String fbBtn;
        @SerializedName("location_btn")
        private String locationBtn;
        @SerializedName("twitter_btn")
        private String twitterBtn;

        public Connect(String fbBtn, String twitterBtn, String locationBtn) {
            this.fbBtn = fbBtn;
            this.twitterBtn = twitterBtn;
            this.locationBtn = locationBtn;
        }

        public String getFbBtn() {
            return fbBtn;
        }

        public String getLocationBtn() {
            return locationBtn;
        }

        public String getTwitterBtn() {
            return twitterBtn;
        }

        public void setFbBtn(String fbBtn) {
            this.fbBtn = fbBtn;
        }

        public void setLocationBtn(String locationBtn) {
            this.locationBtn = locationBtn;
        }

        public void setTwitterBtn(String twitterBtn) {
            this.twitterBtn = twitterBtn;
        }
    }

    /**
     * Contact details from the corp_* keys. The constructor begins with corpPhone even though that
     * field is declared last; the remaining order is url, email, facebook, twitter.
     */
    public class About {
        @SerializedName("corp_url")
        private String corpUrl;
        @SerializedName("corp_email")
        private String corpEmail;
        @SerializedName("corp_facebook")
        private String corpFacebook;
        @SerializedName("corp_twitter")
        private String corpTwitter;
        @SerializedName("corp_phone")
        private String corpPhone;

        public About(String corpPhone, String corpUrl, String corpEmail, String corpFacebook, String corpTwitter) {
            this.corpPhone = corpPhone;
            this.corpUrl = corpUrl;
            this.corpEmail = corpEmail;
            this.corpFacebook = corpFacebook;
            this.corpTwitter = corpTwitter;
        }

        public String getCorpEmail() {
            return corpEmail;
        }

        public String getCorpFacebook() {
            return corpFacebook;
        }

        public String getCorpPhone() {
            return corpPhone;
        }

        public String getCorpTwitter() {
            return corpTwitter;
        }

        public String getCorpUrl() {
            return corpUrl;
        }

        public void setCorpEmail(String corpEmail) {
            this.corpEmail = corpEmail;
        }

        public void setCorpFacebook(String corpFacebook) {
            this.corpFacebook = corpFacebook;
        }

        public void setCorpPhone(String corpPhone) {
            this.corpPhone = corpPhone;
        }

        public void setCorpTwitter(String corpTwitter) {
            this.corpTwitter = corpTwitter;
        }

        public void setCorpUrl(String corpUrl) {
            this.corpUrl = corpUrl;
        }
    }

    public About getAbout() {
        return about;
    }

    public Connect getConnect() {
        return connect;
    }

    public Rate getRate() {
        return rate;
    }

    public Share getShare() {
        return share;
    }

    /**
     * Returns whatever parseJson or setIsShowOnNavbar last stored; false unless one of them stored
     * true.
     */
    public boolean isShowOnNavbar() {
        return isShowOnNavbar;
    }

    public void setAbout(About about) {
        this.about = about;
    }

    public void setConnect(Connect connect) {
        this.connect = connect;
    }

    public void setIsShowOnNavbar(boolean isShowOnNavbar) {
        this.isShowOnNavbar = isShowOnNavbar;
    }

    public void setRate(Rate rate) {
        this.rate = rate;
    }

    public void setShare(Share share) {
        this.share = share;
    }
}
