/*
 * Binds prayer requests into list rows for PrayerWallActivity, each with a swipe action and an
 * answered action. getView reuses rows through a PrayerWallMainHolder in the view tag. Each row
 * shows the date, a fixed title label, comment and praying counts and the HTML-stripped text, and
 * marks urgent items with an icon and six leading spaces. A leftward swipe of more than 100 pixels
 * on the row's view image calls touchDeletePraiseAction on the activity's request list layout. A
 * click on the answered control calls answerRequest, both with the row position.
 */
package com.melvavik.demo.modules.prayer;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.models.prayers.PrayerRequest;

public class PrayerRequestListAdapter extends ArrayAdapter<PrayerRequest> implements ListAdapter {

    private final int layoutResId;
    private final LayoutInflater inflater;
    private final PrayerWallActivity activity;

    public PrayerRequestListAdapter(Context context, int layoutResId) {
        super(context, layoutResId);

        // The context must be a PrayerWallActivity, or the cast throws; both row actions call into
        // its request list layout.
        this.activity=(PrayerWallActivity)context;
        this.layoutResId = layoutResId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PrayerWallMainHolder mainHolder = null;
        // Child views are looked up only on first inflation; recycled rows reuse the holder from
        // the tag.
        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, parent, false);
            mainHolder = new PrayerWallMainHolder();
            mainHolder.mTitle = (TextView) convertView.findViewById(R.id.prayer_request_list_panel_name_of_prayer);
            mainHolder.mTetx = (TextView) convertView.findViewById(R.id.prayer_request_list_panel_text);
            mainHolder.mDate = (TextView) convertView.findViewById(R.id.prayer_request_list_panel_date);
            mainHolder.mPrayngCount = (TextView) convertView.findViewById(R.id.prayer_request_list_panel_count_of_praying);
            mainHolder.mCommentsCount= (TextView) convertView.findViewById(R.id.prayer_request_list_panel_count_of_comments);
            mainHolder.mUrgent=(ImageView)convertView.findViewById(R.id.prayer_request_list_panel_alert_image);
            mainHolder.mLayout=(RelativeLayout)convertView.findViewById(R.id.prayer_request_list_panel_layout);
            mainHolder.mView=(ImageView)convertView.findViewById(R.id.prayer_request_list_panel_view);
            mainHolder.mSwipe=(TextView)convertView.findViewById(R.id.prayer_request_list_panel_swipe);
            mainHolder.mFooter= (LinearLayout)convertView.findViewById(R.id.footer_request_list);
            convertView.setTag(mainHolder);
        } else {
            mainHolder = (PrayerWallMainHolder) convertView.getTag();
        }
        mainHolder.mDate.setText(getItem(position).getDate());
        mainHolder.mTitle.setText("Posted on ");

        mainHolder.mCommentsCount.setText(String.valueOf(this.getItem(position).getComments()));

        mainHolder.mPrayngCount.setText(String.valueOf(this.getItem(position).getPrayers()));
        // Html.fromHtml drops tags and turns entities such as &amp; into characters.
        String text=Html.fromHtml(getItem(position).getText()).toString();
        // Urgent text gets six leading spaces and a visible icon; other text gets neither.
        if(!getItem(position).isUrgent()){
            mainHolder.mUrgent.setVisibility(View.GONE);
            mainHolder.mTetx.setText(text);
        }else{
            mainHolder.mUrgent.setVisibility(View.VISIBLE);
            mainHolder.mTetx.setText("      "+text);
        }
        // A fresh listener per bind ties the swipe to the position the recycled row now shows.
        mainHolder.mView.setOnTouchListener(new RequestSwipeTouchListener(position));
        mainHolder.mFooter.setVisibility(View.GONE);
        mainHolder.mSwipe.setVisibility(View.VISIBLE);
        // The answered control is looked up on every bind rather than held in the holder, and its
        // listener is replaced each time so it answers the current position.
        convertView.findViewById(R.id.prayer_request_list_panel_answered).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.mPrayerRequestListLayout.answerRequest(position);
            }
        });


        return convertView;
    }

    class RequestSwipeTouchListener implements View.OnTouchListener {
        int position;
        public RequestSwipeTouchListener(int position) {
            this.position=position;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Log.i("event", event.getAction() + v.getClass().toString());

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN: {
                    Log.i("event", "ACTION_DOWN");
                    // downX persists in the listener between the press and the release of one
                    // gesture.
                    downX = event.getX();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    Log.i("event", "ACTION_UP");
                    // Example: press at x=400 and release at x=250 gives 150, so the request is
                    // deleted; release at x=350 gives 50, which does nothing.
                    float upX = event.getX();
                    // A leftward swipe of more than 100px deletes the item
                    if (downX - upX > 100 && (downX - upX) != 0) {
                        activity.mPrayerRequestListLayout.touchDeletePraiseAction(position);
                    }

                    break;
                }
            }

            // Returning true for ACTION_DOWN is what makes the view deliver the later ACTION_UP;
            // every event is consumed here.
            return true;

        }
        /**
         * Press position in the view's own coordinates, read again on ACTION_UP.
         */
        private float downX;
    }
}
