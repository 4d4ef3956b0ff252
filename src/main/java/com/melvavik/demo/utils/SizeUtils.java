/*
 * Rounds the app's dp-to-pixel conversion to the nearest whole pixel, so a 1.5 px result becomes
 * 2.
 */
package com.melvavik.demo.utils;

import android.content.Context;

import com.melvavik.demo.core.MidrangeApp;

public class SizeUtils {

	public static int convertDpToPixels(float dp, Context context) {
		return Math.round(MidrangeApp.pxFromDp(context, dp));
	}
}
