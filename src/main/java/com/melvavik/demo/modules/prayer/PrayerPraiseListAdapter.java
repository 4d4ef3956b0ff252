/*
 * Binds praise reports into read-only list rows, reusing rows through a PrayerWallMainHolder
 * stored in each view's tag. Each row shows the author, the HTML-stripped answer text, the comment
 * count and the date, which is blank when missing. The praying count and label, urgent icon,
 * footer and action image are all hidden, so these rows offer no delete, swipe or answer action.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.models.prayers.PraiseReport;

public class PrayerPraiseListAdapter extends ArrayAdapter<PraiseReport> implements ListAdapter {

    private final int layoutResId;
    private final LayoutInflater inflater;
    /**
     * Held as a plain Context with no cast, unlike the prayer adapters that require a
     * PrayerWallActivity.
     */
    private final Context context;

    public PrayerPraiseListAdapter(Context context, int layoutResId) {
        super(context, layoutResId);

        this.context=context;
        this.layoutResId = layoutResId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PrayerWallMainHolder mainHolder = null;
        // Child views are looked up only when a row is first inflated; recycled rows reuse the
        // holder from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, parent, false);
            mainHolder = new PrayerWallMainHolder();
            mainHolder.mTitle = (TextView) convertView.findViewById(R.id.prayer_request_list_panel_name_of_prayer);
            mainHolder.mTetx = (TextView) convertView.findViewById(R.id.prayer_request_list_panel_text);
            mainHolder.mDate = (TextView) convertView.findViewById(R.id.prayer_request_list_panel_date);
            mainHolder.mPrayngCount = (TextView) convertView.findViewById(R.id.prayer_request_list_panel_count_of_praying);
            mainHolder.mPrayngText = (TextView) convertView.findViewById(R.id.prayer_request_list_panel_praying);

            mainHolder.mCommentsCount= (TextView) convertView.findViewById(R.id.prayer_request_list_panel_count_of_comments);
            mainHolder.mUrgent=(ImageView)convertView.findViewById(R.id.prayer_request_list_panel_alert_image);
            mainHolder.mLayout=(RelativeLayout)convertView.findViewById(R.id.prayer_request_list_panel_layout);
            mainHolder.mView=(ImageView)convertView.findViewById(R.id.prayer_request_list_panel_view);
            mainHolder.mFooter= (LinearLayout)convertView.findViewById(R.id.footer_request_list);
            convertView.setTag(mainHolder);
        } else {
            mainHolder = (PrayerWallMainHolder) convertView.getTag();
        }
        // Both branches write the date field, so a recycled row never keeps the previous item's
        // date.
        if(getItem(position).getDate()!=null) {
            mainHolder.mDate.setText(getItem(position).getDate());
        }else{
            mainHolder.mDate.setText("");
        }
        // Strips markup from the answer, turning entities such as &amp; into characters.
        String text=Html.fromHtml(getItem(position).getAnswer()).toString();
        mainHolder.mTitle.setText(getItem(position).getAuthor());
        mainHolder.mTetx.setText(text);

        mainHolder.mCommentsCount.setText(String.valueOf(getItem(position).getComments()));
        // These widgets are set GONE on every bind, so each row shows only author, date, text and
        // comments whatever the layout's default visibility.
        mainHolder.mPrayngCount.setVisibility(View.GONE);
        mainHolder.mPrayngText.setVisibility(View.GONE);
        mainHolder.mUrgent.setVisibility(View.GONE);
        mainHolder.mFooter.setVisibility(View.GONE);
        mainHolder.mView.setVisibility(View.GONE);
        return convertView;
    }

}
