/*
 * Shows a swipeable pager of blog pages, starting at the position given to newInstance, together
 * with an option bar and a share bar that show and hide together. Display settings (text size,
 * text and background colors, auto-scroll) are held in this fragment and pushed to every page
 * registered as a ContentHolderCallbacks. A page that registers later receives the current size
 * and colors at once. Option bar events change the stored values and then apply them to all
 * registered holders. Arguments must be set through newInstance before the view is created,
 * because onViewCreated reads the list and position from them.
 */
package com.melvavik.demo.modules.blogs;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melvavik.demo.R;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.models.Blog;
import com.melvavik.demo.models.News;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.modules.base.BaseModuleFragment;
import com.melvavik.demo.modules.news.BlogPageFragment;
import com.melvavik.demo.modules.news.ContentHolderCallbacks;
import com.melvavik.demo.modules.news.ContentOptionsProvider;
import com.melvavik.demo.modules.reminder.ReadingManager;
import com.melvavik.demo.share.ShareCenter;
import com.melvavik.demo.widgets.BlogPagerAdapter;
import com.melvavik.demo.widgets.BlogSwipeWidget2;
import com.melvavik.demo.widgets.NavigationBar;
import com.melvavik.demo.widgets.OptionBar;
import com.melvavik.demo.widgets.ShareBar;

import java.util.ArrayList;
import java.util.List;

