package com.melvavik.demo.api.remote;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/***
 * Used to retrieve reading plan posts from the server.
 */
class ReadingPlanApi extends ApiBase implements com.melvavik.demo.api.ReadingPlanApi {

	private static final String GET_POSTS_METHOD = "reading_plan/posts";
	/**
	 * Formats in the device's default time zone, with ASCII digits. A numeric offset such as
	 * "+0200" follows the minutes.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mmZ", Locale.US);

	public ReadingPlanApi(String url, String deviceToken) {
		super(url, deviceToken);
	}

	@Override
	public com.melvavik.demo.api.ApiMethod getPostsMethod() {
		String url = this.getUrl() + GET_POSTS_METHOD;
		ApiMethod method = new ApiMethod("GET", url, this.getDeviceToken());
		// The current time is taken on each call, not when the class loads.
		String dateTime = dateFormat.format(new Date());
		method.addParameter("datetime", dateTime);
		method.setResponseParser(new ReadingPlanParser());
		return method;
	}
}
