/*
 * Displays one News item taken from the fragment arguments. It always fills the title, author,
 * date and image. It then shows either the body text, laid out by BlogContentBuilder inside the
 * scroll view, or, when the item has a URL, that page in a JavaScript-enabled WebView. Which of
 * the two is visible decides how the background, text colour and text size setters behave. While
 * resumed it registers itself with the parent fragment, or else with the activity, if that host is
 * a ContentOptionsProvider; on pause it unregisters and stops auto-scroll. Views are looked up in
 * onCreateView and filled in onViewCreated, so the arguments from newInstance must be present.
 */
package com.melvavik.demo.modules.news;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.models.News;
import com.melvavik.demo.modules.blogs.BlogContentBuilder;
import com.melvavik.demo.modules.reminder.ReadingManager;
import com.melvavik.demo.utils.ThemeUtils;
import com.melvavik.demo.widgets.BlogSwipeWidget;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;

public class BlogPageFragment extends Fragment implements ContentHolderCallbacks {

    /** The view where the content widgets are laid out */
    private LinearLayout contentContainer;

    /** Holds the title of the news item */
    private TextView titleView;

    /** Holds the body text view */
    private TextView bodyView;

    private TextView dateView;

    private TextView authorView;

    private TextView copyrightView;

    private RelativeLayout topicBackgroundLayout;

    private RelativeLayout rootLayout;

    /**
     * Both defaults are handed to BlogContentBuilder only when the content is built. setTextSize
     * and setTextColor change the child views directly and leave these fields unchanged.
     */
    private float textSize = 10;

    private int textColor = Color.BLACK;

    private ScrollView scrollView;

    private CountDownTimer autoScrollTimer;

    /**
     * True only while a timer is running. It guards start and stop so that a second timer is not
     * created and a cancel is not made without a timer.
     */
    private boolean autoScrolling = false;

    private LinearLayout topPaddingLayout;

    private ImageView imageView;

    private boolean htmlMode = false;

    private WebView webView;

