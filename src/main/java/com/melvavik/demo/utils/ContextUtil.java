/*
 * Follows getParent() links up to the outermost activity, returning the argument itself when it
 * has no parent.
 */
package com.melvavik.demo.utils;

import android.app.Activity;

public class ContextUtil {

	public static Activity getRootParent(Activity activity) {
		while (activity.getParent() != null) {
			activity = activity.getParent();
		}
		return activity;
	}
}