public class BlogDetailFragment extends BaseModuleFragment 
	implements ViewPager.OnPageChangeListener, View.OnTouchListener , ContentOptionsProvider, OptionBar.OptionClickCallback, ShareBar.OnShareListener{
	private BlogSwipeWidget2 pagerWidget;
	private int currentPosition;
	private OptionBar optionBar;
	private ArrayList<Blog> blogs = new ArrayList<Blog>();
	private float textSize = 10;
	private int backgroundColor = Color.WHITE;
	private int textColor;
	private boolean isTouching = false;
	private ShareBar shareBar;
	private Blog currentBlog;
	private ShareCenter shareCenter;
	/**
	 * Pages currently showing content. They register and unregister themselves, and each display
	 * change is sent to every entry.
	 */
	List<ContentHolderCallbacks> contentHolders = new ArrayList<ContentHolderCallbacks>();

	@Override
	public void registerContentHolder(ContentHolderCallbacks contentHolder){
		if(!contentHolders.contains(contentHolder)){
			contentHolders.add(contentHolder);
		}
		contentHolder.setBackgroundColor(backgroundColor);
		contentHolder.setTextColor(textColor);
		contentHolder.setTextSize(textSize);
	}
	
	@Override
	public void unregisterContentHolder(ContentHolderCallbacks contentHolder){
		if(contentHolders.contains(contentHolder))
			contentHolders.remove(contentHolder);
	}
	
	private void setupPager(){
		// The adapter opens at currentPosition, and a tap on the pager toggles both bars.
		pagerWidget.setAdapter(createPagerAdapter(blogs), currentPosition);
		pagerWidget.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				toggleContentOptionsVisibility();
			}
		});
	}
	
	@SuppressWarnings("unchecked")
	private BlogPagerAdapter<Blog> createPagerAdapter(final List<Blog> list){
		return new BlogPagerAdapter<Blog>(getChildFragmentManager(), list){
			@Override
			public Fragment getItem(int position) {
				return BlogPageFragment.newInstance((News) list.get(position));
			}
		};
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_news_detail, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.setOnTouchListener(this);
		// Text size and color come from the "blogswipewidget" preferences, with resource defaults
		// as fallback. The size is the dimension's number, not its pixels, since the holders take
		// it in dp and the steps keep it within 6 to 32. The background starts white.
		final SharedPreferences settings = view.getContext().getSharedPreferences("blogswipewidget", view.getContext().MODE_PRIVATE);
		textSize = settings.getFloat("text.size", 
				getResources().getDimension(R.dimen.default_post_text_size_new) / getResources().getDisplayMetrics().scaledDensity);
		textColor = settings.getInt("text.color", getResources().getColor(R.color.text_day));
		pagerWidget = (BlogSwipeWidget2) view.findViewById(R.id.blog_swipe_view);
		shareBar = (ShareBar) view.findViewById(R.id.shareBar);
		shareBar.setTriggerEnabled(false);
		shareBar.addOnShareListener(this);
		
		optionBar = (OptionBar) view.findViewById(R.id.toolBar);
		optionBar.setTriggerEnabled(false);
		optionBar.addOnClickCallback(this);
		pagerWidget.setOnPageChangeListener(this);
		shareCenter = new ShareCenter(getActivity());
		// blogs and currentPosition come only from the arguments. currentBlog is set here so that
		// sharing works before any page change.
		blogs = getArguments().getParcelableArrayList("blogs");
		currentPosition = getArguments().getInt("pos");
		currentBlog = blogs.get(currentPosition);
		setupPager();
	}
	
	public static Fragment newInstance(ArrayList<Blog> blogs, int pos){
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("blogs", blogs);
		bundle.putInt("pos", pos);
		
		Fragment fragment = new BlogDetailFragment();
		fragment.setArguments(bundle);
		
		return fragment;
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	
	@Override
	public void onPageSelected(int position) {
		// Only currentBlog follows the pager; currentPosition keeps the starting index. The
		// selected blog's id is passed to ReadingManager.
		currentBlog = blogs.get(position);
		ReadingManager.setReadingTopicInBlog(getActivity(), currentBlog.getId(), 0);
	}
	
	@Override
	public void onTextBigger() {
		if(textSize < 32.0f){
			textSize++;
		}
		applyTextSize(textSize);
	}
	
	@Override
	public void onTextSmaller() {
		if(textSize > 6.0f){
			textSize--;
		}
		applyTextSize(textSize);
	}
	
	private void applyTextSize(float textSize){
		for(ContentHolderCallbacks con : contentHolders){
			con.setTextSize(textSize);
		}
	}
	
	@Override
	public void onNightMode(boolean isNightModeOn) {
		applyNightMode(isNightModeOn);
	}
	
	/**
	 * The holders registered right now are recolored, and the stored colors that
	 * registerContentHolder hands out are updated to match.
	 */
	private void applyNightMode(boolean isOn){
		backgroundColor = getResources().getColor(isOn ? R.color.bg_night : R.color.bg_day);
		textColor = getResources().getColor(isOn ? R.color.text_night : R.color.text_day);
		for(ContentHolderCallbacks con : contentHolders){
			if(isOn){
				con.setBackgroundColor(getResources().getColor(R.color.bg_night));
				con.setTextColor(getResources().getColor(R.color.text_night));
			}else{
				con.setBackgroundColor(getResources().getColor(R.color.bg_day));
				con.setTextColor(getResources().getColor(R.color.text_day));
			}
		}
	}
	
	@Override
	public void toggleContentOptionsVisibility() {
		if(!optionBar.isShowOptionBar()){
			optionBar.showOptionBar();
			shareBar.showShareBar();
		}else{
			optionBar.hideOptionBar();
			shareBar.hideShareBar();
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP 
				&& isTouching){
			if(getParentFragment() != null && getParentFragment() instanceof ContentOptionsProvider){
				((ContentOptionsProvider)getParentFragment()).toggleContentOptionsVisibility();
			}else if(getActivity() instanceof ContentOptionsProvider){
				((ContentOptionsProvider)getActivity()).toggleContentOptionsVisibility();
			}
		}else if(event.getAction() == MotionEvent.ACTION_DOWN){
			isTouching = true;
		}else{
			isTouching = false;
		}
		return false;
	}

	@Override
	protected void configureNavigationBar(NavigationBar navigationBar) {
		super.configureNavigationBar(navigationBar);
		navigationBar.setTitle(SettingsManger.getInstance().getGeneralSettings().
				getMenu().getItemTitle(ItemType.BLOGS));
		navigationBar.setBackButtonOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		navigationBar.setNextButtonOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pagerWidget.moveToNext();
			}
		});
		navigationBar.setPrevButtonOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pagerWidget.moveToPrevious();
			}
		});
		navigationBar.setBackButtonVisibility(View.VISIBLE);
		navigationBar.getBackButton().showLinePosition(1);
		navigationBar.setMenuButtonVisibility(View.GONE);
	}

	@Override
	public void OnShareClick(int type) {
		if(currentBlog == null)
			currentBlog = blogs.get(currentPosition);
		String title = currentBlog.getTitle();
		shareCenter.share(type, title,
				getString(R.string.blog_share_mail_text, title, getString(R.string.site_adr_full),
						getString(R.string.app_name)), getActivity());
	}

	/**
	 * While this is false, showToolBar does nothing, but hideToolBar still works.
	 */
	private boolean optionBarEnabled = true;
	
	public boolean isShowToolBar(){
		return optionBar.isShowOptionBar();
	}
	
	public void setOptionBarEnabled(boolean enabled){
		// Disabling hides the bar at once; enabling does not show it.
		if(!enabled)
			hideToolBar();
		optionBarEnabled = enabled;
	}
	
	public boolean isOptionBarEnabled(){
		return optionBarEnabled;
	}
	
	public synchronized void hideToolBar(){
		// The null checks cover calls made before onViewCreated has found the bar.
		if(optionBar != null){
			optionBar.hideOptionBar();
		}
	}
	
	public synchronized void showToolBar(){
		if(optionBarEnabled && optionBar != null)
			optionBar.showOptionBar();
	}

	@Override
	public void onAutoScroll(boolean autoScroll) {
		applyAutoScroll(autoScroll);
	}
	
	private void applyAutoScroll(boolean isOn){
		// Auto-scroll is not stored, so registerContentHolder does not pass it to a holder that
		// registers later.
		for(ContentHolderCallbacks con : contentHolders){
			con.setAutoScroll(isOn);
		}
	}
}
