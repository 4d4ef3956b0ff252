/*
 * Builds a GET request for the church services list, authorised by the device token, and attaches
 * ContactUsAllParser, the same parser ContactUsApi uses for its full list.
 */
package com.melvavik.demo.api.remote;

class ChurchServiceApi extends ApiBase implements com.melvavik.demo.api.ChurchServiceApi {

	private static final String GET_ALL_METHOD = "church/services";
	
	public ChurchServiceApi(final String url, final String deviceToken) {
		super(url, deviceToken);
	}

	@Override
	public ApiMethod getAllMethod() {
		final String requestUrl = getUrl() + GET_ALL_METHOD;

		final ApiMethod apiMethod = new ApiMethod("GET", requestUrl, getDeviceToken());
		apiMethod.setResponseParser(new ContactUsAllParser());
		
		return apiMethod;
	}

}
