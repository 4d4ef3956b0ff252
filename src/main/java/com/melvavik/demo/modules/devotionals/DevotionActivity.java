package com.melvavik.demo.modules.devotionals;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.datasource.DevotionalsDataSource;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.models.devotionals.Devotion;
import com.melvavik.demo.modules.blogs.BlogContentBuilder;
import com.melvavik.demo.modules.news.WebViewActivity;
import com.melvavik.demo.modules.reminder.ReadingManager;
import com.melvavik.demo.share.ShareCenter;
import com.melvavik.demo.utils.TextUtils;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;
import com.melvavik.demo.widgets.BlogSwipeWidget;
import com.melvavik.demo.widgets.NavigationBar;
import com.melvavik.demo.widgets.ShareBar;
import com.melvavik.demo.widgets.infiniteviewpager.view.InfiniteViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DevotionActivity extends BaseActivity implements BlogSwipeWidget.SwipeTopicsCallBack, ShareBar.OnShareListener {

    /**
     * Starts as the intent's devotion and is used to find the start index; bindTopic then
     * overwrites it with each page it binds.
     */
    private Devotion devotion;
    private BlogSwipeWidget swipeWidget;
    private BlogSwipeWidget.TopicHolder topicHolder;

    /**
     * Index of the tapped devotion in devotions; stays 0 when no id matches.
     */
    private int currentIndex;

    private final String twitterRegex = "(([@#]([A-Za-z0-9_]+))|((mailto|news|http|https|ftp|ftps)://\\S+))";
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MMM dd, yyyy", Locale.US);

    private ShareBar shareBar;

    private ShareCenter shareCenter;

    private SpannableStringBuilder linkify(final String text) {
        // Each match gets its own clickable span over exactly its characters; the spans only react
        // to taps because bindTopic sets LinkMovementMethod on the view.
        Pattern pattern = Pattern.compile(twitterRegex);
        Matcher matcher = pattern.matcher(text);
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        while (matcher.find()) {
            // Captured per match so that each span opens its own text.
            final String match = text.substring(matcher.start(), matcher.end());
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Intent anchor = new Intent(DevotionActivity.this, WebViewActivity.class);
                    // An @ match opens a profile page and a # match opens a search, both built from
                    // the word without its sign. Any other match is passed on as the URL itself.
                    if (match.startsWith("@") || match.startsWith("#")) {
                        if (match.startsWith("@"))
                            anchor.putExtra("url", String.format("http://twitter.com/#!/%s", match.substring(1)));
                        else
                            anchor.putExtra("url", String.format("http://twitter.com/#!/search/%s", Uri.encode("#") + match.substring(1)));
                    } else {
                        anchor.putExtra("url", match);
                    }

                    startActivity(anchor);
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }

    /**
     * Group 1 is the src value; an iframe only matches when it is written with a separate closing
     * tag.
     */
    private Pattern iframePattern = Pattern.compile("<iframe[^>]+src=\"([^\"]+)[^>]*></iframe>");
    /**
     * Group 1 is the src value; an image tag that is not closed with "/>" does not match and is
     * left in the body.
     */
    private Pattern imgPattern = Pattern.compile("<img[^>]+src=\"([^\"]+)[^/>]+/>");

    private ArrayList<Devotion> devotions = new ArrayList<>();

    private void loadDevotions(final int cardId) {
        new DevotionalsDataSource().getDevotions(cardId, new OnSuccess() {
            @Override
            public void onSuccess(final Object object) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The loop leaves the last matching position in currentIndex.
                        devotions.addAll((ArrayList<Devotion>) object);
                        for (int i = 0; i < devotions.size(); i++) {
                            if (devotion.getId() == devotions.get(i).getId()) {
                                currentIndex = i;
                            }
                        }
                        try {
                            swipeWidget.setTopics(devotions, currentIndex, DevotionActivity.this);
                        } catch (NullPointerException ignored) {
                            return;
                        }
                        // Both bars appear once pages exist; page taps toggle them afterwards.
                        swipeWidget.showToolBar();
                        shareBar.showShareBar();
                    }
                });
            }
        }, new OnFailure() {
            @Override
            public void onFailure(final String text) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new CustomAlertDialog(DevotionActivity.this, "Error", text).show();
                    }
                });
            }
        });
    }

    /**
     * Runs for each page built, the visible one and those beside it. It keeps devotion pointing at
     * the item and records it as read.
     */
    private void bindTopic(BlogSwipeWidget.TopicHolder holder, Devotion item) {
        // Because neighbouring pages bind too, devotion and topicHolder can refer to a page other
        // than the one on screen.
        devotion = item;
        topicHolder = holder;

        holder.tvTitle.setText(item.getTitle());

        holder.tvAuthor.setText(item.getAuthor());
        holder.tvAuthor.setVisibility(View.VISIBLE);

        // getTime gives milliseconds, which SimpleDateFormat formats as it would a Date, after the
        // "published" text.
        holder.tvDate.setText(getString(R.string.published) + dateFormat.format(item.getDate().getTime()));


        String source = item.getBody();

        // Replace embedded iframes and images with their source URLs
        Matcher iframeMatcher = iframePattern.matcher(source);
        // iframeMatcher scans the body as it was before any replacement. Each find resumes from
        // the match start plus the URL length, which lies past that start, so the search always
        // moves forward.
        int index = 0;
        while (index < source.length() && iframeMatcher.find(index)) {
            String url = iframeMatcher.group(1);
            index = iframeMatcher.start() + url.length();
            if (url.startsWith("//"))
                url = "https:" + url;

            // replace swaps every copy of the whole tag, not just this occurrence.
            source = source.replace(iframeMatcher.group(), "<p>" + url + "</p>");
        }
        Matcher imgMatcher = imgPattern.matcher(source);
        index = 0;
        while (index < source.length() && imgMatcher.find(index)) {
            String url = imgMatcher.group(1);
            index = imgMatcher.start() + url.length();
            source = source.replace(imgMatcher.group(), "<p>" + url + "</p>");
        }

        // Image URLs are now plain paragraph text, so the rendered body loads no images from these
        // tags.
        Spanned text = Html.fromHtml(source);
        BlogContentBuilder.convertContent(holder.llViewContainer, text, this);


        holder.tvCopyright.setText("null".equals(item.getCopyright()) ? "" : linkify(Html.fromHtml(item.getCopyright()).toString()));

        holder.tvCopyright.setMovementMethod(LinkMovementMethod.getInstance());
        // Stored by id through ReadingManager; CardAdapter reads these ids to colour its rows.
        ReadingManager.setReadingTopicInDevotionals(this,devotion.getId());
    }

    private void setupNavBar() {
        NavigationBar navBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navBar.getBackButton().showLinePosition(1);
        navBar.setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                finish();
            }
        });
        navBar.setTitle(SettingsManger.getInstance().getGeneralSettings().getMenu().getItemTitle(ItemType.DEVOTIONALS));
        navBar.setBackButtonTitleSize(getResources().getDimension(R.dimen.nav_bar_icon_text_size));

        navBar.setCopyButtonVisibility(View.VISIBLE);
        navBar.setCopyButtonImage(R.drawable.ico_copy);
        // Copies the title, a newline and the body text of the widget's current page; any
        // exception is ignored.
        navBar.setCopyButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String textForCopy = swipeWidget.getHolder().tvTitle.getText().toString() + "\n";
                    textForCopy += swipeWidget.getHolder().tvText.getText().toString();
                    TextUtils.copyPaste(DevotionActivity.this,textForCopy);
                } catch (Exception e) {

                }


            }
        });
    }

    private void setupViews() {
        swipeWidget = (BlogSwipeWidget) findViewById(R.id.blog_swipe_view);
        shareBar = (ShareBar) findViewById(R.id.shareBar);
        shareBar.addOnShareListener(this);

        shareCenter = new ShareCenter(this);

        swipeWidget.getViewPager().setClickable(true);
        swipeWidget.getViewPager().setOnInfinitePageClickListener(new InfiniteViewPager.OnInfinitePageClickListener() {
            @Override
            public void onPageClick() {

                Log.e("ARGET", "onPageClick()");
                // Hides both bars only when both are showing; otherwise it shows whichever is
                // hidden, so a tap on a half-hidden state brings both back.
                if(shareBar.isShowShareBar()&&swipeWidget.isShowToolBar()){
                    shareBar.hideShareBar();
                    swipeWidget.hideToolBar();
                }else{
                    if (!shareBar.isShowShareBar()) shareBar.showShareBar();
                    if (!swipeWidget.isShowToolBar()) swipeWidget.showToolBar();
                }
            }

            @Override
            public void onPageMotion() {
                Log.e("ARGET", "onPageMotion()");
                shareBar.hideShareBar();
                swipeWidget.hideToolBar();
            }
        });
    }

    @Override
    public void OnShareClick(int type) {

        // The page on screen: bindTopic also runs for the pages built beside it.
        String title = swipeWidget.getHolder().tvTitle.getText().toString();
        // Shares the title and a mail text built from the title, the site address and the app
        // name.
        shareCenter.share(type,
                title,
                getString(R.string.blog_share_mail_text,
                        title,
                        getString(R.string.site_adr_full),
                        getString(R.string.app_name)),this);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devotionals_devotion);

        setupViews();
        setupNavBar();


        devotion = getIntent().getParcelableExtra("devotion");
        // 0 when the extra is missing.
        int cardId = getIntent().getIntExtra("id", 0);

        // setupViews must run first, because the success callback uses swipeWidget and shareBar.
        loadDevotions(cardId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, getString(R.string.flurry_apikey));
    }

    @Override
    protected void onStop() {
        super.onStop();

        FlurryAgent.onEndSession(this);
    }

    @Override
    public void onTopicChanged(BlogSwipeWidget.TopicHolder holder, Object topic) {
        bindTopic(holder, (Devotion) topic);
    }
}