    /**
     * The timer ticks every 100 ms for 300000 ms and scrolls 2 px per tick. That is 20 px per
     * second, or at most 3000 ticks and 6000 px. onFinish clears the flag so a later
     * setAutoScroll(true) can start a new run.
     */
    private void startAutoScroll() {

        final int pixelsPerPoll = 2;
        // scrolls for at most five minutes
        autoScrollTimer = new CountDownTimer(300000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                scrollView.smoothScrollBy(0, pixelsPerPoll);
            }

            @Override
            public void onFinish() {
                autoScrolling = false;
            }
        };
        autoScrollTimer.start();
        autoScrolling = true;
    }

    /**
     * Assumes autoScrollTimer is non-null. Both callers check autoScrolling first, and that flag
     * becomes true only after a timer has been created.
     */
    private void stopAutoScroll() {
        autoScrolling = false;
        autoScrollTimer.cancel();
    }

    /**
     * Creates the fragment without HTML parsing.
     */
    public static Fragment newInstance(News news) {
        return BlogPageFragment.newInstance(news, false);
    }

    /**
     * NOTE: allows to specify HTML Parsing directly
     */
    public static Fragment newInstance(News news, boolean htmlMode){
        Fragment fragment = new BlogPageFragment();
        // Both keys are read back in onViewCreated: "NEWS" must hold the item, and "html" chooses
        // HTML parsing of the text.
        Bundle argos = new Bundle();
        argos.putParcelable("NEWS", news);
        argos.putBoolean("html", htmlMode);
        fragment.setArguments(argos);
        return fragment;
    }

    /**
     * Hides the scroll view and shows the web view. That visibility is the mode flag that the
     * colour and size setters check.
     */
    public void loadUrl(final String url)
    {
        this.scrollView.setVisibility(View.GONE);
        this.webView.setVisibility(View.VISIBLE);

        webView.loadUrl(url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.blog_content_layout, null, false);

        topPaddingLayout = (LinearLayout) view.findViewById(R.id.paddingTop);
        topicBackgroundLayout = (RelativeLayout) view.findViewById(R.id.topicBackground);
        contentContainer = (LinearLayout) view.findViewById(R.id.viewContainer);
        dateView = (TextView) view.findViewById(R.id.tvblog_date);
        titleView = (TextView) view.findViewById(R.id.tvblog_title);
        authorView = (TextView) view.findViewById(R.id.tv_author);
        bodyView = (TextView) view.findViewById(R.id.tvBlog_text);
        copyrightView = (TextView) view.findViewById(R.id.tvBlog_copyright);
        scrollView = (ScrollView) view.findViewById(R.id.svBlogScroller);
        imageView = (ImageView) view.findViewById(R.id.image);
        this.webView = (WebView)view.findViewById(R.id.tvBlog_webview);
        // A WebViewClient is set so that links open inside this view instead of being passed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new WebChromeClient());
        // JavaScript must be enabled, because setTextColor recolours web content through a
        // javascript: URL.
        webView.getSettings().setJavaScriptEnabled(true);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (autoScrollTimer != null && autoScrolling) {
            stopAutoScroll();
        }

        webView.onPause();
        // Unregistration mirrors onResume. The parent fragment is preferred, and the activity is
        // used only when the parent is absent or is not a provider.
        if(getParentFragment() != null && getParentFragment() instanceof ContentOptionsProvider) {
            ((ContentOptionsProvider) getParentFragment()).unregisterContentHolder(this);
        }
        else if (getActivity() instanceof  ContentOptionsProvider){
            ((ContentOptionsProvider) getActivity()).unregisterContentHolder(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        webView.onResume();
        if(getParentFragment() != null && getParentFragment() instanceof ContentOptionsProvider) {
            ((ContentOptionsProvider) getParentFragment()).registerContentHolder(this);
        }
        else if (getActivity() instanceof  ContentOptionsProvider){
            ((ContentOptionsProvider) getActivity()).registerContentHolder(this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The html flag tolerates missing arguments, but the next read of "NEWS" does not:
        // arguments and the news item must both be non-null.
        htmlMode =  getArguments() == null ? false : getArguments().getBoolean("html", false);
        rootLayout = (RelativeLayout) view;

        News news = getArguments().getParcelable("NEWS");

        titleView.setText(news.getTitle());
        ReadingManager.setReadingTopicInBlog(getActivity(), news.getId(), 0);

        contentContainer.setVisibility(View.VISIBLE);

        authorView.setText(news.getAuthor());
        authorView.setVisibility(View.VISIBLE);
        // A 12-hour clock with an AM/PM marker, formatted in the device's default locale and time
        // zone.
        SimpleDateFormat dateFormat= new SimpleDateFormat("hh:mm a, EEE MMM dd, yyyy");
        dateView.setText(dateFormat.format(news.getPublished()));


        // TextUtils.isEmpty treats both null and "" as empty, so either value selects text mode.
        if (TextUtils.isEmpty(news.getUrl())) {
            setTextMode();

            // The text is parsed as HTML into a Spanned only when htmlMode is on and the text is
            // non-empty. Otherwise the raw string goes to the builder, and that includes empty
            // text.
            if (htmlMode && !TextUtils.isEmpty(news.getText())){
                BlogContentBuilder.convertContent(contentContainer, Html.fromHtml(news.getText()), getActivity(), new BlogSwipeWidget.ContentSettings(textColor, textSize));
            }
            else {
                BlogContentBuilder.convertContent(contentContainer, news.getText(), getActivity(), new BlogSwipeWidget.ContentSettings(textColor, textSize));
            }

        }
        else {
            loadUrl(news.getUrl());
        }
        // The header image is loaded in both modes.
        Picasso.with(getActivity())
                .load(news.getImage())
                .into(imageView);
    }

    @Override
    public void setAutoScroll(boolean scrolling) {
        if (scrolling) {
            if (!autoScrolling) {
                startAutoScroll();
            }
        } else {
            if (autoScrolling) {
                stopAutoScroll();
            }
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // In web mode only the web view is recoloured. In text mode the scroll view, the container
        // and every fixed text view are recoloured.
        if (this.webView.getVisibility() == View.VISIBLE) {
            webView.setBackgroundColor(color);
        }
        else {
            scrollView.setBackgroundColor(color);
            contentContainer.setBackgroundColor(color);
            dateView.setBackgroundColor(color);
            titleView.setBackgroundColor(color);
            authorView.setBackgroundColor(color);
            bodyView.setBackgroundColor(color);
            copyrightView.setBackgroundColor(color);
        }
    }

    @Override
    public void setPaddingTop(int paddingTop) {
        // Only the top padding changes; the other three sides keep their current values.
        rootLayout.setPadding(rootLayout.getPaddingLeft(),
                paddingTop,
                rootLayout.getPaddingRight(),
                rootLayout.getPaddingBottom());
    }

    @Override
    public void setTextColor(int color) {
        if (this.webView.getVisibility() == View.VISIBLE) {
            // Defines and calls a small function that sets the page body's text colour to the hex
            // string from ThemeUtils.hex.
            String script = "function wbtextcolorinj(){ document.body.style.color=\""+ ThemeUtils.hex(color)+"\";} wbtextcolorinj(); ";
            webView.loadUrl("javascript:" + script);
        }
        else {
            // Only direct TextView children of the content container are reached; nested views and
            // web view children are left as they are.
            for (int i = 0; i < contentContainer.getChildCount(); i++) {
                final View childAt = contentContainer.getChildAt(i);
                if (childAt instanceof TextView) {
                    ((TextView) childAt).setTextColor(color);
                } else if (childAt instanceof WebView) {
                    //TODO: inject some JS code into the web view
                }
            }
        }
    }

    /**
     * Shows the scroll view and hides the web view, which puts the setters into text mode.
     */
    public void setTextMode() {
        webView.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTextSize(float textSize) {
        // Text size has no effect in web mode.
        if (this.webView.getVisibility() == View.VISIBLE) {
            //noop
        }
        else {
            for (int i = 0; i < contentContainer.getChildCount(); i++) {
                final View childAt = contentContainer.getChildAt(i);
                if (childAt instanceof TextView) {
                    ((TextView) childAt).setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                } else if (childAt instanceof WebView) {
                    //noop
                }
            }
        }
    }
}
