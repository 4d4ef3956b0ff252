/*
 * Routes an incoming link request. When the "open" extra is "webview" or "uiwebview", it forwards
 * the "link" and "title" extras to WebViewActivity. Otherwise it hands "link" to whatever app
 * handles ACTION_VIEW. The activity shows nothing of its own and finishes once the hand-off
 * succeeds. If no activity accepts the intent, it stays open under an error dialog instead.
 */
package com.melvavik.demo.modules.link;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.modules.news.WebViewActivity;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;

public class LinkActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle params = getIntent().getExtras();
		String linkOpenType = params.getString("open"); // may be null

		if (linkOpenType != null &&
				(linkOpenType.equals("webview") || linkOpenType.equals("uiwebview"))) {

			Intent intent = new Intent(this, WebViewActivity.class);

			// In this branch the link is forwarded as-is, with no empty check, so WebViewActivity
			// receives whatever the extra holds.
			String url = params.getString("link");
			intent.putExtra("url", url);
			String title = params.getString("title"); // may be null
			intent.putExtra("title", title);

			try {
				startActivity(intent);
				// Reached only when startActivity did not throw, so a failed start leaves this
				// activity behind the dialog.
				finish();
			} catch (ActivityNotFoundException e) {
				CustomAlertDialog dialog = new CustomAlertDialog(this,
						getString(R.string.error_title), "unknown error [8763]");
				dialog.show();
			}
		} else {
			String url = params.getString("link");
			if (!TextUtils.isEmpty(url)) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					CustomAlertDialog dialog = new CustomAlertDialog(this,
							getString(R.string.error_title), "unknown error [8763]");
					dialog.show();
					return;
				}
			} else {
				// A missing or empty link opens nothing; it is only logged, and the finish below
				// still closes the activity.
				com.crashlytics.android.Crashlytics.log("LinkActivity created without \"link\"");
			}
			// Runs whether or not a link was present; only a link no app can open leaves the
			// activity showing, so the dialog can be seen.
			finish();
		}
	}
}
