package com.melvavik.demo.modules.blogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.models.Blog;
import com.melvavik.demo.modules.reminder.ReadingManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Custom List Adapter to display Blogs.
 */
public class BlogsAdapter extends ArrayAdapter<Blog> implements AdapterView.OnItemClickListener {
    /**
     * Listener that is notified if a Blog has been selected.
     */
    public interface BlogSelectedListener {
        void onBlogSelected(Blog b, int i);
    }
    private final LayoutInflater inflater;
    /**
     * Locale.US keeps month and day names in English whatever the device language, e.g. "Mar" and
     * "Tue".
     */
    private final SimpleDateFormat monthFormat;
    private final SimpleDateFormat dayNameFormat;
    /**
     * Ids of blogs already read. They are refilled by updateReadedTopics and checked for every
     * row.
     */
    private ArrayList<Integer> readedTopicIds = new ArrayList<>();

    private BlogSelectedListener listener;

    /**
     * ArrayAdapter keeps the given list rather than a copy, so items the caller adds appear after
     * notifyDataSetChanged.
     */
    public BlogsAdapter(Context context, List<Blog> objects, BlogSelectedListener listener) {
        super(context, 0, objects);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        monthFormat = new SimpleDateFormat("MMM", Locale.US);
        dayNameFormat = new SimpleDateFormat("EEE", Locale.US);
        this.listener = listener;
        // Loads the read ids before the first bind, so rows get the right colors on first display.
        updateReadedTopics();
  }

  /**
   * Builds the row for a blog entry.
   *
   * @param position The view's position within the adapter's data set
   * @param convertView Recycle view
   * @param parent View parent
   * @return View to be displayed
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
      final Blog item = getItem(position);
      BlogsAdapter.BlogItemHolder holder;

      // To optimize performance, declare item finds within an private class
      // and reuse the view
      if (convertView == null) {
          convertView = inflater.inflate(R.layout.blog_item, parent, false);
          holder = new BlogsAdapter.BlogItemHolder();
          holder.monthView = (TextView) convertView.findViewById(R.id.tvNewsDateMonth);
          holder.dayView = (TextView) convertView.findViewById(R.id.tvNewsDateDay);
          holder.dayNameView = (TextView) convertView.findViewById(R.id.tvNewsDateDayName);
          holder.titleView = (TextView) convertView.findViewById(R.id.card_item_text);
          holder.authorView = (TextView) convertView.findViewById(R.id.author_name);
          holder.descriptionView = (TextView) convertView.findViewById(R.id.card_description_text);
          convertView.setTag(holder);

      } else {
          holder = (BlogsAdapter.BlogItemHolder) convertView.getTag();
      }

      // Set readed configuration
      if (readedTopicIds.contains(item.getId())) {
          holder.applyReadStyle();
      }
      else {
          holder.applyUnreadStyle();
      }

      holder.titleView.setText(item.getTitle());
      holder.descriptionView.setText(item.getDescription());
      holder.monthView.setText(monthFormat.format(item.getPublished()));
      holder.dayNameView.setText(dayNameFormat.format(item.getPublished()));
      // getDate() is the day of the month, 1 to 31, so a date on the 7th shows "7".
      String dayText = Integer.valueOf(item.getPublished().getDate()).toString();
      holder.dayView.setText(dayText);
      holder.authorView.setText(item.getAuthor());

      convertView.setTag(holder);
      return convertView;

  }

  /***
   * Passes the clicked blog to the listener.
   *
   * @param parent The AdapterView where the click happened.
   * @param view The view within the AdapterView that was clicked (this
   *        will be a view provided by the adapter)
   * @param index The position of the view in the adapter.
   * @param id The row id of the item that was clicked.
   */
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
      // index is the adapter position, which is also the index into the list passed to the
      // constructor.
      Blog blog = getItem(index);
      listener.onBlogSelected(blog, index);
  }

    /**
     * Replaces the read ids rather than adding to them, then redraws all rows. Topic index 0
     * matches what BlogListFragment records.
     */
    public void updateReadedTopics() {
        readedTopicIds.clear();
        readedTopicIds.addAll(ReadingManager.getReadingTopicsBlog(getContext(), 0));
        notifyDataSetChanged();
    }

  /**
   * Class to optimize performance through the recycle UI Pattern.
   */
  class BlogItemHolder {
      TextView monthView;
      TextView dayView;
      TextView dayNameView;
      TextView titleView;
      TextView authorView;
      TextView descriptionView;

      public void applyReadStyle() {
        monthView.setTextColor(getContext().getResources().getColor(R.color.devotional_readed));
        dayView.setTextColor(getContext().getResources().getColor(R.color.devotional_readed));
        dayNameView.setTextColor(getContext().getResources().getColor(R.color.devotional_readed));
        titleView.setTextColor(getContext().getResources().getColor(R.color.devotional_readed));
        descriptionView.setTextColor(getContext().getResources().getColor(R.color.devotional_readed));
      }

      public void applyUnreadStyle() {
        monthView.setTextColor(getContext().getResources().getColor(R.color.devotional_unreaded));
          dayView.setTextColor(getContext().getResources().getColor(R.color.devotional_unreaded));
        dayNameView.setTextColor(getContext().getResources().getColor(R.color.devotional_unreaded));
        titleView.setTextColor(getContext().getResources().getColor(R.color.black));

      }
  }

}
