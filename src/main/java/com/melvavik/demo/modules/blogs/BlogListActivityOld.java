/*
 * Older blog list screen. It lays out a list, fills it from a data source chosen by the intent's
 * "type" extra, and keeps a compact player in the main container. Loading is asynchronous, and
 * both the success and failure callbacks post back to the UI thread. There, results are appended
 * to the static blogs list and to the adapter, or an error dialog shows the cause. After each
 * successful load, a blog whose id matches the "push_id" extra is passed to onBlogSelected.
 */
package com.melvavik.demo.modules.blogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.datasource.BlogsDataSource;
import com.melvavik.demo.datasource.ReadingPlanDataSource;
import com.melvavik.demo.models.Blog;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;
import com.melvavik.demo.widgets.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * List of blogs
 * @see CompactPlayer
 */
public class BlogListActivityOld extends BaseActivity implements
		BlogsAdapter.BlogSelectedListener {

	// ArrayList Blogs for storing check blog state
	public static ArrayList<Blog> blogs;

	// ListView blog list table
	private ListView blogListView;

	// Adapter blog list
	private BlogsAdapter adapter;

	private NavigationBar navigationBar;

	/**
	 * Listener method just stub
	 * 
	 * @see Blog
	 */
	@Override
	public void onBlogSelected(Blog blog, int position) {

	}

	// Generate blog list using data source
	private void loadBlogs(boolean isReadingPlanBlogs) {
		// Reading plan items come from ReadingPlanDataSource with no range; blogs come from
		// BlogsDataSource in steps of 100.
		if (isReadingPlanBlogs) {
			new ReadingPlanDataSource().get(new OnSuccess() {

				@Override
				public void onSuccess(final Object result) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// The result is cast to List<Blog>. blogs is updated before
							// openPushedBlog runs so the pushed id can be found, and the adapter
							// receives the items afterwards.
							blogs.addAll((List<Blog>) result);
							openPushedBlog();
							for (Blog blog : (List<Blog>) result) {
								adapter.add(blog);
							}
						}
					});
				}
			}, new OnFailure() {

				@Override
				public void onFailure(final String cause) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							new CustomAlertDialog(BlogListActivityOld.this, "Error", cause).show();
						}
					});
				}
			});
		} else {
			// The range starts at the current count; on the first load, right after initList has
			// emptied the list, it is 0 and 100.
			new BlogsDataSource().get(blogs.size(), blogs.size() + 100,
					new OnSuccess() {

						@Override
						public void onSuccess(final Object result) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									blogs.addAll((List<Blog>) result);
									openPushedBlog();
									for (Blog blog : (List<Blog>) result) {
										adapter.add(blog);
									}
								}
							});
						}
					}, new OnFailure() {

						@Override
						public void onFailure(final String cause) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									new CustomAlertDialog(BlogListActivityOld.this, "Error",cause).show();
								}
							});
						}
					});
		}
	}

	// Init blog list view
	private void initList() {

		Intent intent = getIntent();

		// Only a "type" extra equal to the READING_PLAN name switches to the reading plan title
		// and source. Apart from that, both branches set up the list the same way.
		if (intent != null
				&& ItemType.READING_PLAN.getName().equals(
						intent.getStringExtra("type"))) {
			navigationBar.setTitle(SettingsManger.getInstance()
					.getGeneralSettings().getMenu()
					.getItemTitle(ItemType.READING_PLAN));

			blogListView = (ListView) findViewById(R.id.lvBlogs);
			// The progress view is shown while the list has no items.
			blogListView.setEmptyView(findViewById(R.id.progress));
			// The static list is replaced with an empty one on every initList call.
			blogs = new ArrayList<Blog>();
			adapter = new BlogsAdapter(this, new ArrayList<Blog>(), this);
			blogListView.setAdapter(adapter);
			blogListView.setOnItemClickListener(adapter);
			loadBlogs(true);
		} else {
			blogListView = (ListView) findViewById(R.id.lvBlogs);
			blogListView.setEmptyView(findViewById(R.id.progress));
			blogs = new ArrayList<Blog>();
			adapter = new BlogsAdapter(this, new ArrayList<Blog>(), this);
			blogListView.setAdapter(adapter);
			blogListView.setOnItemClickListener(adapter);
			loadBlogs(false);
		}
	}
	
	//Open notify blog if available
	private void openPushedBlog(){
		// Every blog with a matching id is passed on, together with the index of that id's first
		// occurrence in blogs.
		if(getIntent().hasExtra("push_id")){
			int blogID = getIntent().getIntExtra("push_id",0);
			for(Blog blog : blogs){
				if(blog.getId() == blogID)
					onBlogSelected(blog, blogs.indexOf(blog));
			}
		}
	}

	// Activity onCreate method
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blog_list);
		
		player = new CompactPlayer(this, R.id.main_container);

		this.navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		// The menu button acts as a back button on this screen.
		navigationBar.setMenuButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BlogListActivityOld.this.onBackPressed();
			}
		});
		// This title must be set before initList runs, which replaces it only for a reading plan.
		navigationBar.setTitle(SettingsManger.getInstance().getGeneralSettings().
				getMenu().getItemTitle(ItemType.BLOGS));
		initList();
	}

	// Update read topics on activity resume
	@Override
	protected void onResume() {
		super.onResume();
		// adapter stays null until initList has run.
		if (adapter != null) {
			adapter.updateReadedTopics();
		}
	}
}
