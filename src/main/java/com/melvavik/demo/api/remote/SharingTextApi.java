/*
 * Builds the single GET request for the church sharing text. It uses the base URL and device token
 * held by ApiBase, and SharingTextParser pulls the text out of the response.
 */
package com.melvavik.demo.api.remote;

class SharingTextApi extends ApiBase implements com.melvavik.demo.api.SharingTextApi {
    private static final String GET_METHOD = "church/getSharingText";

    /**
     * Create a SharingTextApi instance.
     *
     * @param url
     * @param deviceToken
     */
    public SharingTextApi(String url, String deviceToken) {
        super(url, deviceToken);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ApiMethod getTextMethod() {
        String url = getUrl() + String.format(GET_METHOD);
        ApiMethod method = new ApiMethod("GET", url, getDeviceToken());
        method.setResponseParser(new SharingTextParser());
        return method;
    }
}
