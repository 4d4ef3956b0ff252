/*
 * Reads the services response into a RegistrationServices object. Required keys throw
 * JSONException when missing; optional sections are skipped.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.RegistrationServices;

import org.json.JSONException;
import org.json.JSONObject;

class RegistrationServicesParser extends BasicResponseParser {

    @Override
    public Object parse(String string) throws JSONException {
        JSONObject object = new JSONObject(string);
        RegistrationServices result = new RegistrationServices();

        result.setPush(object.getBoolean("push"));
        result.setLive(object.getBoolean("live"));
        result.setGive(object.getBoolean("give"));
        // The filters object is required, but sermon_tags defaults to false when absent.
        JSONObject filters = object.getJSONObject("filters");
        result.setSermonsTagFilter(filters.optBoolean("sermon_tags", false));

        JSONObject settings = object.getJSONObject("settings");
        // The give block is optional, but once it is present all six keys below are required.
        JSONObject giveSettings = settings.optJSONObject("give");
        if (giveSettings != null) {
            result.setGiveDesignations(giveSettings.getBoolean("designations"));
            result.setGiveHash(giveSettings.getString("hash"));
            result.setGiveCardProfile(giveSettings.getBoolean("card_profile"));
            result.setGiveCheck(giveSettings.getBoolean("check"));
            result.setGiveCheckProfile(giveSettings.getBoolean("check_profile"));
            result.setGiveDefaultPaymentType(giveSettings.getString("default_payment_type"));
        }
        // The push block is optional; when it is present, its email is required.
        JSONObject pushSettings = settings.optJSONObject("push");
        if (pushSettings != null) {
            result.setPushEmail(pushSettings.getString("email"));
        }

        // integration is read from the top level, not from settings; its type is required, while
        // optString keeps the two URLs from throwing when they are absent.
        JSONObject integrationSettings = object.optJSONObject("integration");
        if (integrationSettings != null) {
            result.setIntegrationType(integrationSettings.getString("type"));
            result.setIntegrationRegUrl(integrationSettings.optString("registration_url"));
            result.setIntegrationResetPassUrl(integrationSettings.optString("reset_password_url"));
        }

        return result;
    }
}
