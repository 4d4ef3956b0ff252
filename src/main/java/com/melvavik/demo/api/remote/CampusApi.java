/*
 * Builds the request description for the campus list: a GET carrying the device token, whose
 * response CampusListParser turns into campuses.
 */
package com.melvavik.demo.api.remote;

public class CampusApi extends ApiBase implements com.melvavik.demo.api.CampusApi {

	private static final String LIST_METHOD = "church/campuses";
	
	public CampusApi(final String url, final String deviceToken) {
		super(url, deviceToken);
	}

	@Override
	public com.melvavik.demo.api.ApiMethod getListMethod() {
		// The path is appended directly with no separator added, so the base URL must already end
		// with its slash.
		final String requestUrl = getUrl() + LIST_METHOD;

		final ApiMethod apiMethod = new ApiMethod("GET", requestUrl, getDeviceToken());
		apiMethod.setResponseParser(new CampusListParser());
		return apiMethod;
	}

}
