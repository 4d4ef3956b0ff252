/*
 * Builds GET requests for the paged devotional list and for the devotions of a single devotional.
 * Both carry the device token, and each is paired with its own parser.
 */
package com.melvavik.demo.api.remote;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DevotionalsApi extends ApiBase implements com.melvavik.demo.api.DevotionalsApi {

	private static final String GET_DEVOTIONALS = "devotional";
	private static final String GET_BY_DEVOTIONAL = "devotional/%d/devotions";
	/**
	 * Z appends the device's zone offset, e.g. 10:00 at UTC-4 renders as "10:00-0400". Digits
	 * stay ASCII whatever the device's locale.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mmZ", Locale.US);

	public DevotionalsApi(final String url, final String deviceToken) {
		super(url, deviceToken);
	}

	@Override
	public ApiMethod getDevotionalsMethod(final int offset) {
		final String url = getUrl() + GET_DEVOTIONALS;
		final ApiMethod method = new ApiMethod("GET", url, getDeviceToken());
		
		// Pages are fixed at 10 items and offset picks the first one. The current device time goes
		// along as datetime, formatted by the shared dateFormat.
		method.addParameter("offset", offset);
		method.addParameter("count", 10);
		method.addParameter("datetime", dateFormat.format(new Date()));
		
		method.setResponseParser(new DevotionalsParser());
		return method;
	}

	@Override
	public ApiMethod getDevotionsMethod(final int devotionalId) {
		// For example, devotionalId 7 yields "devotional/7/devotions".
		final String url = getUrl() + String.format(GET_BY_DEVOTIONAL, devotionalId);
		final ApiMethod method = new ApiMethod("GET", url, getDeviceToken());
		method.setResponseParser(new DevotionsParser());
		return method;
	}

}
