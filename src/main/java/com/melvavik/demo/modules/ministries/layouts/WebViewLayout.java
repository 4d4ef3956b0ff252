/*
 * Wraps a WebView with back, next and close controls and routes clicked links either into the page
 * or to the hosting MinistryCardActivity. Page loads enable the arrows when history allows, and
 * each arrow press moves through history and disables that arrow once no step remains. closeLayout
 * clears history, resets both arrows and slides the panel out. The activity's own navigation bar
 * back button is wired after a delay to step back through page history. The context must be a
 * MinistryCardActivity: it is cast to Activity here and to MinistryCardActivity on tel:, mailto:
 * and geo: links.
 */
package com.melvavik.demo.modules.ministries.layouts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvavik.demo.R;
import com.melvavik.demo.modules.ministries.MinistryCardActivity;
import com.melvavik.demo.utils.AnimationUtil;
import com.melvavik.demo.widgets.NavigationBar;

public class WebViewLayout extends RelativeLayout implements View.OnClickListener {

	private RelativeLayout inflatedLayout;
	private InputMethodManager inputMethodManager;
	private WebView webView;
	private ImageView backButton;
	private ImageView nextButton;
	private NavigationBar navigationBar;
	private Activity activity;
	private AnimationUtil animationUtil;

	private final String logTag = getClass().getSimpleName();

	public WebViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater layoutInflater = LayoutInflater
				.from(context);
		inflatedLayout = (RelativeLayout) layoutInflater.inflate(
				R.layout.ministry_webview_layout, this, true);

		// Throws ClassCastException if the view is inflated with a context that is not an
		// Activity.
		this.activity = (Activity) context;

		animationUtil = new AnimationUtil(this.activity);

		inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		setupViews();
	}

	private void setupViews() {

		// The navigation bar belongs to the activity, so it is looked up after a short delay
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// After the 100 ms delay the lookup runs on the activity's whole view tree; if no
				// view has this id it returns null and the next call throws.
				navigationBar = (NavigationBar) activity
						.findViewById(R.id.navigation_bar);

				navigationBar
						.setBackButtonOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Steps back first and only then checks, so the arrow is disabled
								// as soon as the first history entry is reached.
								webView.goBack();
								if (!webView.canGoBack()) {
									setBackClicable(false);
								}
							}
						});
			}
		}, 100);

		backButton = (ImageView) findViewById(R.id.back);
		nextButton = (ImageView) findViewById(R.id.next);

		backButton.setOnClickListener(this);
		// Both arrows start unclickable; onPageFinished enables them once history permits.
		backButton.setClickable(false);

		nextButton.setOnClickListener(this);
		nextButton.setClickable(false);

		webView = (WebView) findViewById(R.id.webview);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// Only enables the arrows; disabling happens in the arrow handlers and
				// closeLayout, so a page load never turns an arrow off.
				if (view.canGoBack()) {
					setBackClicable(true);
				}

				if (view.canGoForward()) {
					setNextClicable(true);
				}

			}

			// Returning true tells the WebView the app handled the URL. tel: opens the dialer and
			// mailto: or geo: go out as ACTION_VIEW, each through launchUrl, whose result is
			// returned. Any other URL, for example an http link, is loaded into this same WebView
			// and reported as handled.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i(logTag, "URL clicked on listing: " + url);
				boolean loaded = false;

				if (url.startsWith("tel:")) {
					loaded = ((MinistryCardActivity) activity).launchUrl(Intent.ACTION_DIAL, url);
				} else if (url.startsWith("mailto:")) {
					loaded = ((MinistryCardActivity) activity).launchUrl(Intent.ACTION_VIEW, url);
				} else if (url.startsWith("geo:")) {
					loaded = ((MinistryCardActivity) activity).launchUrl(Intent.ACTION_VIEW, url);
				} else {
					webView.loadUrl(url);
					loaded = true;
				}

				return loaded;
			}
		});
		webView.requestFocus(View.FOCUS_DOWN);
		// Requests focus on touch down and up when the WebView lacks it; returning false lets the
		// WebView still handle the touch itself.
		webView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!view.hasFocus()) {
						view.requestFocus();
					}
					break;
				}
				return false;
			}
		});
	}

	private void setBackClicable(boolean clicable) {
		if (clicable) {
			backButton.setClickable(true);
			backButton.setBackgroundResource(R.drawable.arrow_l);
		} else {
			backButton.setClickable(false);
			backButton.setBackgroundResource(R.drawable.arrow_l_tap);
		}
	}

	private void setNextClicable(boolean clicable) {
		if (clicable) {
			nextButton.setClickable(true);
			nextButton.setBackgroundResource(R.drawable.arrow_r);
		} else {
			nextButton.setClickable(false);
			nextButton.setBackgroundResource(R.drawable.arrow_r_tap);
		}
	}

	/**
	 * Load the content into the WebView.
	 * 
	 * @param 'url' the URL content to be loaded into webView.
	 * 
	 * */
	public void setUrl(String url) {
		webView.loadUrl(url);
	}

	/**
	 * Method that allows to close the layout with a transition.
	 */
	public void closeLayout() {
		// Clearing history before resetting the arrows keeps them consistent when the view is
		// shown again and loads a new URL.
		webView.clearHistory();
		setBackClicable(false);
		setNextClicable(false);
		animationUtil.startTranslateAnimation(
				inflatedLayout,
				null,
				0,
				1
		);
	}

	/**
	 * This method is responsible for controlling the button actions.
	 * 
	 * @param 'currentView'
	 *            the view clicked by the user.
	 * */
	@Override
	public void onClick(View currentView) {
		// Dispatches on the view id. The close branch hides the soft keyboard using the WebView's
		// window token before starting the slide-out animation.
		int idViewSelected = currentView.getId();
		if (idViewSelected == R.id.back) {
			webView.goBack();
			if (!webView.canGoBack()) {
				setBackClicable(false);
			}
		} else if (idViewSelected == R.id.next) {
			webView.goForward();
			if (!webView.canGoForward()) {
				setNextClicable(false);
			}
		} else if (idViewSelected == R.id.close) {
			inputMethodManager.hideSoftInputFromWindow(
					webView.getWindowToken(), 0);
			closeLayout();
		}
	}
}
