/*
 * Shows a web page inside the app. The URL and title come from the launching intent's extras, and
 * the page loads in a WebView with JavaScript enabled. Back, forward and reload images act on that
 * WebView. The WebViewClient callbacks swap the progress bar and the reload image while a page
 * loads, and they refresh the back and forward images so these follow the WebView's history.
 * Analytics sessions follow the activity's start and stop.
 */
package com.melvavik.demo.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.flurry.android.FlurryAgent;
import com.melvavik.demo.R;
import com.melvavik.demo.widgets.NavigationBar;

public class FollowActivity extends Activity {

	private String urlString;
	private NavigationBar titleBar;
	private WebView webView;
	private ImageView prevImg;
	private ImageView nextImg;
	private ImageView reloadImg;
	private ProgressBar progressBar;

	/**
	 * Uses INVISIBLE rather than GONE so a hidden arrow keeps its space and the bar layout does
	 * not shift as the history changes.
	 */
	void updateNavButtons() {
		if (webView.canGoBack()) {
			prevImg.setVisibility(View.VISIBLE);
		} else {
			prevImg.setVisibility(View.INVISIBLE);
		}

		if (webView.canGoForward()) {
			nextImg.setVisibility(View.VISIBLE);
		} else {
			nextImg.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.follow_layout);

		titleBar = (NavigationBar) findViewById(R.id.titleBar);
		webView = (WebView) findViewById(R.id.webView);
		prevImg = (ImageView) findViewById(R.id.prewImg);
		nextImg = (ImageView) findViewById(R.id.nextImg);
		reloadImg = (ImageView) findViewById(R.id.reloadImg);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings()
				.setUserAgentString(
						"Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");
		
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.INVISIBLE);
				reloadImg.setVisibility(View.VISIBLE);
				updateNavButtons();
			}
			
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
				reloadImg.setVisibility(View.INVISIBLE);
				
				updateNavButtons();
			}
			
			// Loads every link in this same WebView and returns true, so the URL is not handed to
			// another app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			
		});
		
		// This runs before any page has loaded, while the history is empty, so both arrows start
		// hidden.
		updateNavButtons();

		Bundle bundle = getIntent().getExtras();

		urlString = bundle.getString("url");

		if (!urlString.startsWith("http://") && !urlString.startsWith("https://")) {
			urlString = "http://" + urlString;
		}

		Log.e("mUrl", urlString.toString());

		webView.loadUrl(urlString);

		titleBar.setTitle(bundle.getString("title"));

		titleBar.setBackButtonOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		prevImg.setClickable(true);
		prevImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				webView.goBack();
				// The page-start and page-finish callbacks refresh the arrows again as the
				// navigation proceeds.
				updateNavButtons();
			}
		});

		nextImg.setClickable(true);
		nextImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.goForward();
				updateNavButtons();
			}
		});

		reloadImg.setClickable(true);
		reloadImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				webView.reload();
				updateNavButtons();
			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Pairs with onEndSession in onStop, so each analytics session covers the time the
		// activity is started.
		FlurryAgent.onStartSession(this, getString(R.string.flurry_apikey));
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
