/*
 * Shows a push message in a DummyDialog. The title is the configured notify title, or, when that
 * is null, the app name and the notification string joined by a space. c2dm_text must inflate to a
 * TextView.
 */
package com.melvavik.demo.utils.dialogs;

import android.content.Context;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.SettingsManger;

public class C2dmDialog extends DummyDialog {
	public C2dmDialog(Context context, String message) {
		super(context, R.layout.c2dm_text);

		final String alertTitle = SettingsManger.getInstance().getGeneralSettings().getPush().getNotifyTitle();
		if (alertTitle != null) {
			setTitle(alertTitle);
		} else {
			setTitle(String.format("%s %s", context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.c2dm_notification)));
		}

		((TextView) getContentView()).setText(message);
	}
}
