/*
 * Builds GET requests for the live channel list and for what is live now, both optionally narrowed
 * by a category id taken from a "key=value" string.
 */
package com.melvavik.demo.api.remote;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melvavik.demo.models.LiveNow;

class LiveApi extends ApiBase implements com.melvavik.demo.api.LiveApi {

    private static final String LIVE_METHOD = "live/channels";
    private static final String NOW_METHOD = "live/now";

    public LiveApi(String url, String deviceToken) {
        super(url, deviceToken);
    }

    @Override
    public ApiMethod getListMethod(String category) {
        String urlPath = getUrl() + LIVE_METHOD;

        ApiMethod method = new ApiMethod("GET", urlPath, getDeviceToken());

        method.setResponseParser(new LiveParser());

        // Only the text after the first "=" is used: "category=7" sends category_id 7, "a=b=c"
        // sends b, and a string without "=" or ending in "=" sends no filter.
        if (!TextUtils.isEmpty(category) && category.contains("=")) {
            String[] parts = category.split("=");
            if (parts.length > 1) {
                method.addParameter("category_id", parts[1]);
            }
        }

        return method;
    }

    @Override
    public ApiMethod getNowMethod(String category) {
        String urlPath = getUrl() + NOW_METHOD;

        ApiMethod method = new ApiMethod("GET", urlPath, getDeviceToken());

        // The now endpoint is mapped by Gson straight onto LiveNow through an anonymous parser,
        // instead of a hand-written org.json parser like the list uses.
        final Gson gson = new GsonBuilder().create();

        method.setResponseParser(new BasicResponseParser() {

            @Override
            public LiveNow parse(String responseString) {
                return gson.fromJson(responseString, LiveNow.class);
            }
        });

        if (!TextUtils.isEmpty(category) && category.contains("=")) {
            String[] parts = category.split("=");
            if (parts.length > 1) {
                method.addParameter("category_id", parts[1]);
            }
        }

        return method;
    }
}
