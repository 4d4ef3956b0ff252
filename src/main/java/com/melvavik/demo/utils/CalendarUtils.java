/*
 * Queries the calendar content provider, choosing its URI base by platform version.
 */
package com.melvavik.demo.utils;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

public class CalendarUtils {

	public static String getCalendarUriBase(Activity activity) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? "content://com.android.calendar/" : "content://calendar/";
	}

	@SuppressWarnings("deprecation")
	public static Cursor getCalendarManagedCursor(String[] projection, String selection, String path, Activity activity) {
		// Any exception, such as a missing provider or permission, yields null, so callers must
		// check the cursor; managedQuery ties it to the activity's lifecycle.
		try {
			return activity.managedQuery(Uri.parse(getCalendarUriBase(activity) + path), projection, selection, null, null);
		} catch (Exception e) {
			return null;
		}
	}
}
