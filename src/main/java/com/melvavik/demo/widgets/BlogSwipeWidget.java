/*
 * A swipeable blog reader: a looping pager whose pages are inflated from a content layout and
 * filled by a caller-supplied callback, plus an option bar for text size, night mode and
 * auto-scroll. setTopics must run before any navigation or option handling, because it installs
 * the adapter and the first current holder. Text size and colour are kept as widget-wide values
 * and pushed to every live page by applySettings, and the size is also saved in shared
 * preferences. WebViews inside pages are paused when the page changes and when the widget leaves
 * the window.
 */
package com.melvavik.demo.widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.widgets.infiniteviewpager.view.InfinitePagerAdapter;
import com.melvavik.demo.widgets.infiniteviewpager.view.InfiniteViewPager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 左右轮转阅读器
 * 
 */
public class BlogSwipeWidget extends RelativeLayout {

	/**
	 * Reference width used by getScale; a screen as wide as this yields a scale of 100.
	 */
	int designWidth = 400;

	/**
	 * Colour and size snapshot stored as the tag of each page's view container when the page is
	 * created.
	 */
	public static class ContentSettings {
		public int color;
		public float size;

		public ContentSettings(int color, float size) {
			this.color = color;
			this.size = size;
		}
	}

	public InfiniteViewPager getViewPager() {
		return pager;
	}

	private InfiniteViewPager pager;
	private Context context;
	private ArrayList<Object> topics;
	private int startIndex;
	private OptionBar toolBar;
	private boolean optionBarEnabled = true;
	private SwipeTopicsCallBack callback;
	private TopicHolder currentHolder;
	private CountDownTimer autoScrollTimer;
	private int textColor;
	private float textSize;
	private SharedPreferences preferences;
	/**
	 * Pager index from the previous selection; -1 until the first onPageSelected call, which only
	 * records the index.
	 */
	private int lastPage = -1;

	public static interface SwipeTopicsCallBack {
		public void onTopicChanged(TopicHolder holder, Object data);
	}

