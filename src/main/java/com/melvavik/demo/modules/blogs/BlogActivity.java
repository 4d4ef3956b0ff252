/*
 * Shows one blog post at a time in a swipe widget and lets the user page between posts. onCreate
 * builds the views, reads the target blog id from the intent, then loads up to 100 blogs in the
 * background. When they arrive, the widget is given the list and the position of the requested
 * blog. Each time the widget changes page it calls onTopicChanged, which fills the page and
 * records the current blog that sharing relies on.
 */
package com.melvavik.demo.modules.blogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.datasource.BlogsDataSource;
import com.melvavik.demo.models.Blog;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.modules.reminder.ReadingManager;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.share.ShareCenter;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;
import com.melvavik.demo.widgets.BlogSwipeWidget;
import com.melvavik.demo.widgets.NavigationBar;
import com.melvavik.demo.widgets.ShareBar;
import com.melvavik.demo.widgets.infiniteviewpager.view.InfiniteViewPager;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class BlogActivity extends BaseActivity implements View.OnClickListener,
        BlogSwipeWidget.SwipeTopicsCallBack, ShareBar.OnShareListener {

    /**
     * Intent extra keys; PUSH_ID marks a launch from a push notification and also changes back
     * navigation.
     */
    public static final String PARAM_ID = "id";
    public static final String LIST_ID = "l_id";
    public static final String LIST_LENGTH = "list_length";
    public static final String PUSH_ID = "push_id";
    private final String linkPattern = "(([@|#]([A-Za-z0-9_]+))|((mailto|news|http|https|ftp|ftps)://\\S+))";
    private ArrayList<Blog> blogs = new ArrayList<>();
    NavigationBar navigationBar;
    int listId;
    private BlogSwipeWidget swipeWidget;
    private Blog currentBlog;
    private int currentIndex;
    private ShareCenter shareCenter;

    @Override
    public void onClick(View v) {

    }

    int listLength;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blog_layout);
        setupSwipeView();

        // Absent extras fall back to a list length of 10, blog id 0 and list id 0.
        listLength = getIntent().getIntExtra(BlogActivity.LIST_LENGTH, 10);
        int id = getIntent().getIntExtra(BlogActivity.PARAM_ID, 0);
        listId = getIntent().getIntExtra(BlogActivity.LIST_ID, 0);
        setupNavigationBar();

        // A pushed launch takes its blog id from PUSH_ID instead of PARAM_ID; both routes end in
        // loadBlogsAround.
        if (getIntent().hasExtra(PUSH_ID)) {
            loadPushedBlog(getIntent().getIntExtra(PUSH_ID, 0));
        } else
            loadBlogsAround(id);

    }

    private void loadPushedBlog(int id) {

        loadBlogsAround(id);

    }

    private BlogSwipeWidget.TopicHolder topicHolder;
    /**
     * Called for each page the widget shows; it stores the holder and blog, marks the blog as
     * being read at position 0, and fills title, author, date, body and image.
     */
    private void showBlog(BlogSwipeWidget.TopicHolder holder, Blog blog) {
        this.currentBlog = blog;
        topicHolder = holder;
        topicHolder.tvTitle.setText(blog.getTitle());
        ReadingManager.setReadingTopicInBlog(this,blog.getId(),0);
        holder.llViewContainer.setVisibility(View.VISIBLE);

        holder.tvAuthor.setText(blog.getAuthor());
        holder.tvAuthor.setVisibility(View.VISIBLE);
        SimpleDateFormat sf = new SimpleDateFormat("h:mm a, EEE MMM dd, yyyy");
        holder.tvDate.setText(sf.format(blog.getPublished()));
        // A body that is the literal text "null" is shown as empty instead of printing that word.
        BlogContentBuilder.convertContent(holder.llViewContainer, "null".equals(blog.getBody()) ? "" : blog.getBody(), this);
        Picasso.with(this).load(blog.getImage()).into(holder.image);
    }

    /**
     * Fetches a range starting at the number of blogs already held, so on first load this asks for
     * items 0 to 100.
     */
    private void loadBlogsAround(final int blogId) {

        BlogsDataSource blogsDataSource = new BlogsDataSource();
        blogsDataSource.get(blogs.size(), blogs.size() + 100, new OnSuccess() {
            @Override
            public void onSuccess(final Object o) {
                // Both callbacks post to the UI thread so the list change, the widget update and
                // the dialog happen there.
                BlogActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        blogs.addAll((List<Blog>) o);
                        // Scans every loaded blog; if several share the id the last one wins, and
                        // if none match currentIndex keeps its previous value (0 on first load).
                        for (int i = 0; i < blogs.size(); i++)
                            if (blogId == blogs.get(i).getId())
                                currentIndex = i;

                        swipeWidget.setTopics(blogs, currentIndex, BlogActivity.this);
                    }
                });
            }
        }, new OnFailure() {
            @Override
            public void onFailure(final String s) {
                BlogActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CustomAlertDialog dialog = new CustomAlertDialog(BlogActivity.this, "Error", s);
                        dialog.show();
                    }
                });
            }
        });


    }

    /**
     * Creates the compact player in the main container and wires the share bar to this activity.
     */
    private void setupSwipeView() {
        player = new CompactPlayer(this, R.id.main_container);
        swipeWidget = (BlogSwipeWidget) findViewById(R.id.blog_swipe_view);
        final ShareBar shareBar = (ShareBar) findViewById(R.id.shareBar);

        shareBar.addOnShareListener(this);
        shareCenter = new ShareCenter(this);

        swipeWidget.getViewPager().setClickable(true);
        // A tap on a page reveals the share bar and toolbar; any swipe motion hides both again.
        swipeWidget.getViewPager().setOnInfinitePageClickListener(new InfiniteViewPager.OnInfinitePageClickListener() {
            @Override
            public void onPageClick() {
                shareBar.showShareBar();

                swipeWidget.showToolBar();

            }

            @Override
            public void onPageMotion() {
                shareBar.hideShareBar();

                swipeWidget.hideToolBar();

            }
        });


    }


    private void setupNavigationBar() {
        navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        // The bar title comes from the configured menu title for the blogs item.
        navigationBar.setTitle(SettingsManger.getInstance().getGeneralSettings()
                .getMenu().getItemTitle(ItemType.BLOGS));
        navigationBar.setBackButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        navigationBar.setBackButtonTitleSize(
                getResources().getDimension(R.dimen.nav_bar_icon_text_size));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any web content playing in the widget when the activity leaves the foreground.
        swipeWidget.stopWebViewPlaying();
    }


    @Override
    public void OnShareClick(int type) {
        // currentBlog is assigned only in showBlog, so sharing depends on the widget having shown
        // a page first.
        String title = currentBlog.getTitle();
        shareCenter.share(type, title, getString(R.string.blog_share_mail_text,
                title, getString(R.string.site_adr_full), getString(R.string.app_name)), this);
    }


    @Override
    public void onBackPressed() {

        // When opened from a push there is no list below this activity, so the blog list is
        // started before this one finishes.
        if (getIntent().hasExtra(PUSH_ID)) {
            startActivity(new Intent(this, BlogListActivity.class));
            finish();
        }
        super.onBackPressed();

    }

    @Override
    public void onTopicChanged(BlogSwipeWidget.TopicHolder topicHolder, Object topic) {
        showBlog(topicHolder, (Blog) topic);
    }
}
