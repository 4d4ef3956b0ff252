/*
 * Builds GET requests for the contact-us endpoints, each carrying the device token. The full list
 * and the contacts list each get their own parser and query parameter, while the single-item
 * request gets no parser.
 */
package com.melvavik.demo.api.remote;

class ContactUsApi extends ApiBase implements com.melvavik.demo.api.ContactUsApi {
	
	private static final String GET_ALL_METHOD = "church/ContactUs";
	private static final String GET_CONTACTS_METHOD = "church/contacts";
	private static final String GET_METHOD = "church/ContactUs%d";
	
	public ContactUsApi(final String url, final String deviceToken) {
		super(url, deviceToken);
	}

	@Override
	public ApiMethod getAllMethod() {
		final String requestUrl = getUrl() + GET_ALL_METHOD;

		final ApiMethod apiMethod = new ApiMethod("GET", requestUrl, getDeviceToken());
		apiMethod.setResponseParser(new ContactUsAllParser());
		// Asks for version 2 of the list response, which ContactUsAllParser then reads.
		apiMethod.addParameter("version", "2");
		return apiMethod;
	}

	@Override
	public ApiMethod getContactsMethod() {
		final String requestUrl = getUrl() + GET_CONTACTS_METHOD;

		final ApiMethod apiMethod = new ApiMethod("GET", requestUrl, getDeviceToken());
		apiMethod.setResponseParser(new ContactUsContactsParser());
		// Asks for up to 100 contacts in one page. No offset is sent, so paging is not requested.
		apiMethod.addParameter("perpage", 100);
		return apiMethod;
	}
	
	@Override
	public ApiMethod getGetMethod(final int contactId) {
		// For example, contactId 5 formats to "church/ContactUs5".
		final String requestUrl = getUrl() + String.format(GET_METHOD, contactId);

		final ApiMethod apiMethod = new ApiMethod("GET", requestUrl, getDeviceToken());
		return apiMethod;
	}

}
