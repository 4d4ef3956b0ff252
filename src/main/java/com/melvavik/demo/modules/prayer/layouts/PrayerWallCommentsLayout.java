/*
 * Shows the comments of a prayer in a list. The comments come from one of three static lists on
 * PrayerWallActivity, chosen by the activity's getFrom value: "main" uses sCommentsList,
 * "PraiseList" uses sCommentsPraiseList and "myPrayerList" uses sCommentsMyList. setCommentsLayout
 * records the comments state for that source screen, sets up the nav bar and then calls
 * updateComments to refill the adapter, so getFrom must already be set when it is called.
 */
package com.melvavik.demo.modules.prayer.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.modules.prayer.PrayerWallActivity;
import com.melvavik.demo.modules.prayer.PrayerWallCommentsAdapter;

public class PrayerWallCommentsLayout extends RelativeLayout {

    // UIElements
    private final PrayerWallActivity mActivity;

    public TextView mPrayerName1;
    public TextView mDate1;
    public TextView mCommentsCount1;
    public ImageView mAlert1;
    public TextView mSorryInfo;

    public ListView mCommentsList;
    private PrayerWallCommentsAdapter mCommentsAdapter;

    // constructor
    public PrayerWallCommentsLayout(Context context, AttributeSet attrs) {

        super(context, attrs);
        // The cast requires this view to be inflated inside a PrayerWallActivity.
        mActivity = (PrayerWallActivity) context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.prayer_comment, this, true);
        initViews();

    }

    // Initialization
    private void initViews() {

        mPrayerName1        = (TextView)  findViewById(R.id.prayer_comments_panel_name);
        mDate1              = (TextView)  findViewById(R.id.prayer_comments_panel_date);
        mCommentsCount1     = (TextView)  findViewById(R.id.prayer_comments_panel_comments_count_textview);
        mAlert1             = (ImageView)  findViewById(R.id.prayer_comments_panel_alert);
        mSorryInfo          = (TextView)  findViewById(R.id.prayer_comments_sorry_info);
        mCommentsList       = (ListView)  findViewById(R.id.prayer_comments_listview);
        mCommentsAdapter    = new PrayerWallCommentsAdapter(mActivity, R.layout.prayer_comments_list_panel);
        mCommentsList       .setAdapter(mCommentsAdapter);
        // A zero divider height means no divider line is drawn between comment rows.
        mCommentsList       .setDividerHeight(0);
    }


    public void setCommentsLayout() {
        // getFrom must be non-null, since equals is called on it; any value other than the three
        // handled leaves every current-layout state unchanged.
        if (mActivity.getFrom()          .equals("main"))          mActivity.setCurrentMainLayout            ("mainComments");
        else if (mActivity.getFrom().equals("PraiseList"))         mActivity.setCurrentPraiseLayout          ("comments");
        else if (mActivity.getFrom().equals("myPrayerList"))       mActivity.setCurrentMyPrayerLayout        ("comments");

        mActivity.mNavBar        .setBackButtonVisibility(View.VISIBLE);
        mActivity.mNavBar        .setMenuButtonVisibility(View.INVISIBLE);
        mActivity.setTextForNavBarTitle(mActivity.            getString (R.string.comments));
        mActivity.mNavBar        .setPrevButtonVisibility(View.INVISIBLE);
        mActivity.mNavBar        .setNextButtonVisibility(View.INVISIBLE);
        mActivity.mNavBar        .setToolButtonVisibility(View.INVISIBLE);
        mActivity.mNavBar        .setToolButtonImage(R.drawable.add_comment);
        updateComments();
    }

    // update UI
    public void updateComments() {

       // The adapter is cleared first, so an unrecognised source leaves it empty. For example,
       // "PraiseList" with 2 comments gives exactly those 2 rows, with none left over from a
       // previously shown prayer.
       mCommentsAdapter.clear();
        if      (mActivity.getFrom()    .equals("main"))          {
            int size =     mActivity.sCommentsList  .size();
            for (int i=0;i<size;i++) {
                mCommentsAdapter    .add (mActivity.sCommentsList.get(i));
            }

        }
        else if (mActivity.getFrom().equals("PraiseList"))   {
            int size =     mActivity.sCommentsPraiseList  .size();
            for (int i=0;i<size;i++) {
                mCommentsAdapter    .add (mActivity.sCommentsPraiseList.get(i));
            }

        }
        else if (mActivity.getFrom().equals("myPrayerList")) {
            int size =     mActivity.sCommentsMyList  .size();
            for (int i=0;i<size;i++) {
                mCommentsAdapter    .add (mActivity.sCommentsMyList.get(i));
            }

        }

        // The refresh is requested once, after all rows for the chosen source have been added.
        mCommentsAdapter.notifyDataSetChanged();
    }


}
