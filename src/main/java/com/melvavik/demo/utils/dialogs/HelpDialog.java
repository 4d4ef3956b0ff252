/*
 * Shows help in one of two ways: a string resource in a text view, or an HTML asset from the help
 * folder in a WebView. Each has a close button. The close button and Back both go through
 * onBackPressed, which destroys any WebView before the dialog closes.
 */
package com.melvavik.demo.utils.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.melvavik.demo.R;
import com.melvavik.demo.widgets.CustomFontTextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class HelpDialog extends Dialog implements View.OnClickListener {
	private WebView	webView;

	public HelpDialog(Context context, int textId) {
		super(context, R.style.DialogWindow);
		setContentView(R.layout.help_dialog);
		findViewById(R.id.btnClose).setOnClickListener(this);

		LinearLayout view = (LinearLayout) findViewById(R.id.webView);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with the container as root attaches help_text to it and returns the container,
		// so its first child is the inflated text view.
		view = (LinearLayout) inflater.inflate(R.layout.help_text, view);
		CustomFontTextView textView = (CustomFontTextView) view.getChildAt(0);
		textView.setTextColor(context.getResources().getColor(
				android.R.color.black));
		textView.setText(textId);
	}

	public HelpDialog(Context context, String fileName) {
		super(context, R.style.DialogWindow);
		setContentView(R.layout.help_dialog);
		findViewById(R.id.btnClose).setOnClickListener(this);
		webView = new WebView(context);
		((LinearLayout) findViewById(R.id.webView)).addView(webView);
		WebSettings settings = webView.getSettings();
		settings.setSavePassword(false);
		settings.setSaveFormData(false);
		settings.setJavaScriptEnabled(false);
		settings.setSupportZoom(false);
		webView.setBackgroundColor(Color.TRANSPARENT);
		// The name is relative to the help asset folder. For example, "faq.html" loads
		// help/faq.html, and its relative images and styles resolve against the help/faq.files/
		// folder.
		fileName = "help/" + fileName;
		String html = readAssetText(context, fileName);
		String base = "file:///android_asset/"
				+ fileName.replace(".html", ".files/");
		webView.loadDataWithBaseURL(base, html, "text/html", null, null);
	}

	/**
	 * Returns null when the asset can't be opened or read, after printing the stack trace.
	 */
	private String readAssetText(Context context, String fileName) {
		try {
			InputStream stream = context.getAssets().open(fileName);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					stream));
			StringBuilder text = new StringBuilder();
			String line;
			// readLine strips line breaks, so a newline is added after each line.
			while ((line = reader.readLine()) != null) {
				text.append(line).append('\n');
			}
			reader.close();
			stream.close();
			return text.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void onBackPressed() {
		// webView is null for text help and after the first destroy, so a second close does not
		// destroy it again.
		if (webView != null) {
			webView.destroy();
			webView = null;
			System.gc();
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		onBackPressed();
	}
}