	public BlogSwipeWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public BlogSwipeWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public BlogSwipeWidget(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * The text colour default is read from a throwaway inflation of the page layout, so it matches
	 * the layout's text view. The text size comes from preferences, falling back to the default
	 * dimension.
	 */
	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.blog_slide_panel, this, true);
		RelativeLayout blogContent = (RelativeLayout) LayoutInflater.from(
				context).inflate(R.layout.blog_content_layout, null);
		TextView tvText = (TextView) blogContent.findViewById(R.id.tvBlog_text);
		preferences = context.getSharedPreferences("blogswipewidget",
				Context.MODE_PRIVATE);
		textSize = preferences.getFloat("txtsize", getResources()
				.getDimension(R.dimen.default_post_text_size));
		textColor = tvText.getCurrentTextColor();
		this.context = context;
		pager = (InfiniteViewPager) findViewById(R.id.pager);
	}

	/**
	 * Both moves ask the adapter for a neighbouring index, clamped at the ends, so the pager does
	 * not wrap past the first or last topic.
	 */
	public void moveToPrevious() {
		TopicPagerAdapter adapterP = (TopicPagerAdapter) pager.getAdapter();
		pager.setCurrentIndicator(adapterP.previousIndex());
	}

	public void moveToNext() {
		TopicPagerAdapter adapterP = (TopicPagerAdapter) pager.getAdapter();
		pager.setCurrentIndicator(adapterP.nextIndex());
	}

	/**
	 * The fields are assigned before the adapter is built, because the adapter constructor reads
	 * topics.size() and createPage calls the callback.
	 */
	public void setTopics(ArrayList topics, int startIndex, SwipeTopicsCallBack callback) {
		this.topics = topics;
		this.startIndex = startIndex;
		this.callback = callback;

		TopicPagerAdapter adapter = new TopicPagerAdapter(startIndex, context);
		pager.setAdapter(adapter);
		pager.setPageMargin(20);

		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int idx) {
				// Each later selection binds a holder for the page stored at position lastPage in
				// the adapter's page array, makes it currentHolder and pauses WebViews. Failures
				// are only logged so paging continues.
				if (lastPage < 0) {
					lastPage = idx;
				} else {
					Log.d("BlogSwipeWidget", "switchItem from " + lastPage + " to " + idx);
					try {
						InfinitePagerAdapter adapter = ((InfinitePagerAdapter) pager.getAdapter());
						RelativeLayout layout = adapter.getPages()[lastPage];
						currentHolder = bindHolder(layout);
						stopWebViewPlaying();
					} catch (Exception e) {
						e.printStackTrace();
					}
					lastPage = idx;
				}
			}
		});

		toolBar = (OptionBar) findViewById(R.id.toolBar);
		toolBar.addOnClickCallback(new OptionBar.OptionClickCallback() {
			@Override
			public void onTextBigger() {
				// Growth is allowed only while the current page's pixel size is below the maximum
				// dimension. For example, with a maximum of 30 px and a step of 2 px, a page at 29
				// px still grows once more.
				float size = currentHolder.tvText.getTextSize();
				if (size < (getResources()
						.getDimensionPixelSize(R.dimen.blog_max_text_size))) {
					textSize = textSize + getResources()
						.getDimensionPixelSize(R.dimen.blog_text_size_diff);
					applySettings();
				}
			}

			@Override
			public void onTextSmaller() {
				float size = currentHolder.tvText.getTextSize();
				if (size > (getResources()
						.getDimensionPixelSize(R.dimen.blog_min_text_size))) {
					textSize = textSize - getResources()
							.getDimensionPixelSize(R.dimen.blog_text_size_diff);
					applySettings();
				}
			}

			@Override
			public void onNightMode(boolean enable) {
				if (enable) {
					textColor = Color.WHITE;
					pager.setBackgroundResource(R.color.bg_night);
				} else {
					textColor = getResources().getColor(R.color.color_gray_666666);
					pager.setBackgroundResource(R.color.bg_day);
				}
				applySettings();
			}

			@Override
			public void onAutoScroll(boolean enable) {
				if (enable) {
					if (autoScrollTimer != null) {
						autoScrollTimer.cancel();
					}
					// Ticks every 100 ms for five minutes, scrolling the current page by 2 px each
					// tick, which is about 20 px per second and at most 6000 px in total. Any
					// earlier timer is cancelled first, so only one runs.
					autoScrollTimer = new CountDownTimer(5 * 60 * 1000, 100) {
						@Override
						public void onTick(long l) {
							currentHolder.scrollView.smoothScrollBy(0, 2);
						}

						@Override
						public void onFinish() {
						}

					};
					autoScrollTimer.start();
				} else {
					autoScrollTimer.cancel();
				}
			}
		});

		// The first current holder comes from the adapter's current page, so the option bar
		// callbacks have a target before any swipe.
		RelativeLayout blogView = (RelativeLayout) ((InfinitePagerAdapter) pager.getAdapter()).getCurrentPage();
		currentHolder = bindHolder(blogView);

		View progressBar = findViewById(R.id.progress);
		progressBar.setVisibility(GONE);
	}

	/**
	 * Re-applies size and colour to every page the adapter holds, then saves only the size; the
	 * colour is not persisted. commit writes synchronously.
	 */
	private void applySettings() {
		RelativeLayout p[] = ((InfinitePagerAdapter) pager.getAdapter()).getPages();
		for (RelativeLayout layout : p) {
			TopicHolder holder = bindHolder(layout);
			applyTextSize(holder, textSize);
			applyTextColor(holder, textColor);
		}

		SharedPreferences.Editor editor = preferences.edit();
		editor.putFloat("txtsize", textSize);
		editor.commit();
	}

	/**
	 * Builds a fresh holder on each call by looking up the views again and reconfiguring the
	 * page's WebView (zoom, overview mode, JavaScript). Returns null for a null layout.
	 */
	private TopicHolder bindHolder(RelativeLayout view) {
		if (view == null) {
			Log.e("BlogSwipeWidget", "TopicHolder on null layout!");
			return null;
		}
		TopicHolder holder = new TopicHolder();

		holder.llPaddingTop = (LinearLayout) view.findViewById(R.id.paddingTop);
		holder.llBackground = (RelativeLayout) view.findViewById(R.id.topicBackground);
		holder.llViewContainer = (LinearLayout) view.findViewById(R.id.viewContainer);
		holder.tvDate = (TextView) view.findViewById(R.id.tvblog_date);
		holder.tvTitle = (TextView) view.findViewById(R.id.tvblog_title);
		holder.tvAuthor = (TextView) view.findViewById(R.id.tv_author);
		holder.tvText = (TextView) view.findViewById(R.id.tvBlog_text);
		holder.tvCopyright = (TextView) view.findViewById(R.id.tvBlog_copyright);
		holder.scrollView = (ScrollView) view.findViewById(R.id.svBlogScroller);
		holder.image = (ImageView) view.findViewById(R.id.image);
		holder.webView = (WebView) view.findViewById(R.id.tvBlog_webview);
		holder.webView.setWebViewClient(new WebViewClient());
		holder.webView.getSettings().setBuiltInZoomControls(true);
		holder.webView.getSettings().setSupportZoom(true);
		holder.webView.getSettings().setUseWideViewPort(false);	
		holder.webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		holder.webView.getSettings().setLoadWithOverviewMode(true);
		holder.webView.setWebChromeClient(new WebChromeClient());
		holder.webView.getSettings().setJavaScriptEnabled(true);

		return holder;
	}

	private int getScale()
	{
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		int srcW = wm.getDefaultDisplay().getWidth();
		// Screen width as a percentage of designWidth, truncated. A 1080 px wide screen gives 1080
		// / 400 * 100 = 270.
		int scale = (int) ((double) srcW / designWidth * 100);

		return scale;
	}


	public TopicHolder getHolder() {
		return currentHolder;
	}

	/**
	 * View references for one page. The three mode methods switch between the scrolling text view
	 * and the WebView and change the option bar's enabled state with them.
	 */
	public class TopicHolder {
		public LinearLayout llPaddingTop;
		public RelativeLayout llBackground;
		public LinearLayout llViewContainer;
		public TextView tvDate;
		public TextView tvTitle;
		public TextView tvAuthor;
		public TextView tvText;
		public TextView tvCopyright;
		public ImageView image;
		public ScrollView svBlogScroller;
		private WebView webView;
		public ScrollView scrollView;

		public void setHtml(String html) {
			scrollView.setVisibility(GONE);
			webView.setVisibility(VISIBLE);
			webView.getSettings().setUseWideViewPort(false);
			// The fragment is wrapped in a minimal html/body document and loaded with no base URL
			// as UTF-8 HTML. Disabling the option bar also hides it.
			webView.loadDataWithBaseURL(null, "<html><head></head><body>" + html + "</body></html>", "text/html; charset=UTF-8", null, null);
			setOptionBarEnabled(false);
		}
		public void loadUrl(String url) {
			scrollView.setVisibility(GONE);
			webView.setVisibility(VISIBLE);
			webView.loadUrl(url);
			setOptionBarEnabled(false);
		}
		public void setTextMode() {
			webView.setVisibility(GONE);
			scrollView.setVisibility(VISIBLE);
			// Re-enables the option bar but does not show it; showToolBar must still be called.
			setOptionBarEnabled(true);
		}
	}

	public synchronized void hideToolBar() {
		if (toolBar != null && currentHolder != null && currentHolder.llPaddingTop != null) {
			toolBar.hideOptionBar();
			currentHolder.llPaddingTop.setVisibility(GONE);
		}
	}

	public boolean isShowToolBar() {
		return toolBar != null ? toolBar.isShowOptionBar() : false;
	}

	public boolean isOptionBarEnabled() {
		return optionBarEnabled;
	}

	/**
	 * When disabling, the bar is hidden first, while the flag still holds its old value.
	 */
	public void setOptionBarEnabled(boolean optionBarEnabled) {
		if (!optionBarEnabled) {
			hideToolBar();
		}
		this.optionBarEnabled = optionBarEnabled;
	}

	/**
	 * The bar shows only while enabled and once a current holder with a top padding view exists;
	 * the padding view is shown with the bar.
	 */
	public synchronized void showToolBar() {
		if (optionBarEnabled && toolBar != null && currentHolder != null
				&& currentHolder.llPaddingTop != null) {
			toolBar.showOptionBar();
			if (currentHolder != null) {
				currentHolder.llPaddingTop.setVisibility(VISIBLE);
			}
		}
	}

	private void applyTextSize(TopicHolder holder, float size) {
		holder.tvText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		applyContainerTextSize(holder, TypedValue.COMPLEX_UNIT_PX, size);
	}

	private void applyTextColor(TopicHolder holder, int color) {
		// Titles stay black for every colour except white, which is the night-mode colour.
		if (color != Color.WHITE) {
			holder.tvTitle.setTextColor(Color.BLACK);
		} else {
			holder.tvTitle.setTextColor(color);
		}
		holder.tvText.setTextColor(color);
		applyContainerTextColor(holder, color);
	}

	/**
	 * TextView children whose tag is 1 get 4 units less than the body size. Other TextViews get
	 * the full size. Every TextView child must carry an Integer tag.
	 */
	private void applyContainerTextSize(TopicHolder holder, int unit, float size) {
		int childCount = holder.llViewContainer.getChildCount();

		if (childCount > 0) {
			for (int i = 0; i < childCount; i++) {
				View v = holder.llViewContainer.getChildAt(i);
				if (v instanceof TextView) {
					int tag = (Integer) v.getTag();
					if (tag == 1) {
						((TextView) v).setTextSize(unit, size - 4);
					} else {
						((TextView) v).setTextSize(unit, size);
					}
				}
			}
		}
	}

	/**
	 * Only children tagged 0 take the colour. Every child must carry an Integer tag and be a
	 * TextView when that tag is 0.
	 */
	private void applyContainerTextColor(TopicHolder holder, int color) {
		int childCount = holder.llViewContainer.getChildCount();
		if (childCount > 0) {
			for (int i = 0; i < childCount; i++) {
				View v = holder.llViewContainer.getChildAt(i);
				int tag = (Integer) v.getTag();
				if (tag == 0) {
					((TextView) v).setTextColor(color);
				}
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (autoScrollTimer != null) {
			autoScrollTimer.cancel();
		}
		stopWebViewPlaying();
	}

	/**
	 * For each page, WebViews inside the view container are paused both directly and through a
	 * reflective call, then the page's own WebView is paused. Any failure is printed and ends the
	 * loop.
	 */
	public void stopWebViewPlaying() {
		try {
			RelativeLayout p[] = ((InfinitePagerAdapter) pager.getAdapter()).getPages();
			for (RelativeLayout layout : p) {
				TopicHolder holder = bindHolder(layout);

				int childCount = holder.llViewContainer.getChildCount();
				for (int i = 0; i < childCount; i++) {
					View v = holder.llViewContainer.getChildAt(i);
					if (v instanceof WebView) {
						((WebView) v).onPause();
						try {
							Method method = Class
									.forName("android.webkit.WebView")
									.getMethod("onPause", (Class[]) null);
							method.invoke(v, (Object[]) null);
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						} catch (NoSuchMethodException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
					}
				}
				if (holder.webView != null) {
					holder.webView.onPause();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class TopicPagerAdapter extends InfinitePagerAdapter {
		private Context context;

		/**
		 * The page count passed to the base class is fixed at construction, so the topic list must
		 * not be null by then.
		 */
		public TopicPagerAdapter(Integer startIndex, Context context) {
			super(startIndex, topics.size());
			this.context = context;
		}

		public ViewGroup createPage(Integer index) {
			Log.d("InfiniteViewPager", "instantiating page " + index);

			RelativeLayout blogView = (RelativeLayout) LayoutInflater.from(
					context).inflate(R.layout.blog_content_layout, null);
			// Only indices inside the topic list are styled and filled; other indices return a
			// blank inflated page. Each page is tagged with its index.
			if (index >= 0 && index < topics.size()) {
				TopicHolder holder = bindHolder(blogView);

				applyTextSize(holder, textSize);

				holder.llViewContainer.setTag(new ContentSettings(textColor, textSize));
				applyTextColor(holder, textColor);

				callback.onTopicChanged(holder, topics.get(index));

				// The pager is made visible one second after the start page is built, giving the
				// callback time to fill it.
				if (index == startIndex) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							pager.setVisibility(VISIBLE);
						}
					}, 1000);
				}
			}
			blogView.setTag(index);
			return blogView;
		}

		/**
		 * Steps forward unless already at the last topic. With 5 topics, index 4 returns 4 and
		 * index 2 returns 3.
		 */
		public Integer nextIndex() {
			int count = topics.size();
			if ((Integer) getCurrentIndicator() < count - 1) {
				return (Integer) getCurrentIndicator() + 1;
			} else {
				return (Integer) getCurrentIndicator();
			}
		}

		public Integer previousIndex() {
			if ((Integer) getCurrentIndicator() != 0) {
				return (Integer) getCurrentIndicator() - 1;
			} else {
				return (Integer) getCurrentIndicator();
			}
		}

		/**
		 * Indicators travel as decimal strings of the topic index, and these two methods convert
		 * them both ways.
		 */
		public Integer parseIndicator(String indicatorStr) {
			return Integer.valueOf(indicatorStr);
		}

		public String indicatorToString(Integer indicator) {
			return String.valueOf(indicator);
		}

		@Override
		public Object convertToIndicator(String representation) {
			return parseIndicator(representation);
		}

		@Override
		public Object getNextIndicator() {
			return nextIndex();
		}

		@Override
		public Object getPreviousIndicator() {
			return previousIndex();
		}

		@Override
		public String getStringRepresentation(Object indicator) {
			return indicatorToString((Integer) indicator);
		}

		@Override
		public ViewGroup instantiateItem(Object indicator) {
			return createPage((Integer) indicator);
		}

	}

}
