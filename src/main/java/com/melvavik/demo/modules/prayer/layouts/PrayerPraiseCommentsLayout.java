/*
 * Shows the comments on one praise report in a list bound by PrayerWallCommentsAdapter. The report
 * is picked by the praise list layout's mIndex under its All/My filter. updateComments asks
 * PrayersDataSource for that report's comments and replaces the adapter's contents on the UI
 * thread. Two click handlers animate from this panel to the praise post layout or to the initial
 * request panel. setPraiseCommentsLayout sets the navigation bar, showing the tool button with the
 * delete image unless the user came from the praise list.
 */
package com.melvavik.demo.modules.prayer.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.datasource.PrayersDataSource;
import com.melvavik.demo.models.prayers.PraiseReport;
import com.melvavik.demo.models.prayers.PrayerComment;
import com.melvavik.demo.modules.prayer.PrayerWallActivity;
import com.melvavik.demo.modules.prayer.PrayerWallCommentsAdapter;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

import java.util.List;

public class PrayerPraiseCommentsLayout extends RelativeLayout {

    private final PrayerWallActivity activity;
    /**
     * These header views are public, and this class only looks them up.
     */
    public TextView mDate;
    public TextView mCommentsCount;
    private Button initiateButton;
    private ListView commentsList;
    public RelativeLayout mNavigationPanel1;
    public RelativeLayout mNavigationpanel2;
    public TextView mPrayerName2;
    public TextView mDate2;
    public TextView mCommentsCount2;
    public TextView mSeeInitialPrayerRequest;
    private PrayerWallCommentsAdapter commentsAdapter;

    public PrayerPraiseCommentsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        activity = (PrayerWallActivity) context;

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.prayer_praise_comments, this, true);

        initViews();
    }

    private void initViews() {
        mDate = (TextView)findViewById(R.id.praise_comments_panel_date);
        mCommentsCount = (TextView)findViewById(R.id.praise_comments_panel_comments_count_textview);
        initiateButton = (Button)findViewById(R.id.praise_comments_initiate_button);
        commentsList = (ListView)findViewById(R.id.praise_comments_listview);
        mNavigationPanel1 = (RelativeLayout)findViewById(R.id.navigation_bar_praise_comments_info);
        mNavigationpanel2 = (RelativeLayout)findViewById(R.id.navigation_bar_prayer_comments_initial_info);
        mPrayerName2 = (TextView)findViewById(R.id.prayer_comments_panel_initial_name);
        mDate2 = (TextView)findViewById(R.id.prayer_comments_panel_initial_date);
        mCommentsCount2 = (TextView)findViewById(R.id.prayer_comments_panel_comments_count_initial_textview);
        mSeeInitialPrayerRequest = (TextView)findViewById(R.id.see_initial_prayer_request);

        // The comments adapter reads the activity's tab and origin for each row. Comments here
        // show their raw text when the tab is PraiseReport or the origin is PraiseList.
        commentsAdapter = new PrayerWallCommentsAdapter(activity, R.layout.prayer_comments_list_panel);
        commentsList.setAdapter(commentsAdapter);
        // A divider height of zero removes the gaps between comment rows.
        commentsList.setDividerHeight(0);

        // Starts the slide to the praise post layout, then calls its setPraisePostLayout.
        initiateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                activity.getAnimationUtil().startTranslateAnimation(PrayerPraiseCommentsLayout.this,
                        activity.mPrayerPraisePostLayout, 0L, 2);
                activity.mPrayerPraisePostLayout.setPraisePostLayout();
            }
        });

        mSeeInitialPrayerRequest.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen report's text is the prayer request it answers.
                int mIndex = activity.mPrayerPraiseListLayout.mIndex;

                String prayerRequest = chosenReport(mIndex).getText();

                // The text is set before setPrayerInitial and the slide-in, so the panel already
                // has its content when it appears.
                activity.mPrayerInitialRequest.setText(prayerRequest);
                activity.mPrayerInitialRequest.setPrayerInitial();
                activity.getAnimationUtil().startTranslateAnimation(PrayerPraiseCommentsLayout.this,
                        activity.mPrayerInitialRequest, 0L, 2);
            }
        });
    }

    /**
     * The report at index in the praise list that the All/My filter shows, as the praise list's
     * mIndex is.
     */
    private PraiseReport chosenReport(int index) {
        // List.get throws IndexOutOfBoundsException when mIndex was not set against the same list.
        // The filter must therefore not change between choosing a report and using it here.
        return (activity.mPrayerPraiseListLayout.mAllReports.isChecked()
                ? PrayerWallActivity.sPraiseList : PrayerWallActivity.sMyPraiseList).get(index);
    }

    public void setPraiseCommentsLayout(){
        activity.setCurrentPraiseLayout("comments");
        activity.mNavBar.setBackButtonVisibility(View.VISIBLE);
        activity.mNavBar.setMenuButtonVisibility(View.INVISIBLE);
        activity.setTextForNavBarTitle(activity.getResources().getString(R.string.comments));
        activity.mNavBar.setPrevButtonVisibility(View.INVISIBLE);
        activity.mNavBar.setNextButtonVisibility(View.INVISIBLE);

        // From anywhere but the praise list, the tool button is shown with the delete image. From
        // the praise list it is hidden, while its image is switched to add_comment.
        if(!activity.getFrom().equals("PraiseList")){
            activity.mNavBar.setToolButtonVisibility(View.VISIBLE);
            activity.mNavBar.setToolButtonLinePosition(2);
            activity.mNavBar.setToolButtonImage(R.drawable.delete_selector);
        }else{
            activity.mNavBar.setToolButtonVisibility(View.INVISIBLE);
            activity.mNavBar.setToolButtonImage(R.drawable.add_comment);
        }
    }

    /**
     * Must run after the praise list has set mIndex and its All/My filter.
     */
    public void updateComments() {
        int mIndex = activity.mPrayerPraiseListLayout.mIndex;
        // The comments are asked for by the chosen report's id.
        int praiseId = chosenReport(mIndex).getId();

        PrayersDataSource.getInstance().getPraiseComments(praiseId, new OnSuccess() {

            @Override
            public void onSuccess(final Object aResult) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<PrayerComment> comments = (List<PrayerComment>) aResult;
                        // Clearing first makes each successful load replace the rows instead of
                        // appending to them. A failure leaves the current rows in place and shows
                        // an error dialog.
                        commentsAdapter.clear();

                        for(PrayerComment item : comments) {
                            commentsAdapter.add(item);
                        }
                    }
                });
            }
        }, new OnFailure() {

            @Override
            public void onFailure(final String message) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        new CustomAlertDialog(activity, "Error", message).show();
                    }
                });
            }
        });
    }
}
