/*
 * Shows a list of News items as swipeable pages starting at a given position, with an option bar
 * and a share bar that a tap shows or hides together. newInstance stores the list and the position
 * as arguments; onViewCreated finds the views, reads those arguments and only then builds the
 * pager, whose pages are BlogPageFragment instances. Pages register as content holders and receive
 * the current text size and colours at once and on every later change from the option bar. The
 * selected page's item is kept for sharing.
 */
package com.melvavik.midrange.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.models.News;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.models.configuration.settings.menu.item.Item;
import com.melvavik.demo.modules.base.BaseModuleFragment;
import com.melvavik.demo.modules.news.BlogPageFragment;
import com.melvavik.demo.modules.news.ContentHolderCallbacks;
import com.melvavik.demo.modules.news.ContentOptionsProvider;
import com.melvavik.demo.share.ShareCenter;
import com.melvavik.demo.widgets.BlogPagerAdapter;
import com.melvavik.demo.widgets.BlogSwipeWidget2;
import com.melvavik.demo.widgets.NavigationBar;
import com.melvavik.demo.widgets.OptionBar;
import com.melvavik.demo.widgets.ShareBar;

import java.util.ArrayList;
import java.util.List;

import org.touchinglives.app.R;

public class NewsDetailFragment extends BaseModuleFragment implements
        ViewPager.OnPageChangeListener, View.OnTouchListener, ContentOptionsProvider, OptionBar.OptionClickCallback, ShareBar.OnShareListener {

	/**
	 * Replaced in onViewCreated by the list passed to newInstance.
	 */
	private ArrayList<News> newsList = new ArrayList<News>();
	/**
	 * Item on the selected page, set in onViewCreated and on each page selection; sharing uses it.
	 */
	private News currentNews;
	private int currentPosition;
    /**
     * Text size in dp pushed to every holder; onViewCreated overwrites it from saved preferences.
     */
    private float textSize = 14.0f;
    private int textColor;
    private int backgroundColor = Color.WHITE;
    private OptionBar optionBar;
    private ShareBar shareBar;
    private ShareCenter shareCenter;
    /**
     * True only between an ACTION_DOWN and the next other action, so a plain tap toggles the bars
     * and a drag does not.
     */
    private boolean touching = false;
    private boolean optionBarEnabled = true;

    private BlogSwipeWidget2 blogSwipeWidget;

    /**
     * Holders that receive text and colour changes; registerContentHolder keeps each one only
     * once.
     */
    List<ContentHolderCallbacks> contentHolders = new ArrayList<ContentHolderCallbacks>();

    private BlogPagerAdapter createAdapter(final List<News> items){

        // getItem reads the list captured here, by position.
        return new BlogPagerAdapter<News>(getChildFragmentManager(), items) {
            @Override
            public Fragment getItem(int position) {
                return BlogPageFragment.newInstance(items.get(position), true);
            }
        };
    }

    private void setupPager(){
        // Needs newsList and currentPosition already read from the arguments; the pager starts on
        // that position.
        blogSwipeWidget.setAdapter(createAdapter(newsList), currentPosition);
        // A click on the widget shows or hides both bars.
        blogSwipeWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleContentOptionsVisibility();
            }
        });
    }


    /**
     * The list must be non-empty and currentPosition a valid index into it, because onViewCreated
     * reads that item straight away.
     */
    public static Fragment newInstance(ArrayList<News> newsList, int currentPosition){
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("news", newsList);
        bundle.putInt("pos", currentPosition);
        NewsDetailFragment newsDetailFragment  = new NewsDetailFragment();
        newsDetailFragment.setArguments(bundle);
        return newsDetailFragment;
    }

	@Override
	public void OnShareClick(int to) {
        // If no page has been selected yet, sharing falls back to the item at the starting
        // position.
        if(currentNews == null){
            currentNews = newsList.get(currentPosition);
        }
        String shareTitle = currentNews.getTitle();
        String url = getString(R.string.site_adr_full);
        String appName = getString(R.string.app_name);
        // The share text is the blog_share_mail_text string filled with the title, the full site
        // address and the app name, in that order.
        String shareText = getString(R.string.blog_share_mail_text, shareTitle, url, appName);

        shareCenter.share(to, shareTitle, shareText, getActivity());
	}


	@Override
	protected void configureNavigationBar(NavigationBar navBar) {
		super.configureNavigationBar(navBar);
		// The title comes from the host menu item when there is one, and otherwise from the news
		// entry of the configured menu.
		Item menuItem = getHostMenuItem();
		if (menuItem != null){
			navBar.setTitle(menuItem.getTitle());
		}else {
			String title = SettingsManger.getInstance().getGeneralSettings().getMenu().getItemTitle(ItemType.NEWS);
			navBar.setTitle(title);
		}
		navBar.setBackButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().onBackPressed();
			}
		});
		// The next and previous buttons page the swipe widget, and currentNews follows through
		// onPageSelected.
		navBar.setNextButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                blogSwipeWidget.moveToNext();
            }
        });
		navBar.setPrevButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                blogSwipeWidget.moveToPrevious();
            }
        });
	}

	@Override
	public void onAutoScroll(boolean enabled) {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup root,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_news_detail, root, false);
	}


    public synchronized void hideToolBar() {
        if(optionBar != null) {
            optionBar.hideOptionBar();
        }
    }

    public boolean isOptionBarEnabled() {
        return optionBarEnabled;
    }

    /**
     * Reads optionBar without a check, so this is only valid after onViewCreated has found the
     * bar.
     */
    public boolean isShowToolBar() {
        return optionBar.isShowOptionBar();
    }


    @Override
	public void onNightMode(boolean enabled) {
        int textColor = getResources().getColor(R.color.text_day);
        int bgColor = getResources().getColor(R.color.bg_day);
        // Day colours are the default and night colours apply when enabled. The holders
        // registered now are updated, and so are the colour fields later holders get.
        if (enabled) {
            textColor = getResources().getColor(R.color.text_night);
            bgColor = getResources().getColor(R.color.bg_night);
        }
        this.textColor = textColor;
        this.backgroundColor = bgColor;

        for (ContentHolderCallbacks contentHolderCallback : contentHolders) {
            contentHolderCallback.setTextColor(textColor);
            contentHolderCallback.setBackgroundColor(bgColor);

        }
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps currentNews in step with the visible page for sharing.
		currentNews = newsList.get(position);
	}

    @Override
    public void onTextBigger() {
        // Steps by 1 up to 24 and then stops, and holders get the size even when it did not
        // change; from 14, three calls give 17.
        if (this.textSize < 24) {
            this.textSize += 1;
        }
        for (ContentHolderCallbacks contentHolderCallbacks : contentHolders) {
            contentHolderCallbacks.setTextSize(textSize);
        }
    }

    @Override
    public void onTextSmaller() {
        // Mirror of onTextBigger with a floor of 8: from 9, two calls give 8 and then 8 again.
        if (this.textSize > 8) {
            this.textSize -= 1;
        }
        for (ContentHolderCallbacks contentHolderCallbacks : contentHolders) {
            contentHolderCallbacks.setTextSize(textSize);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Toggles only on a release that directly follows a press. The parent fragment is asked
        // first, then the activity, if either provides content options.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (touching) {
                if(getParentFragment() != null && getParentFragment() instanceof ContentOptionsProvider){
                    ((ContentOptionsProvider) getParentFragment()).toggleContentOptionsVisibility();
                }else if(getActivity() instanceof ContentOptionsProvider) {
                    ((ContentOptionsProvider) getActivity()).toggleContentOptionsVisibility();
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else {
            touching = false;
        }
        // Returning false leaves the event to the view's own handling.
        return false;
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        view.setOnTouchListener(this);
        SharedPreferences sharedPreferences = view.getContext()
                .getSharedPreferences("blogswipewidget", Context.MODE_PRIVATE);
        // The fallback is the dimension resource's number, not its size in pixels: the holders
        // take the size in dp, and the steps keep it within 8 to 24.
        this.textSize = sharedPreferences.getFloat("text.size",
                getResources().getDimension(R.dimen.default_post_text_size_new) / getResources().getDisplayMetrics().scaledDensity);
        sharedPreferences.getInt("text.color",
                Color.rgb(0xFF, 0xFF, 0xFF));
        // Text starts black until onNightMode sets a colour.
        this.textColor = Color.BLACK;
        blogSwipeWidget = (BlogSwipeWidget2) view.findViewById(R.id.blog_swipe_view);
		shareBar = (ShareBar) view.findViewById(R.id.shareBar);
		shareBar.setTriggerEnabled(false);
		shareBar.addOnShareListener(this);
        optionBar = (OptionBar) view.findViewById(R.id.toolBar);
        optionBar.setTriggerEnabled(false);
        optionBar.addOnClickCallback(this);
		// The fragment itself tracks page selection.
		blogSwipeWidget.setOnPageChangeListener(this);
		shareCenter = new ShareCenter(getActivity());

		// Arguments are read after the views are set up but before setupPager, which needs them;
		// the item at pos must exist.
		newsList = getArguments().getParcelableArrayList("news");
		currentPosition = getArguments().getInt("pos");
		currentNews = newsList.get(currentPosition);

        setupPager();
	}

	@Override
	public void registerContentHolder(ContentHolderCallbacks contentHolderCallbacks) {
		// A repeated registration adds no duplicate but still receives the current settings.
		if (!contentHolders.contains(contentHolderCallbacks)) {
			contentHolders.add(contentHolderCallbacks);
		}
        contentHolderCallbacks.setBackgroundColor(backgroundColor);
        contentHolderCallbacks.setTextColor(textColor);
        contentHolderCallbacks.setTextSize(textSize);
	}


    public void setOptionBarEnabled(boolean optionBarEnabled) {
        // Disabling hides the bar at once and stops showToolBar from showing it;
        // toggleContentOptionsVisibility shows it regardless.
        if(!optionBarEnabled) {
            hideToolBar();
        }
        this.optionBarEnabled = optionBarEnabled;
    }

    public synchronized void showToolBar() {
        if(optionBarEnabled && optionBar != null) {
            optionBar.showOptionBar();
        }
    }

    @Override
    public void toggleContentOptionsVisibility() {
        // The option bar's visibility decides for both bars, so they are shown or hidden together.
        if(!optionBar.isShowOptionBar()) {
            optionBar.showOptionBar();
            shareBar.showShareBar();
        } else {
            optionBar.hideOptionBar();
            shareBar.hideShareBar();
        }
    }

	@Override
	public void unregisterContentHolder(ContentHolderCallbacks contentHolderCallbacks) {
		// Removing a holder that was never registered does nothing.
		if (contentHolders.contains(contentHolderCallbacks)) {
			contentHolders.remove(contentHolderCallbacks);
		}
	}
}
