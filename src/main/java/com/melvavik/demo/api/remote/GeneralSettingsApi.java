/*
 * Builds the app settings request. It sends the device's CID, app type and platform plus the
 * screen resolution string as query parameters, and attaches MenuGetSettingsParser for the reply.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.api.MenuApi;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.models.DeviceInfo;

public class GeneralSettingsApi extends ApiBase implements MenuApi {

	private static final String GET_SETTINGS_METHOD = "app/settings";
	private static final String SET_SETTINGS_METHOD = GET_SETTINGS_METHOD;
	
	public GeneralSettingsApi(String url, String deviceToken) {
		super(url, deviceToken);
	}

	@Override
	public ApiMethod getGetSettingsMethod(final DeviceInfo deviceInfo) {

		final String url = getUrl() + GET_SETTINGS_METHOD;
		final ApiMethod method = new ApiMethod("GET", url, getDeviceToken());
		
		// deviceInfo must be non-null, because its getters are called directly.
		method.addParameter("CID", deviceInfo.getCid());
		method.addParameter("app_type", deviceInfo.getAppType());
		method.addParameter("platform", deviceInfo.getPlatform());
		// The resolution comes from MidrangeApp, not from deviceInfo.
		method.addParameter("resolution", MidrangeApp.getResolutionString());

		method.setResponseParser(new MenuGetSettingsParser());
		return method;
	}

	@Override
	public ApiMethod getSetSettingsMethod() {
		throw new RuntimeException("TODO:");
	}

}
