/*
 * Builds requests for ministry listings and for member contact requests. The two GET builders
 * return methods parsed into MinistryItem trees; the POST request carries the contact details and
 * gets no response parser. The public constants hold values for the requestType, contactBy and
 * sectionName arguments.
 */
package com.melvavik.demo.api.remote;

class MinistriesApi extends ApiBase implements com.melvavik.demo.api.MinistriesApi {

    public static final String REQUEST_CONTACT_BY_EMAIL = "email";
    public static final String REQUEST_CONTACT_BY_PHONE = "phone";

    public static final String REQUEST_TYPE_GET_INVOLVED = "get-involved";
    public static final String REQUEST_TYPE_MORE_INFO = "more-info";

    public static final String REQUEST_SECTION_GET_CONNECTED = "get-connected";
    public static final String REQUEST_SECTION_MINISTRY = "ministry";

    private static final String GET_MINISTRIES = "ministry/%s";
    private static final String GET_GROUPS = "ministry/list";

    private static final String REQUEST = "member/request";

    public MinistriesApi(String url, String deviceToken) {
        super(url, deviceToken);
    }

    @Override
    public ApiMethod getItemsMethod(int page, int limit, int sectionId) {
        String urlPath = getUrl() + GET_GROUPS;
        ApiMethod method = new ApiMethod("GET", urlPath, getDeviceToken());
        method.setResponseParser(new MinistryItemsParser());

        // Pages become an item offset: page 2 with limit 20 sends offset 40, so page numbers start
        // at 0.
        method.addParameter("offset", page * limit);
        method.addParameter("limit", limit);

        // A zero or negative section id means no section filter.
        if (sectionId > 0) {
            method.addParameter("section_id", sectionId);
        }

        return method;
    }

    @Override
    public ApiMethod getMinistriesMethod(int id) {
        // %s formats the int id as decimal text, so 5 gives "ministry/5".
        String urlPath = getUrl() + String.format(GET_MINISTRIES, id);
        ApiMethod method = new ApiMethod("GET", urlPath, getDeviceToken());
        method.setResponseParser(new MinistryItemsParser());
        return method;
    }

    @Override
    public ApiMethod moreInfoMethod(int id, int sectionId,
                                    String requestType, String contactBy, String sectionName,
                                    String name, String email, String phone) {
        String urlPath = getUrl() + REQUEST;

        ApiMethod method = new ApiMethod("POST", urlPath, getDeviceToken());
        method.addParameter("id", id);
        // sectionId is sent as ministry_id and id as id, while sectionName goes separately as
        // section.
        method.addParameter("ministry_id", sectionId);
        method.addParameter("type", requestType);
        method.addParameter("contact_by", contactBy);
        method.addParameter("section", sectionName);
        method.addParameter("name", name);
        method.addParameter("email", email);
        method.addParameter("phone", phone);

        return method;
    }
}
