/*
 * Shows the reading-plan post list and hooks it up to the reading-plan reminder. onCreate builds
 * the layout, a compact player and the navigation bar, then starts an asynchronous load whose
 * results go into both the static posts list and the list adapter on the UI thread. The bar's tool
 * button opens the reminder dialog, and once it is saved the bar is rebuilt so its icon matches
 * the new reminder state. A "push_id" int extra on the launching intent names a post to open as
 * soon as the posts arrive.
 */
package com.melvavik.demo.modules.readingplan;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.datasource.ReadingPlanDataSource;
import com.melvavik.demo.models.Post;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.modules.reminder.ReminderManeger;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;
import com.melvavik.demo.widgets.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class ReadingPlanActivity extends BaseActivity {

	/**
	 * Static, so it can be read without a reference to the activity; onCreate swaps in a new empty
	 * list each time, so it only holds the posts of the latest load.
	 */
	public static ArrayList<Post> posts;

	private ListView listView;
	private PostsAdapter adapter;

	private void setupNavigationBar() {
		NavigationBar bar = (NavigationBar) findViewById(R.id.navigation_bar);

		bar.setMenuButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		bar.setBackButtonTitleSize(getResources().getDimension(R.dimen.nav_bar_icon_text_size));
		bar.setTitle(SettingsManger.getInstance().getGeneralSettings().getMenu().getItemTitle(ItemType.READING_PLAN));
		bar.setToolButtonVisibility(View.VISIBLE);
		bar.setToolButtonLinePosition(2);
		// The icon is chosen from the stored active flag at call time, so it stays correct only
		// because onConfigure below runs this method again.
		if (ReminderManeger.isReminderActive(this, ReminderManeger.TYPE_READING_PLAN))
			bar.setToolButtonImage(R.drawable.reminder_active_bar_selector);
		else
			bar.setToolButtonImage(R.drawable.reminder_bar_selector);
		bar.setToolButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				ReminderManeger.showReminderDialog(ReadingPlanActivity.this, ReminderManeger.TYPE_READING_PLAN, new ReminderManeger.OnConfigureReminderListener() {
					@Override
					public void onConfigure() {
						setupNavigationBar();
					}
				});
			}
		});
	}

	private void loadPosts() {
		ReadingPlanDataSource dataSource = new ReadingPlanDataSource();

		dataSource.get(new OnSuccess() {

			@Override
			public void onSuccess(final Object result) {
				// The callback moves onto the UI thread because it adds to the adapter and may
				// open a post.
				ReadingPlanActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// posts is filled before openPostFromPush so the push lookup can see the
						// new items; the adapter gets the same Post objects one by one because it
						// was built on its own empty list.
						posts.addAll((List<Post>)result);
						openPostFromPush();

						for(Post post : (List<Post>)result) {
							adapter.add(post);
						}
					}
				});
			}
		}, new OnFailure() {

			@Override
			public void onFailure(final String message) {
				ReadingPlanActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						new CustomAlertDialog(ReadingPlanActivity.this, "Error", message).show();
					}
				});
			}
		});
	}

	private void openPostFromPush() {
		// The extra is removed on first use, so a later load in the same activity does not reopen
		// the post. Example: push_id 42 opens every loaded post with id 42 (the loop does not stop
		// at the first match), and opens nothing if none matches.
		if (getIntent().hasExtra("push_id")) {
			int push_id = getIntent().getIntExtra("push_id", 0);
			getIntent().removeExtra("push_id");

			for (Post post : posts)
				if (post.getId() == push_id) {
					adapter.openPost(post);
				}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blog_list);

		player = new CompactPlayer(this, R.id.main_container);

		setupNavigationBar();

		listView = (ListView) findViewById(R.id.lvBlogs);
		// The progress view serves as the empty view, so it stays visible until the first post is
		// added, and for good if the load returns nothing or fails.
		listView.setEmptyView(findViewById(R.id.progress));
		// posts must be set before loadPosts runs, because the success callback adds to it.
		posts = new ArrayList<Post>();
		adapter = new PostsAdapter(this, new ArrayList<Post>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);

		loadPosts();
		// The promo stays up until its button marks it as shown.
		ReminderManeger.showPromoIfNeed(this, (FrameLayout) findViewById(R.id.rl_promo), ReminderManeger.TYPE_READING_PLAN);
	}
}
