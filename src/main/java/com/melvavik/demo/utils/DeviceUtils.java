/*
 * Collects device and app details into a DeviceInfo, taking the cid, version, display metrics and
 * content resolver from the app instance.
 */
package com.melvavik.demo.utils;

import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.models.DeviceInfo;

public class DeviceUtils {

	public static DeviceInfo getDeviceInfo() {
		MidrangeApp app = MidrangeApp.getInstance();
		DisplayMetrics metrics = app.getResources().getDisplayMetrics();
		DeviceInfo info = new DeviceInfo();
		info.setCid(app.getCid());
		info.setAppType("midrange");
		info.setPlatform("android");
		info.setOsVerstion(Build.VERSION.RELEASE);
		info.setAppVersion(app.getVersion());
		info.setScreenWidth(metrics.widthPixels);
		info.setScreenHeight(metrics.heightPixels);
		info.setDeviceName(Build.MODEL);
		// ANDROID_ID is the platform's per-device identifier; the screen size above is in raw
		// pixels.
		info.setDeviceId(Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID));
		return info;
	}
}
