/*
 * Shows one ministry taken from the launching intent's extras: a banner image, the body as styled
 * text, and the same body as HTML in a WebView after phone numbers are turned into tel: links.
 * onCreate wires everything in one pass, reading the "section" and "ministry" extras, so both must
 * be present. Links tapped in the WebView go to other apps through launchUrl, and .m4v addresses
 * open as video through playVideo. Two buttons open a RequestDialog for the ministry, and a share
 * plate sends the title and body text by mail, SMS, Twitter or Facebook through ShareCenter.
 */
package com.melvavik.demo.modules.ministries;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.models.ministries.MinistryItem;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.share.ShareCenter;
import com.melvavik.demo.widgets.NavigationBar;
import com.squareup.picasso.Picasso;

public class MinistryCardActivity extends BaseActivity {
    private final String logTag = getClass().getSimpleName();

    private ProgressBar progressBar;
    private WebView webView;
    private ImageView bannerImage;
    private MinistryItem ministry;
    private TextView bodyText;

    private Button involvedButton;
    private Button requestButton;
    private Button shareButton;

    private String bannerUrl;
    private WebSettings webSettings;

    private String section;
    private RequestDialog requestDialog;
    private NavigationBar navigationBar;

    private ShareCenter shareCenter;

    private final String shareIntroPrefix = "Here's some information about \"";
    private final String shareIntroSuffix = "\" that I thought you'd like to read.\n\n";

