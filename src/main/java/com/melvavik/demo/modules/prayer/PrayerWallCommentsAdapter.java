/*
 * Binds PrayerComment items to rows of a comments list, reusing each row's inflated views through
 * a PrayerWallCommentsHolder kept in the view tag. The host context must be a PrayerWallActivity,
 * because each row reads that activity's current tab and origin. Those two values decide whether
 * the comment text is shown as stored or with its HTML markup turned into plain text.
 */
package com.melvavik.demo.modules.prayer;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.models.prayers.PrayerComment;

public class PrayerWallCommentsAdapter extends ArrayAdapter<PrayerComment> implements ListAdapter{

	private final PrayerWallActivity activity; 
	private final int layoutResId;
	private final LayoutInflater inflater;
	
	public PrayerWallCommentsAdapter(Context context, int layoutResourceId) {
		super(context, layoutResourceId);
		// The cast throws ClassCastException for any other Context, so only a PrayerWallActivity
		// can host this adapter.
		this.activity = (PrayerWallActivity)context;
		this.layoutResId = layoutResourceId;
        inflater = LayoutInflater.from(context);
	}
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        PrayerWallCommentsHolder holder = null;

        if (view == null) {
            view = inflater.inflate(layoutResId, parent, false);
            
            holder = new PrayerWallCommentsHolder();
            holder.mPrayerName = (TextView)view.findViewById(R.id.prayer_coments_list_panel_title);
            holder.mText = (TextView)view.findViewById(R.id.prayer_comments_list_panel_text);

            view.setTag(holder);
        } else {
        	holder = (PrayerWallCommentsHolder)view.getTag();
        }
        
        // Html.fromHtml parses the stored text and toString drops its styling, leaving plain text.
        // It is computed for every row, even when the praise branch below shows the raw text.
        String comment = Html.fromHtml(this.getItem(position).getText()).toString();

        // The PraiseReport tab, or arriving from the praise list, shows the raw stored text.
        // Otherwise the PrayerWall and MyPrayerList tabs show the plain text, and for any other
        // tab neither view is set here. Titles number rows from one, so position 0 with author A
        // reads "1. A".
        if(activity.getCurrentTab().equals("PraiseReport") || activity.getFrom().equals("PraiseList")){
        	holder.mPrayerName.setText(String.valueOf(position+1)+". "+this.getItem(position).getAuthor());
        	holder.mText.setText(this.getItem(position).getText());
        }else{
        	if(activity.getCurrentTab().equals("PrayerWall")){
	        	holder.mPrayerName.setText(String.valueOf(position + 1) + ". " + this.getItem(position).getAuthor());
	        	holder.mText.setText(comment);
        	}else if(activity.getCurrentTab().equals("MyPrayerList")){
        		holder.mPrayerName.setText(String.valueOf(position+1)+". "+this.getItem(position).getAuthor());
        		holder.mText.setText(comment);
        	}
        }

        return view;
    }
}
