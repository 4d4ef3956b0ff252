/*
 * Binds prayer requests into list rows for PrayerWallActivity, each with a delete button. getView
 * reuses rows through a PrayerWallMainHolder kept in each view's tag. Each row shows the date,
 * author, comment and praying counts and the HTML-stripped text, and urgent items get an icon.
 * Tapping the row's view image calls clickDeletePrayAction on the activity's my-prayer list layout
 * with that row's position. A footer appears only under the last row of a list of ten or more,
 * unless the activity asks to hide it.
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

public class MyPrayerListAdapter extends ArrayAdapter<PrayerRequest> implements ListAdapter {

    private final int layoutResId;
    private final LayoutInflater inflater;
    private final PrayerWallActivity activity;

    public MyPrayerListAdapter(Context context, int layoutResId) {
        super(context, layoutResId);

        // The context must be a PrayerWallActivity, or the cast throws; both the footer check and
        // the delete callback go through it.
        this.activity=(PrayerWallActivity)context;
        this.layoutResId = layoutResId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PrayerWallMainHolder mainHolder = null;
        // Only a newly inflated row looks up its child views; a recycled row gets the same holder
        // back from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, parent, false);
            mainHolder = new PrayerWallMainHolder();
            mainHolder.mTitle = (TextView) convertView.findViewById(R.id.prayer_wall_list_panel_name_of_prayer);
            mainHolder.mTetx = (TextView) convertView.findViewById(R.id.prayer_wall_list_panel_text);
            mainHolder.mDate = (TextView) convertView.findViewById(R.id.prayer_wall_list_panel_date);
            mainHolder.mPrayngCount = (TextView) convertView.findViewById(R.id.prayer_wall_list_panel_count_of_praying);
            mainHolder.mCommentsCount= (TextView) convertView.findViewById(R.id.prayer_wall_list_panel_count_of_comments);
            mainHolder.mUrgent=(ImageView)convertView.findViewById(R.id.prayer_wall_list_panel_alert_image);
            mainHolder.mView=(ImageView)convertView.findViewById(R.id.prayer_wall_list_panel_view);
            mainHolder.mFooter = (LinearLayout)convertView.findViewById(R.id.footer_prayer_wall);
            mainHolder.mFooterText = (TextView)convertView.findViewById(R.id.footer_prayer_wall_text);
            convertView.setTag(mainHolder);
        } else {
            mainHolder = (PrayerWallMainHolder) convertView.getTag();
        }
        mainHolder.mDate.setText(getItem(position).getDate());

        mainHolder.mTitle.setText(this.getItem(position).getAuthor());

        mainHolder.mCommentsCount.setText(String.valueOf(this.getItem(position).getComments()));

        mainHolder.mPrayngCount.setText(String.valueOf(this.getItem(position).getPrayers()));
        // Html.fromHtml turns markup into plain text, so tags are dropped and entities such as
        // &amp; become characters.
        String text= Html.fromHtml(this.getItem(position).getText()).toString();
        // Urgent text gets six leading spaces and a visible urgent icon; other text gets neither.
        if(!getItem(position).isUrgent()){
            mainHolder.mUrgent.setVisibility(View.GONE);
            mainHolder.mTetx.setText(text);
        }else{
            mainHolder.mUrgent.setVisibility(View.VISIBLE);
            mainHolder.mTetx.setText("      "+text);
        }
        // A new listener is set on every bind, so a recycled row deletes the position it now shows
        // rather than the one it was created for.
        mainHolder.mView.setOnClickListener(new DeletePrayerClickListener(position));
        mainHolder.mView.setImageResource(R.drawable.btn_delete);
        int count = this.getCount();
        // Example: with 12 items the footer shows only at position 11; with 9 items it never
        // shows, since the count must reach 10.
        if (position==count-1 && count >= 10 ){
            mainHolder.mFooter.setVisibility(View.VISIBLE);
        }else {
            mainHolder.mFooter.setVisibility(View.GONE);
        }
        // The activity's hide request overrides the rule above, even for the last row.
        if (activity.isHideFooter()){
            mainHolder.mFooter.setVisibility(View.GONE);
        }

        return convertView;
    }

    class  DeletePrayerClickListener implements View.OnClickListener{
        int position;
        public DeletePrayerClickListener(int position) {
            this.position=position;
        }

        @Override
        public void onClick(View v) {
            activity.mPrayerMyPrayerListLayout.clickDeletePrayAction(position);
        }
    }
}
