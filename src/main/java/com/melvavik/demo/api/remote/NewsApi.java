/*
 * Builds GET requests for the news endpoints under the base URL, carrying the device token and the
 * parser that will decode each response.
 */
package com.melvavik.demo.api.remote;

import android.text.TextUtils;

public class NewsApi extends ApiBase implements com.melvavik.demo.api.NewsApi {
	
	private static final String GET_ALL_METHOD = "news";
	private static final String GET_METHOD = "news/%d";
	
	public NewsApi(String url, String deviceToken) {
		super(url, deviceToken);
	}

	@Override
	public com.melvavik.demo.api.ApiMethod getAllMethod(String category, int offset, int count) {
		String url = this.getUrl() + GET_ALL_METHOD;
		ApiMethod method = new ApiMethod("GET", url, this.getDeviceToken());
		// The category is split on "=" into one query parameter, so "tag=sports" adds a parameter
		// tag with the value sports.
		if (!TextUtils.isEmpty(category) && category.length()>0) {
			String[] cat = category.split("=");
			method.addParameter(cat[0], cat[1]);
		}
		method.addParameter("offset", offset);
		method.addParameter("count", count);
		method.setResponseParser(new NewsAllParser());
		return method;
	}

	@Override
	public ApiMethod getGetMethod(int id) {
		// The id fills the "news/%d" pattern, so id 42 gives the base URL followed by "news/42".
		String url = this.getUrl() + String.format(GET_METHOD, id);
		ApiMethod method = new ApiMethod("GET", url, this.getDeviceToken());
		method.setResponseParser(new NewsGetParser());
		return method;
	}
}
