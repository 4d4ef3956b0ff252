/*
 * Builds GET requests for the paged event list and for one event by id. It attaches
 * EventsAllParser or EventsGetParser to turn the response into events.
 */
package com.melvavik.demo.api.remote;

class EventsApi extends ApiBase implements com.melvavik.demo.api.EventsApi {
	
	private static final String GET_ALL_METHOD = "events";
	private static final String GET_METHOD = "event/%d";
	
	public EventsApi(final String url, final String deviceToken) {
		super(url, deviceToken);
	}

	@Override
	public ApiMethod getAllMethod(final int offset, final int count) {
		final String requestUrl = getUrl() + GET_ALL_METHOD;

		final ApiMethod apiMethod = new ApiMethod("GET", requestUrl, getDeviceToken());
		// offset and count are passed through unchecked as query parameters.
		apiMethod.addParameter("offset", offset);
		apiMethod.addParameter("count", count);
		apiMethod.setResponseParser(new EventsAllParser());
		return apiMethod;
	}

	@Override
	public ApiMethod getGetMethod(final int eventId) {
		// For example, eventId 42 gives the path "event/42".
		final String requestUrl = getUrl() + String.format(GET_METHOD, eventId);

		final ApiMethod apiMethod = new ApiMethod("GET", requestUrl, getDeviceToken());
		apiMethod.setResponseParser(new EventsGetParser());
		return apiMethod;
	}

}
