/*
 * Builds GET requests for the bible endpoints: one for the full list, parsed by BibleAllParser,
 * and one for a single entry by numeric id, parsed by BibleGetParser.
 */
package com.melvavik.demo.api.remote;

public class MembersApi extends ApiBase implements com.melvavik.demo.api.BibleApi {

    private static final String GET_ALL_METHOD = "bible";

    private static final String GET_METHOD = "bible/%d";

    public MembersApi(String url, String deviceToken) {
        super(url, deviceToken);
    }

    @Override
    public ApiMethod getAllMethod() {
        String urlPath = getUrl() + GET_ALL_METHOD;
        ApiMethod method = new ApiMethod("GET", urlPath, getDeviceToken());
        method.setResponseParser(new BibleAllParser());
        return method;
    }

    @Override
    public ApiMethod getGetMethod(int id) {
        // The id is formatted into the path, so 3 gives "bible/3".
        String urlPath = getUrl() + String.format(GET_METHOD, id);
        ApiMethod method = new ApiMethod("GET", urlPath, getDeviceToken());
        method.setResponseParser(new BibleGetParser());
        return method;
    }

}
