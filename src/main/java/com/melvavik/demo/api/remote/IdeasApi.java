/*
 * Builds the POST request that submits an idea or message, signed with a SHA-1 value computed from
 * the device token, an app key and the current time. Type and text are always sent; name and email
 * only when not null.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.utils.HashUtils;

import java.util.Locale;

class IdeasApi extends ApiBase implements com.melvavik.demo.api.IdeasApi {

    private static final String GET_ALL_METHOD = "church/ideas";

    public IdeasApi(String url, String deviceToken) {
        super(url, deviceToken);
    }

    @Override
    public ApiMethod sendMethod(String type, String text, String name, String email) {
        String urlPath = getUrl() + GET_ALL_METHOD;

        ApiMethod method = new ApiMethod("POST", urlPath, getDeviceToken());

        String key = MidrangeApp.getInstance().getSecretKey();
        long timestamp = System.currentTimeMillis();
        // The signature input is device token, key and time in milliseconds concatenated in that
        // order; the same timestamp is sent as "t", so both come from one reading. Locale.US keeps
        // the %d digits ASCII whatever the device locale.
        String signature = HashUtils.sha1(String.format(Locale.US, "%s%s%d", getDeviceToken(), key, timestamp));

        method.setResponseParser(new IdeasParser());

        method.setHttpsEnabled(true);
        method.addParameter("type", type);
        method.addParameter("text", text);

        if (name != null) {
            method.addParameter("name", name);
        }

        if (email != null) {
            method.addParameter("email", email);
        }

        method.addParameter("signature", signature);
        method.addParameter("t", String.valueOf(timestamp));

        return method;
    }
}
