/*
 * Shows one reading-plan post inside a swipeable pager of all posts, with copy, share and read
 * tracking. onCreate builds the pager, share bar and navigation bar, and takes the starting post
 * from the "post" intent extra. It then loads the full list from ReadingPlanDataSource. On
 * success, the list goes to the swipe widget at the starting post's index, and the widget calls
 * onTopicChanged for each page it builds; that method fills the page through showPost. Posts are
 * marked read through ReadingManager when the opened post is built and as pages are selected in
 * the pager.
 */
package com.melvavik.demo.modules.readingplan;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.datasource.ReadingPlanDataSource;
import com.melvavik.demo.models.Post;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.modules.reminder.ReadingManager;
import com.melvavik.demo.player.CompactPlayer;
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
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PostActivity extends BaseActivity implements
		BlogSwipeWidget.SwipeTopicsCallBack, ShareBar.OnShareListener {

	private Post post;
	private BlogSwipeWidget swipeWidget;
	private BlogSwipeWidget.TopicHolder topicHolder;
	/**
	 * Matches one of two things. The first is an @ or # followed by letters, digits or
	 * underscores. The second is a URL with one of the listed schemes, running up to the next
	 * whitespace, so trailing punctuation such as a final period becomes part of the link.
	 */
	private final String linkPattern = "(([@#]([A-Za-z0-9_]+))|((mailto|news|http|https|ftp|ftps)://\\S+))";
	/**
	 * The locale is fixed to US, so a date renders like "Mon, Jan 05" whatever the device
	 * language.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"EEE, MMM dd", Locale.US);
	private Handler handler;
	private ShareCenter shareCenter;

	/**
	 * Index in posts of the post opened from the intent. loadPosts sets it and onTopicChanged
	 * compares against it.
	 */
	private int currentIndex = 0;
	private ArrayList<Post> posts = new ArrayList<Post>();
	private ShareBar shareBar;
	NavigationBar navBar;

	// Turns mentions, hashtags and URLs in the text into clickable links
	private SpannableStringBuilder linkify(String html) {

		// The pattern is compiled on every call. Each match gets its own span over exactly its
		// characters, and the span keeps a copy of the matched text for the click.
		Pattern pattern = Pattern.compile(linkPattern);
		Matcher matcher = pattern.matcher(html);
		SpannableStringBuilder mess = new SpannableStringBuilder(html);
		while (matcher.find()) {
			final String link = html.substring(matcher.start(), matcher.end());

			ClickableSpan span = new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// "@abc" opens the profile path for abc. "#faith" opens the search path ending
					// in %23faith, because Uri.encode turns the hash into %23 so it is not read as
					// a URL fragment.
					if (link.startsWith("@") || link.startsWith("#")) {
						if (link.startsWith("@")) {
							intent.setData(Uri.parse(String.format(
									"http://twitter.com/#!/%s",
									link.substring(1))));
						} else {
							intent.setData(Uri.parse(String.format(
									"http://twitter.com/#!/search/%s",
									Uri.encode("#") + link.substring(1))));
						}
					} else {
						// Other matches open as typed. If no app handles the scheme, the tap does
						// nothing.
						intent.setData(Uri.parse(link));
					}
					// When no activity handles the intent, the tap returns before the transition
					// override, so no animation is queued for a screen that never opens.
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						return;
					}
					overridePendingTransition(R.anim.animation_enter,
							R.anim.animation_leave);
				}
			};
			mess.setSpan(span, matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return mess;
	}

	private void showPost(BlogSwipeWidget.TopicHolder topicHolder, Post post) {
		this.post = post;
		this.topicHolder = topicHolder;

		topicHolder.tvTitle.setText(post.getTitle());
		topicHolder.tvDate.setText(dateFormat.format(post.getPublished()
				.getTime()));

		// A body stored as the literal text "null" shows as empty. Otherwise Html.fromHtml parses
		// the markup, and toString keeps only its plain text.
		topicHolder.tvText
				.setText("null".equals(post.getBody()) ? "" : Html
						.fromHtml(post.getBody()).toString());
		topicHolder.tvText.setMovementMethod(LinkMovementMethod.getInstance());

		topicHolder.tvCopyright.setTextColor(getResources().getColor(
				R.color.reading_plan_copyright));
		topicHolder.tvCopyright
				.setText(linkify(post.getCopyright().toString()));
		topicHolder.tvCopyright.setMovementMethod(LinkMovementMethod
				.getInstance());
	}

	private void setupNavBar() {
		navBar = (NavigationBar) findViewById(R.id.navigation_bar);
		navBar.getBackButton().showLinePosition(1);
		// The title is the label the general settings menu gives the reading plan item.
		navBar.setTitle(SettingsManger
				.getInstance()
				.getGeneralSettings()
				.getMenu()
				.getItemTitle(ItemType.READING_PLAN));
		navBar.setBackButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				PostActivity.this.onBackPressed();
				finish();
			}
		});

		navBar.setCopyButtonVisibility(View.VISIBLE);
		navBar.setCopyButtonImage(R.drawable.ico_copy);
		navBar.setBackButtonTitleSize(getResources().getDimension(
				R.dimen.nav_bar_icon_text_size));
		navBar.setCopyButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Copies the title and body of the holder the widget reports as current, joined by
				// a newline. Any exception is swallowed, so a failed copy gives no feedback.
				try {
					String title = swipeWidget.getHolder().tvTitle.getText()
							.toString();
					String content = title + "\n"
							+ swipeWidget.getHolder().tvText.getText();
					TextUtils.copyPaste(PostActivity.this, content);
				} catch (Exception e) {
				}
			}
		});
	}

	private void setupSwipeView() {
		// Swipe View
		swipeWidget = (BlogSwipeWidget) findViewById(R.id.blog_swipe_view);

		shareBar = (ShareBar) findViewById(R.id.shareBar);
		shareBar.addOnShareListener(this);

		// The player attaches to R.id.main_container, so setContentView must have run first, as it
		// does in onCreate.
		player = new CompactPlayer(this, R.id.main_container);
		handler = new Handler();
		shareCenter = new ShareCenter(this);

		swipeWidget.getViewPager().setClickable(true);
		swipeWidget.getViewPager().setOnInfinitePageClickListener(
				new InfiniteViewPager.OnInfinitePageClickListener() {

					@Override
					public void onPageClick() {
						Log.e("ARGET", "onPageClick()");
						
						// A tap hides both bars only when both are showing. In any other state it
						// shows whichever bar is hidden, so a mixed state ends with both visible.
						if (shareBar.isShowShareBar() && swipeWidget.isShowToolBar()) {
							shareBar.hideShareBar();
							swipeWidget.hideToolBar();
						} else {
							if (!shareBar.isShowShareBar()) {
								shareBar.showShareBar();
							}
							if (!swipeWidget.isShowToolBar()) {
								swipeWidget.showToolBar();
							}
						}

					}

					@Override
					public void onPageMotion() {
						Log.e("ARGET", "onPageMotion()");
						// Any page motion hides both bars; the next tap brings them back.
						shareBar.hideShareBar();
						swipeWidget.hideToolBar();
					}
				});
		swipeWidget.getViewPager().setOnInfinitePageChangeListener(
				new InfiniteViewPager.OnInfinitePageChangeListener() {

					@Override
					public void onPageSelected(Object indicator) {
						// The indicator is the post of a page that is or was just on screen: the
						// one left when a swipe settles, then the one shown once it is in the middle.
						ReadingManager.setReadingTopicInReadingPlan(PostActivity.this,
								posts.get((Integer) indicator).getId());
					}

					@Override
					public void onPageScrolled(Object indicator, float positionOffset,
							int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
	}

	/**
	 * The data source reports through OnSuccess and OnFailure. Both handlers move to the UI thread
	 * with runOnUiThread before touching views.
	 */
	private void loadPosts() {
		new ReadingPlanDataSource().get(new OnSuccess() {
			@Override
			public void onSuccess(final Object result) {
				PostActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						// addAll appends, so the list holds each post once only because loadPosts
						// runs once, from onCreate.
						posts.addAll((List<Post>) result);
						// The loop has no break, so with repeated ids the last match wins. With no
						// match, currentIndex stays 0 and the pager opens on the first post. The
						// loop needs post to be already read from the intent.
						for (int i = 0; i < posts.size(); i++) {
							if (post.getId() == posts.get(i).getId()) {
								currentIndex = i;
							}
						}
						// This activity is passed as the callback, so onTopicChanged runs as the
						// widget builds its pages.
						swipeWidget.setTopics(posts, currentIndex,
								PostActivity.this);
						swipeWidget.showToolBar();
						shareBar.showShareBar();
					}
				});
			}
		}, new OnFailure() {
			@Override
			public void onFailure(String message) {
				final String failureMessage = message;
				PostActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A failure shows the data source's message in an "Error" dialog, and the
						// pager stays empty.
						new CustomAlertDialog(PostActivity.this, "Error",
								failureMessage).show();
					}
				});
			}
		});
	}

	@Override
	public void OnShareClick(int shareId) {
		// The page on screen: onTopicChanged also runs for the pages built beside it.
		String topicTitle = swipeWidget.getHolder().tvTitle.getText().toString();
		// The mail text resource is filled with the topic title, the full site address and the app
		// name, in that order.
		shareCenter.share(shareId, topicTitle,
				getString(R.string.blog_share_mail_text, topicTitle,
						getString(R.string.site_adr_full),
						getString(R.string.app_name)), this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reading_plan_post_layout);
		// Order matters here. The views must exist before setup, the swipe widget and share bar
		// must exist before loadPosts' callback uses them, and post must be set before loadPosts
		// reads its id.
		setupSwipeView();
		setupNavBar();
		post = getIntent().getParcelableExtra("post");
		loadPosts();

	}

	@Override
	public void onTopicChanged(BlogSwipeWidget.TopicHolder h, Object topic) {
		// showPost replaces this.post with each page built, also those beside the page on screen,
		// so only the post opened is marked read here; the pager marks the others when shown.
		showPost(h, (Post) topic);
		// The == compares object references, so it holds only for the very object stored at
		// currentIndex in posts.
		if (topic == posts.get(currentIndex)) {
			ReadingManager.setReadingTopicInReadingPlan(PostActivity.this,
					post.getId());
		}
	}
}
