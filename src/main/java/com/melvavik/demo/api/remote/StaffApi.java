/*
 * Builds GET requests for staff data, pairing each endpoint with a parser for its response shape.
 * Two requests share the church/staff path. Without parameters it is parsed as a department array,
 * and with staff_id it is parsed as an object holding a contacts array. The paged contacts request
 * reads its employees from a results array instead. The campus list request is also parsed by
 * StaffGetContactsParser under the contacts key, so its entries must carry employee fields.
 */
package com.melvavik.demo.api.remote;

class StaffApi extends ApiBase implements com.melvavik.demo.api.StaffApi
{
    private static final String GET_DEPARTMENTS_METHOD = "church/staff";
    private static final String GET_CONTACTS_METHOD = "church/contacts";
    private static final String GET_CAMPUS_LIST = "church/campuses";

    /**
     * Create a StaffApi instance.
     *
     * @param url
     * @param deviceToken
     */
    public StaffApi(String url, String deviceToken)
    {
        super(url, deviceToken);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ApiMethod getGetContactsMethod(int departmentId)
    {
        String url = getUrl() + String.format(GET_DEPARTMENTS_METHOD);
        ApiMethod method = new ApiMethod("GET", url, getDeviceToken());
        // departmentId is sent as staff_id. The same path requested without it returns the
        // department list.
        method.addParameter("staff_id", departmentId);
        method.setResponseParser(new StaffGetContactsParser("contacts"));
        return method;
    }

    @Override
    public ApiMethod getGetPagingContactsMethod(int page) {
        String url = getUrl() + String.format(GET_CONTACTS_METHOD);
        ApiMethod method = new ApiMethod("GET", url, getDeviceToken());
        // This request pages by page number, not by offset and count.
        method.addParameter("page", page);
        method.setResponseParser(new StaffGetContactsParser("results"));
        return method;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ApiMethod getGetDepartmentsMethod()
    {
        String url = getUrl() + String.format(GET_DEPARTMENTS_METHOD);
        ApiMethod method = new ApiMethod("GET", url, getDeviceToken());
        method.setResponseParser(new StaffGetDepartmentsParser());
        return method;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ApiMethod getCampusListMethod() {
        String url = getUrl() + String.format(GET_CAMPUS_LIST);
        ApiMethod method = new ApiMethod("GET", url, getDeviceToken());
        method.setResponseParser(new StaffGetContactsParser("contacts"));
        return method;
    }
}
