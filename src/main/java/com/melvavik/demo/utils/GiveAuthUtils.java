/*
 * Keeps the guest and login flags for the giving flow in one private SharedPreferences file
 * reached through the app instance. Each setter commits its change synchronously, and the
 * logged-in check is delegated to AuthUtils.
 */
package com.melvavik.demo.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.melvavik.demo.core.MidrangeApp;

@SuppressLint("CommitPrefEdits")
public class GiveAuthUtils {

	/**
	 * Each call looks up the same named file, so the static methods share state through it without
	 * holding any fields.
	 */
	private static SharedPreferences getPreferences() {
		return MidrangeApp.getInstance().getSharedPreferences("GivePreferences", Activity.MODE_PRIVATE);
	}

	public static boolean isLoggedIn() {
		return AuthUtils.isLoggedIn();
	}
	
	public static void allowGiveAsGuest() {
		final Editor editor = getPreferences().edit();
		editor.putBoolean("giveAsGuest", true);
		editor.commit();
	}
	
	public static void cancelGiveAsGuest() {
		final Editor editor = getPreferences().edit();
		editor.putBoolean("giveAsGuest", false);
		editor.commit();
	}
	
	public static boolean isGiveAsGuest() {
		return getPreferences().getBoolean("giveAsGuest", false);
	}
	
	/**
	 * Logging in also clears the guest flag, so isGiveAsGuest returns false afterwards until
	 * allowGiveAsGuest is called again.
	 */
	public static void login() {
		final Editor editor = getPreferences().edit();
		editor.putBoolean("giveLoggedId", true);
		editor.putBoolean("giveAsGuest", false);
		editor.commit();
	}
	
	/**
	 * Logging out also resets the billing flag, in a second, separate commit rather than one
	 * combined edit.
	 */
	public static void logout() {
		getPreferences().edit().putBoolean("giveLoggedId", false).commit();
		setBillingInformationFilled(false);
	}
	
	public static boolean isBillingInformationFilled() {
		return getPreferences().getBoolean("giveBillingInformationFilled", false);
	}
	
	public static void setBillingInformationFilled(boolean isFilled) {
		final Editor editor = getPreferences().edit();
		editor.putBoolean("giveBillingInformationFilled", isFilled);
		editor.commit();
	}
}
