/*
 * Binds PrayerRequest items to prayer wall rows: author, date, prayer and comment counts with a
 * plural-aware label, text, an urgent marker, a pray control and a load-more footer. Row views are
 * looked up once per inflation and reused through a PrayerWallMainHolder kept in the view tag. The
 * host context must be a PrayerWallActivity. Its login state and footer flag steer visibility, and
 * its main layout receives pray clicks by row position.
 */
package com.melvavik.demo.modules.prayer;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.models.prayers.PrayerRequest;

public class PrayerWallListAdapter extends ArrayAdapter<PrayerRequest> implements ListAdapter {

	private final PrayerWallActivity activity;
	private final int layoutResId;
	private final LayoutInflater inflater;

	public PrayerWallListAdapter(Context context, int layoutResourceId) {
		super(context, layoutResourceId);
		this.activity = (PrayerWallActivity)context;
		this.layoutResId = layoutResourceId;
        inflater = LayoutInflater.from(context);
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        PrayerWallMainHolder holder = null;

        if (view == null) {
            view = inflater.inflate(layoutResId, parent, false);
            
            holder = new PrayerWallMainHolder();
            holder.mTitle = (TextView)view.findViewById(R.id.prayer_wall_list_panel_name_of_prayer);
            holder.mTetx = (TextView)view.findViewById(R.id.prayer_wall_list_panel_text);
            holder.mDate = (TextView)view.findViewById(R.id.prayer_wall_list_panel_date);
            holder.mPrayngCount = (TextView)view.findViewById(R.id.prayer_wall_list_panel_count_of_praying);
            holder.mCommentsCount = (TextView)view.findViewById(R.id.prayer_wall_list_panel_count_of_comments);
            holder.mCommentsText = (TextView)view.findViewById(R.id.prayer_wall_list_panel_comments);
            holder.mUrgent = (ImageView)view.findViewById(R.id.prayer_wall_list_panel_alert_image);
            holder.mView = (ImageView)view.findViewById(R.id.prayer_wall_list_panel_view);
            holder.mFooter = (LinearLayout)view.findViewById(R.id.footer_prayer_wall);

            view.setTag(holder);
        } else {
        	holder = (PrayerWallMainHolder)view.getTag();
        }
        
        holder.mDate.setText(this.getItem(position).getDate());
        holder.mTitle.setText(this.getItem(position).getAuthor());
        holder.mCommentsCount.setText(String.valueOf(this.getItem(position).getComments()));
        // getQuantityString picks the plural form of R.plurals.comments from the count, so a count
        // of 1 and a count of 3 can read differently.
        holder.mCommentsText.setText(
                activity.getResources().getQuantityString(R.plurals.comments, this.getItem(position).getComments())
        );
        holder.mPrayngCount.setText(String.valueOf(this.getItem(position).getPrayers()));
        
        String text = Html.fromHtml(this.getItem(position).getText()).toString();
        
        // Urgent rows show the alert image and prefix the text with spaces, while other rows hide
        // the image. Both branches set visibility because rows are recycled.
        if(!this.getItem(position).isUrgent()){
            holder.mUrgent.setVisibility(View.GONE);
            holder.mTetx.setText(text);
        } else {
            holder.mUrgent.setVisibility(View.VISIBLE);
            holder.mTetx.setText("      " + text);
        }

        // The pray control is shown for requests that are neither the user's own nor followed. For
        // own or followed ones it is hidden only when the activity reports a login; otherwise its
        // visibility is not changed here.
        if((!this.getItem(position).isMine()) && (!this.getItem(position).isFollowingByMe())) {
            holder.mView.setVisibility(View.VISIBLE);
        } else if(activity.isLogin()) {
            holder.mView.setVisibility(View.GONE);
        }

        // A new listener is made on each bind and carries this row's position, so a recycled view
        // always calls back with the index it shows now.
        holder.mView.setOnClickListener(new PrayClickListener(position));
        
        // The footer appears only on the last row of a list of at least 50 items. With 50 items it
        // shows at position 49; with 49 items it shows on no row. The activity's hide flag below
        // overrides this.
        int dataCount = this.getCount();
        if (position == (dataCount - 1) && dataCount >= 50){
            holder.mFooter.setVisibility(View.VISIBLE);
        } else {
            holder.mFooter.setVisibility(View.GONE);
        }

        if(activity.isHideFooter()){
            holder.mFooter.setVisibility(View.GONE);
        }

        return view;
    }
    
    /**
     * Forwards a click to the main layout's clickIWillPrayAction with the adapter position
     * captured when the row was bound.
     */
    class PrayClickListener implements View.OnClickListener{

    	int position;
		
    	public PrayClickListener(int position) {
			this.position = position;
		}
    	
		@Override
		public void onClick(View v) {
			activity.mPrayerMainLayout.clickIWillPrayAction(position);
		}
    	
    }
}
