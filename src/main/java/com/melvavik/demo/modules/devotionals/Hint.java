/*
 * Shows a short toast message over the given activity; the caller passes both the text and the
 * activity.
 */
package com.melvavik.demo.modules.devotionals;

import android.app.Activity;
import android.widget.Toast;

/**
 * Short messages to the user.
 */
public class Hint {

	public static void showMessage(String message, Activity activity) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}
}
