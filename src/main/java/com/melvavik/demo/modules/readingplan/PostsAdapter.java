/*
 * Adapter for the reading-plan list. Each row shows a post's publish month, day of month, weekday
 * and title, colored as read or unread. The read post ids come from ReadingManager when the
 * adapter is built and grow as rows are clicked. The adapter is also the list's item click
 * listener: a click records the read post, restyles its row and opens PostActivity with that post.
 */
package com.melvavik.demo.modules.readingplan;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.models.Post;
import com.melvavik.demo.modules.reminder.ReadingManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PostsAdapter extends ArrayAdapter<Post> implements
		AdapterView.OnItemClickListener {
	/**
	 * Both formats use Locale.US, so rows show English names such as "Jan" and "Mon".
	 */
	private final SimpleDateFormat monthFormat;
	private final SimpleDateFormat dayNameFormat;
	private final LayoutInflater inflater;
	private Activity activity;
	/**
	 * Filled in the constructor and added to when a post is clicked.
	 */
	private ArrayList<Integer> readTopicIds = new ArrayList<Integer>();

	public PostsAdapter(Activity activity, List<Post> objects) {
		super(activity, 0, objects);
		this.activity = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		monthFormat = new SimpleDateFormat("MMM", Locale.US);
		dayNameFormat = new SimpleDateFormat("EEE", Locale.US);
		// Loaded once here. After that only onItemClick adds ids, so reads recorded elsewhere
		// through ReadingManager show up only in a newly built adapter.
		readTopicIds.addAll(ReadingManager.getReadingTopicsReadingPlan(this.activity));

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Post post = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.reading_plan_posts_item,
					parent, false);
			holder = new ViewHolder();
			holder.monthView = (TextView) convertView
					.findViewById(R.id.tvNewsDateMonth);
			holder.dayView = (TextView) convertView
					.findViewById(R.id.tvNewsDateDay);
			holder.dayNameView = (TextView) convertView
					.findViewById(R.id.tvNewsDateDayName);
			holder.headerView = (TextView) convertView
					.findViewById(R.id.tvNewsHeader);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The style is set on every bind, because recycled rows keep the colors of the post they
		// showed before.
		if(readTopicIds.contains(post.getId())){
			holder.applyReadStyle();
		}else{
			holder.applyUnreadStyle();
		}
		
		holder.headerView.setText(post.getTitle());
		holder.monthView.setText(monthFormat.format(post.getPublished()
				.getTime()));
		holder.dayNameView.setText(dayNameFormat.format(post.getPublished()
				.getTime()));
		// getDate gives the day of the month without padding, so a post published on the 7th shows
		// "7".
		String val = ((Integer) post.getPublished().getDate()).toString();
		holder.dayView.setText(val);

		convertView.setTag(holder);
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The check keeps the ids in readTopicIds unique.
		if (!readTopicIds.contains(getItem(position).getId())) readTopicIds.add(getItem(position).getId());
		// getView rebinds the clicked row and returns its holder, so the row switches to the read
		// colors at once without a list refresh.
		ViewHolder holder = (ViewHolder) getView(position, view, parent)
				.getTag();
		holder.applyReadStyle();
		
		// Saves the read state through ReadingManager before the post opens.
		ReadingManager.setReadingTopicInReadingPlan(activity, getItem(position).getId());
		
		Post post = this.getItem(position);
		openPost(post);
	}

	/**
	 * PostActivity reads the post back under the "post" key with getParcelableExtra. The enter and
	 * leave animations replace the default transition.
	 */
	public void openPost(Post post) {
		final Intent intent = new Intent(activity, PostActivity.class);
		intent.putExtra("post", post);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.animation_enter,
				R.anim.animation_leave);
	}

	/**
	 * Inner rather than static, so the style methods can reach the adapter's activity for its
	 * color resources.
	 */
	class ViewHolder {
		TextView monthView;
		TextView dayView;
		TextView dayNameView;
		TextView headerView;
		
		public void applyReadStyle(){
			monthView.setTextColor(activity.getResources().getColor(R.color.devotional_readed));
			dayView.setTextColor(activity.getResources().getColor(R.color.devotional_readed));
			dayNameView.setTextColor(activity.getResources().getColor(R.color.devotional_readed));
			headerView.setTextColor(activity.getResources().getColor(R.color.devotional_readed));			
		}
		
		/**
		 * Unread rows use the theme text color for the date fields and black for the title.
		 */
		public void applyUnreadStyle(){
			monthView.setTextColor(activity.getResources().getColor(R.color.theme_text_on_background));
			dayView.setTextColor(activity.getResources().getColor(R.color.theme_text_on_background));
			dayNameView.setTextColor(activity.getResources().getColor(R.color.theme_text_on_background));
			headerView.setTextColor(activity.getResources().getColor(R.color.black));				
		}
	}
}
