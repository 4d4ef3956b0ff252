/*
 * Keeps the login state and credentials in the app instance's private "AuthPreferences" file, and
 * every write is committed synchronously. login sets loggedIn and clears guest, while loginAsGuest
 * sets only guest. logout clears loggedIn and removes password, userId and partner but keeps
 * username, then also calls GiveAuthUtils.logout. getBasicAuth builds an HTTP Basic header value
 * from the stored username and password.
 */
package com.melvavik.demo.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Base64;

import com.melvavik.demo.core.MidrangeApp;

public final class AuthUtils {

	private static SharedPreferences getPreferences() {
		return MidrangeApp.getInstance().getSharedPreferences("AuthPreferences", Activity.MODE_PRIVATE);
	}

	public static boolean isLoggedIn() {
		return getPreferences().getBoolean("loggedIn", false);
	}

	public static boolean isGuest() {
		return getPreferences().getBoolean("guest", false);
	}

	public static void login() {
		getPreferences().edit().putBoolean("loggedIn", true).putBoolean("guest", false).commit();
	}

	public static void loginAsGuest() {
		getPreferences().edit().putBoolean("guest", true).commit();
	}

	public static void logout() {
		getPreferences().edit().putBoolean("loggedIn", false).remove("password").remove("userId")
				.remove("partner").commit();
		GiveAuthUtils.logout();
	}

	public static void setBasicAuth(String username, String password) {
		getPreferences().edit().putString("username", username).putString("password", password).commit();
	}

	public static String getBasicAuth() {
		// Missing values read as empty strings rather than null; NO_WRAP keeps the Base64 output
		// free of line breaks, which a header value cannot contain.
		String credentials = getUsername() + ":" + getPreferences().getString("password", "");
		return "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
	}

	public static String getUsername() {
		return getPreferences().getString("username", "");
	}

	public static String getUserId() {
		return getPreferences().getString("userId", "");
	}

	public static void setUserId(String userId) {
		getPreferences().edit().putString("userId", userId == null ? "" : userId).commit();
	}

	public static boolean isPartner() {
		return getPreferences().getBoolean("partner", false);
	}

	public static void setPartner(boolean partner) {
		getPreferences().edit().putBoolean("partner", partner).commit();
	}
}