    private void playVideo(String uri) {
        String videoUri = toVideoUrl(uri);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoUri));
        intent.setDataAndType(Uri.parse(videoUri), "video/*");
        Log.i(">>>Video URL<<<", videoUri);
        webView.getContext().startActivity(intent);
    }

    /**
     * Swaps everything from the last dot onward for .mp4, e.g. clip.m4v becomes clip.mp4; only the
     * last dot counts, so a.b.m4v gives a.b.mp4.
     */
    private String toVideoUrl(String uri) {
        return uri.substring(0, uri.lastIndexOf('.')) + ".mp4";
    }

    /**
     * Makes both request button layouts visible when the request_more_info_enabled resource is
     * true; otherwise they keep the visibility set in the layout.
     */
    private void showOptionalButtons(){
        int visibleCount = 0;
        if (getResources().getBoolean(R.bool.request_more_info_enabled)) {
            visibleCount++;
            findViewById(R.id.ministrieInvolvedLayout).setVisibility(View.VISIBLE);
        }

        if (getResources().getBoolean(R.bool.request_more_info_enabled)) {
            visibleCount++;
            findViewById(R.id.ministrieRequestLayout).setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ministries_open_layout);

        player = new CompactPlayer(this, R.id.main_container);

        webView = (WebView) findViewById(R.id.ministriesOpenText);
        progressBar = (ProgressBar) findViewById(R.id.ministryOpenProgress);

        bodyText = (TextView) findViewById(R.id.HtmlToText);

        involvedButton = (Button) findViewById(R.id.ministrieInvolvedLayout);
        requestButton = (Button) findViewById(R.id.ministrieRequestLayout);
        shareButton  = (Button) findViewById(R.id.ministrieShareLayout);

        bannerImage = (ImageView) findViewById(R.id.ministryOpenImage);
        navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);

        showOptionalButtons();

        // share
        shareCenter = new ShareCenter(this);

        // getExtras is used without a null check, so the activity must be started with extras;
        // MinistryItemsActivity supplies section "ministry" and a parcelable ministry.
        Bundle extras = getIntent().getExtras();

        section = extras.getString("section");
        ministry = extras.getParcelable("ministry");

        progressBar.setVisibility(View.GONE);
        bannerUrl = ministry.getImage();
        // The literal string "null" is treated like an empty URL, and the whole banner layout is
        // hidden instead of leaving an empty image.
        if ((TextUtils.isEmpty(bannerUrl) || bannerUrl.equals("null"))) {
            findViewById(R.id.bannerMinistriesLayout).setVisibility(View.GONE);
         } else {
            Picasso.with(this).load(bannerUrl).into(bannerImage);
        }

        if (!(TextUtils.isEmpty(ministry.getBody()) || ministry.getBody().equals("null"))) {
            // A <br> after each </li> puts list items on separate lines when Html.fromHtml renders
            // them. This styled text is set before the phone pass, so bodyText never contains the
            // tel: links.
            bodyText.setText(Html.fromHtml(ministry.getBody().replace("</li>", "</li><br>")), TextView.BufferType.SPANNABLE);
        }

        navigationBar.setTitle(ministry.getTitle());

        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webView.setBackgroundColor(Color.TRANSPARENT);

        // The rewrite is stored back with ministry.setBody, so the emptiness check and
        // loadDataWithBaseURL below read the linked HTML rather than the original body.
        String initialUrlContent = ministry.getBody();
        if (initialUrlContent != null) {
            // Only that exact font-size string becomes 11px; other sizes are left unchanged.
            initialUrlContent = initialUrlContent.replace("11.818181991577148px", "11px");
            String replacementForPhone = "<a href=\"tel:$0\">$0</a>";
            // Matches ten digits in 3-3-4 groups, each gap optionally "-" or ".". For example,
            // 555-123-4567 becomes <a href="tel:555-123-4567">555-123-4567</a>, with $0 being the
            // whole match. Digit runs inside a tag or inside existing link text are left as they are.
            String matchPatternForPhone = "[0-9][0-9][0-9][-\\.]?[0-9][0-9][0-9][-\\.]?[0-9][0-9][0-9][0-9](?![^<]*>)(?![^<]*</a>)";
            // $0 stands for the whole match, so each number appears twice in the result, once in
            // the href and once as the link text.
            initialUrlContent = initialUrlContent.replaceAll(matchPatternForPhone, replacementForPhone);
            ministry.setBody(initialUrlContent);
        }

        if (!(TextUtils.isEmpty(ministry.getBody()) || ministry.getBody().equals("null"))) {
            // With a null base URL the page is loaded without a site origin, so relative links in
            // the body do not resolve against any server.
            webView.loadDataWithBaseURL(null, ministry.getBody(), "text/html", "UTF-8", null);
        }

        webView.setWebViewClient(new WebViewClient() {
            // Runs for every resource the page requests, not only for taps, so an embedded .m4v
            // source starts playVideo as soon as it is requested; every URL is also logged.
            public void onLoadResource(WebView view, String url) {

                if(url.endsWith(".m4v")) {
                    playVideo(url);
                } else {
                    super.onLoadResource(view, url);
                }

                Log.i(">>>URL<<<", url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i(logTag, "URL clicked on listing: " + url);
                boolean result = true;

                if (url.startsWith("tel:")) {
                    // tel: links open the dialer with the number filled in, not a direct call.
                    result = launchUrl(Intent.ACTION_DIAL, url);
                } else if (url.startsWith("mailto:")) {
                    result = launchUrl(Intent.ACTION_VIEW, url);
                } else if (url.startsWith("geo:")) {
                    result = launchUrl(Intent.ACTION_VIEW, url);
                } else if(url.endsWith(".m4v")) {
                    playVideo(url);
                } else {
                    result = launchUrl(Intent.ACTION_VIEW, url);
                }

                return result;
            };

        });

       // Both request buttons build a new RequestDialog with the section and ministry id. They
       // differ only in the kind string, get-involved or more-info, and the field keeps the latest
       // dialog for onActivityResult.
       involvedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                requestDialog = new RequestDialog(MinistryCardActivity.this, "get-involved", section, ministry.getId());
                requestDialog.show();
            }
        });

        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                requestDialog = new RequestDialog(MinistryCardActivity.this, "more-info", section, ministry.getId());
                requestDialog.show();
            }
        });

        // The share plate is a view switched between VISIBLE and GONE; share_close and
        // onBackPressed hide it again.
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                findViewById(R.id.share_plate).setVisibility(View.VISIBLE);
            }
        });

        findViewById(R.id.share_mail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Email keeps the styled body, because SpannableStringBuilder appends bodyText's
                // text with its spans. The SMS, Twitter and Facebook handlers flatten it with
                // toString, run it through Html.fromHtml again and join it as plain text.
                SpannableStringBuilder text = new SpannableStringBuilder(shareIntroPrefix).append(navigationBar.getTitle()).append(shareIntroSuffix).append(bodyText.getText());
                shareCenter.shareToEmail("", navigationBar.getTitle(), text);
            }
        });

        findViewById(R.id.share_sms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareCenter.shareBySMS("", shareIntroPrefix + navigationBar.getTitle().toString() + shareIntroSuffix + Html.fromHtml(bodyText.getText().toString()), MinistryCardActivity.this);
            }
        });

        findViewById(R.id.share_tw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareCenter.shareToTwitterNew(shareIntroPrefix + navigationBar.getTitle().toString() + shareIntroSuffix + Html.fromHtml(bodyText.getText().toString()), MinistryCardActivity.this);
            }
        });

        findViewById(R.id.share_fb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareCenter.shareToFacebookNew(shareIntroPrefix + navigationBar.getTitle().toString() + shareIntroSuffix + Html.fromHtml(bodyText.getText().toString()));
            }
        });

        findViewById(R.id.share_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.share_plate).setVisibility(View.GONE);
            }
        });

        navigationBar.setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        navigationBar.setBackButtonTitleSize(getResources().getDimension(R.dimen.nav_bar_icon_text_size));
    }

    public String getSection() {
        return section;
    }

    /**
     * Returns true only after a chooser has been started. CATEGORY_BROWSABLE limits matches to
     * activities that accept browsable intents; when resolveActivity finds none, nothing starts
     * and false is returned.
     */
    public boolean launchUrl(String action, String uri) {
        boolean result = false;
        Intent intent = new Intent(action, Uri.parse(uri));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        if (getPackageManager().resolveActivity(intent, 0) != null) {
            // This will show applications that can be used to handle this Intent
             startActivity(Intent.createChooser(intent, ""));
            result = true;
        }

        return result;
    }

    @Override
    protected  void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The open dialog's buttons are refreshed only for request code 0 with RESULT_OK, while
        // requestDialog exists and is still showing; any other result only reaches the superclass.
        if (requestCode == 0 && resultCode == RESULT_OK && requestDialog != null && requestDialog.isShowing()) {
            requestDialog.updateButtonState();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open share plate; back leaves the activity only when the plate is
        // not visible.
        if (findViewById(R.id.share_plate).getVisibility() == View.VISIBLE) {
            findViewById(R.id.share_plate).setVisibility(View.GONE);
        } else {
            super.onBackPressed();
            finish();
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // The session started here is ended in onStop, so each start stays paired with a stop over
        // the visible lifetime.
        FlurryAgent.onStartSession(this, getString(R.string.flurry_apikey));
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
