/*
 * Shows the page named by the url extra in a WebView added to the layout, under a navigation bar
 * with a back button and the optional title extra. A non-cancelable progress dialog covers
 * loading: it is dismissed when a page finishes and shown again for each followed link. Every link
 * is intercepted, so tel, mailto and geo links go to another app and the rest load in the same
 * WebView.
 */
package com.melvavik.demo.modules.news;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.widgets.NavigationBar;

public class WebViewActivity extends BaseActivity {

  private WebView webView;
  private ProgressDialog pd;

  public void launchUrl(String action, String url) {
    Intent i = new Intent(action, Uri.parse(url));
    i.addCategory(Intent.CATEGORY_BROWSABLE);
    // startActivity is called only for an intent that some installed activity resolves. Otherwise
    // the link does nothing.
    if (getPackageManager().resolveActivity(i, 0) != null)// true if there is at least one Activity that can handle it, false otherwise.
      startActivity(i);
  }

  public void onClick(View view) {
    if (view.getId() == R.id.close) {
      onBackPressed();
    }
  }

  @Override
  protected void onDestroy() {
    // Dismissing here keeps the dialog from staying attached to a destroyed activity.
    if (pd != null && pd.isShowing()) {
      pd.dismiss();
    }
    super.onDestroy();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.uni_webview_layout);

    pd = new ProgressDialog(this);
    pd.setIndeterminate(true);
    pd.setMessage("Loading page");
    pd.setCancelable(false);
    pd.show();
    webView = new WebView(this);
    ((LinearLayout) findViewById(R.id.webViewLayout))
      .addView(webView, new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    WebSettings ws = webView.getSettings();
    ws.setSaveFormData(false);
    ws.setJavaScriptEnabled(true);
    ws.setSupportZoom(true);
    ws.setBuiltInZoomControls(true);
    // Display zoom controls exist from API 11 on. Hiding them keeps pinch zoom without the
    // on-screen buttons.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
      ws.setDisplayZoomControls(false);
    }
    // Pages are laid out at their declared viewport width and zoomed out to fit the screen.
    ws.setLoadWithOverviewMode(true);
    ws.setUseWideViewPort(true);
    // A fixed mobile browser user-agent is sent in place of the WebView default.
    ws.setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");

    NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);

    if (getIntent().hasExtra("title")) {
      navigationBar.setTitle(getIntent().getExtras().getString("title"));
    }

    navigationBar.setBackButtonVisibility(View.VISIBLE);
    navigationBar.setBackButtonOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        onBackPressed();
      }
    });
    navigationBar.setBackButtonTitleSize(getResources().getDimension(R.dimen.nav_bar_icon_text_size));

    String url = getIntent().getStringExtra("url");

    webView.loadUrl(url);
    webView.setWebViewClient(new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            try {
                pd.dismiss();
            } catch (Exception e) {

            }
        }
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("tel:")) { // phone link
          launchUrl(Intent.ACTION_DIAL, url);
        } else if (url.startsWith("mailto:")) { // email link
          launchUrl(Intent.ACTION_VIEW, url);
        } else if (url.startsWith("geo:")) { // map link
          launchUrl(Intent.ACTION_VIEW, url);
        } else {
            try {
                webView.loadUrl(url);
                pd.show();

            } catch (Exception e) {

            }
        }
        // Returning true for every url means the WebView never navigates on its own. Other links
        // reach it only through the loadUrl call above.
        return true;
      }
    });
  }
}
