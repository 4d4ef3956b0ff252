/*
 * Shows one praise report at a time, taken from the activity's all-reports or my-reports list
 * according to the list layout's checkbox and its shared index mIndex. Two identical panels are
 * inflated. swapPanels retargets the "current" view fields to the panel about to be filled,
 * fillCurrentView writes the selected report into those fields, and the activity's animation
 * helper then slides between the panels. showPrevious and showNext change mIndex, and the nav
 * bar's prev/next enabled state is derived from it. The comment button loads comments for
 * mPraiseId into the activity's comments layout, and the send button opens an email with the
 * report's author and answer.
 */
package com.melvavik.demo.modules.prayer.layouts;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.datasource.PrayersDataSource;
import com.melvavik.demo.models.prayers.PraiseReport;
import com.melvavik.demo.modules.prayer.PrayerWallActivity;
import com.melvavik.demo.share.ShareCenter;
import com.melvavik.demo.utils.SafeParser;
import com.melvavik.demo.utils.SwipeListener;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.interfaces.ISwipeable;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

import java.util.List;

public class PrayerPraiseDetailLayout extends RelativeLayout implements ISwipeable {
    private final PrayerWallActivity activity;
    private View panel1, panel2, currentPanel, otherPanel;
    private RelativeLayout counterLayout1, counterLayout2, currentCounterLayout;
    private ImageView counterImage1, counterImage2, currentCounterImage;
    private TextView counterText1, counterText2, currentCounterText;

    private TextView panelName1, panelDate1, panelCommentsCount1, middleText1;
    private TextView panelName2, panelDate2, panelCommentsCount2, middleText2, currentMiddleText;
    private ImageView alertIcon1, alertIcon2;
    public TextView mCurrentPrayerName, mCurrentDate, mCurrentComments;
    private RelativeLayout middleLayout1, middleLayout2;
    public ImageView mCommentButton1, mSendButton1, mCommentButton2, mSendButton2;
    private ImageView remindButton1, remindButton2, iWillPrayButton1, iWillPrayButton2;
    private ProgressBar progressBar;

    private String author = "", answer = "";
    private final ShareCenter shareCenter;

    private SwipeListener swipeListener;

    public String mPraiseId = "";

    /**
     * The context must be a PrayerWallActivity, because it is cast and then used for its lists,
     * nav bar and metrics; any other Context throws ClassCastException. The layout is inflated
     * before findViews because findViews looks up the inflated children.
     */
    public PrayerPraiseDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        activity = (PrayerWallActivity) context;
        LayoutInflater.from(context).inflate(R.layout.prayer_wall_in_detail, this, true);

        shareCenter = new ShareCenter((Activity) context);

        findViews();
    }

    private void findViews() {
        panel1 = findViewById(R.id.layout_wall_detail_1);
        panel2 = findViewById(R.id.layout_wall_detail_2);
        panel2.setVisibility(View.GONE);

        panelName1 = (TextView) panel1.findViewById(R.id.prayer_name_panel_name);
        panelDate1 = (TextView) panel1.findViewById(R.id.prayer_name_panel_date);
        panelCommentsCount1 = (TextView) panel1.findViewById(R.id.prayer_name_panel_comments_count_textview);
        middleText1 = (TextView) panel1.findViewById(R.id.prayer_name_middle_textview);
        alertIcon1 = (ImageView) panel1.findViewById(R.id.prayer_name_panel_alert);
        alertIcon1.setVisibility(View.GONE);
        middleLayout1 = (RelativeLayout) panel1.findViewById(R.id.prayer_name_middle_layout);

        panelName2 = (TextView) panel2.findViewById(R.id.prayer_name_panel_name);
        panelDate2 = (TextView) panel2.findViewById(R.id.prayer_name_panel_date);
        panelCommentsCount2 = (TextView) panel2.findViewById(R.id.prayer_name_panel_comments_count_textview);
        middleText2 = (TextView) panel2.findViewById(R.id.prayer_name_middle_textview);
        alertIcon2 = (ImageView) panel2.findViewById(R.id.prayer_name_panel_alert);
        alertIcon2.setVisibility(View.GONE);
        middleLayout2 = (RelativeLayout) panel2.findViewById(R.id.prayer_name_middle_layout);

        mCommentButton1 = (ImageView) panel1.findViewById(R.id.button_prayer_name_comments);
        mSendButton1 = (ImageView) panel1.findViewById(R.id.button_prayer_name_send_by_mail);
        mCommentButton2 = (ImageView) panel2.findViewById(R.id.button_prayer_name_comments);
        mSendButton2 = (ImageView) panel2.findViewById(R.id.button_prayer_name_send_by_mail);

        remindButton1 = (ImageView) panel1.findViewById(R.id.button_prayer_name_remind_to_pray);
        remindButton2 = (ImageView) panel2.findViewById(R.id.button_prayer_name_remind_to_pray);
        remindButton1.setVisibility(View.GONE);
        remindButton2.setVisibility(View.GONE);

        iWillPrayButton1 = (ImageView) panel1.findViewById(R.id.button_prayer_name_i_will_pray);
        iWillPrayButton2 = (ImageView) panel2.findViewById(R.id.button_prayer_name_i_will_pray);
        iWillPrayButton1.setVisibility(View.GONE);
        iWillPrayButton2.setVisibility(View.GONE);

        counterLayout1 = (RelativeLayout) panel1.findViewById(R.id.detail_counter_laiot);
        counterLayout2 = (RelativeLayout) panel2.findViewById(R.id.detail_counter_laiot);
        counterImage1 = (ImageView) panel1.findViewById(R.id.detail_counter_image);
        counterImage2 = (ImageView) panel2.findViewById(R.id.detail_counter_image);
        counterText1 = (TextView) panel1.findViewById(R.id.detail_counter);
        counterText2 = (TextView) panel2.findViewById(R.id.detail_counter);

        // The left margin is 130 scaled by screen density, for example 260 px at density 2.0. The
        // same LayoutParams object is then assigned to both counter layouts, so they share one
        // instance.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) counterLayout1.getLayoutParams();
        params.leftMargin = (int) (130 * activity.metrics.density);
        counterLayout1.setLayoutParams(params);
        counterLayout2.setLayoutParams(params);

        // The current fields start on panel1, which is the visible panel, so the first
        // fillCurrentView writes into what is already on screen.
        mCurrentPrayerName = panelName1;
        mCurrentDate = panelDate1;
        mCurrentComments = panelCommentsCount1;
        currentMiddleText = middleText1;

        currentCounterLayout = counterLayout1;
        currentCounterImage = counterImage1;
        currentCounterText = counterText1;

        currentPanel = panel1;
        otherPanel = panel2;

        // A single SwipeListener, given both middle layouts and this object as the ISwipeable, is
        // attached to both panels so swipes work whichever panel is showing.
        swipeListener = new SwipeListener(middleLayout1, middleLayout2, this);
        middleLayout1.setOnTouchListener(swipeListener);
        middleLayout2.setOnTouchListener(swipeListener);

        progressBar = (ProgressBar) findViewById(R.id.prayer_detail_progress);

        OnClickListener commentClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                getComments();
            }
        };

        mCommentButton1.setOnClickListener(commentClickListener);
        mCommentButton2.setOnClickListener(commentClickListener);

        OnClickListener sendClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The send listener reads the report again from the activity list at mIndex rather
                // than using mPraiseId, choosing the all or my list by the same checkbox
                // fillCurrentView uses.
                int currentIndex = activity.mPrayerPraiseListLayout.mIndex;
                if (activity.mPrayerPraiseListLayout.mAllReports.isChecked()) {
                    author = activity.sPraiseList.get(currentIndex).getAuthor();
                    String date = activity.sPraiseList.get(currentIndex).getDate();
                    answer = activity.sPraiseList.get(currentIndex).getAnswer();
                } else {
                    author = activity.sMyPraiseList.get(currentIndex).getAuthor();
                    String date = activity.sMyPraiseList.get(currentIndex).getDate();
                    answer = activity.sMyPraiseList.get(currentIndex).getAnswer();
                }

                // Replaces the literal text "null" with an empty string so the subject and body do
                // not contain the word.
                if (author.equals("null")) {
                    author = "";
                }
                if (answer.equals("null")) {
                    answer = "";
                }

                // The first argument, the recipient, is empty. The subject is built from the
                // author and the body from the answer plus an app-name footer.
                shareCenter.shareToEmail("", "Praise Report about " + author + ".",
                        answer + "\nSent from the Prayer Wall on the " + getResources().getString(R.string.app_name) +
                                " app.");
            }
        };
        mSendButton1.setOnClickListener(sendClickListener);
        mSendButton2.setOnClickListener(sendClickListener);

    }

    // Points the "current" views at the hidden panel so it can be filled and animated in.
    private void swapPanels() {
        // Whichever panel is visible becomes currentPanel, and the hidden one becomes otherPanel.
        // The name, date, comments, middle-text and counter fields are pointed at otherPanel's
        // widgets. So when panel1 is visible, later writes go to panel2's views, and the reverse
        // when panel2 is visible.
        if ((panel1.getVisibility() == View.VISIBLE)) {
            currentPanel = panel1;
            otherPanel = panel2;

            mCurrentDate = panelDate2;
            mCurrentPrayerName = panelName2;
            mCurrentComments = panelCommentsCount2;
            currentMiddleText = middleText2;
            currentCounterLayout = counterLayout2;
            currentCounterImage = counterImage2;
            currentCounterText = counterText2;
        } else {
            currentPanel = panel2;
            otherPanel = panel1;

            mCurrentPrayerName = panelName1;
            mCurrentDate = panelDate1;
            mCurrentComments = panelCommentsCount1;
            currentMiddleText = middleText1;
            currentCounterLayout = counterLayout1;
            currentCounterImage = counterImage1;
            currentCounterText = counterText1;
        }
    }

    /**
     * Shows the activity's second view and the progress bar, empties the shared comments list,
     * then requests comments for the parsed mPraiseId with -1 passed as the second argument. Both
     * callbacks hide the progress UI through runOnUiThread so view changes happen on the UI
     * thread.
     */
    private void getComments() {
        activity.setVisibilityForView2(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        activity.sCommentsPraiseList.clear();
        PrayersDataSource.getInstance().getPraiseComments(SafeParser.parseInt(mPraiseId, -1), new OnSuccess() {
            @Override
            public void onSuccess(Object data) {
                final List result = (List) data;

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        activity.setVisibilityForView2(View.GONE);

                        // Replaces the activity's list reference with the result, so the earlier
                        // clear() only emptied the previous list object.
                        activity.sCommentsPraiseList = result;

                        // Copies the header texts from whichever panel the current fields point at
                        // into the comments layout before animating to it.
                        activity.mPrayerCommentsLayout.mPrayerName1.setText(mCurrentPrayerName.getText());
                        activity.mPrayerCommentsLayout.mDate1.setText(mCurrentDate.getText());
                        activity.mPrayerCommentsLayout.mCommentsCount1.setText(mCurrentComments.getText());

                        activity.getAnimationUtil().startTranslateAnimation(PrayerPraiseDetailLayout.this,
                                activity.mPrayerCommentsLayout, 0, 2);

                        activity.mPrayerCommentsLayout.setCommentsLayout();
                        // The "sorry" notice is shown only when the comments count text is exactly
                        // "0". Any other text, including an empty one, hides it.
                        boolean needToSeeSorry = mCurrentComments.getText().toString().equals("0");
                        activity.mPrayerCommentsLayout.mSorryInfo.setVisibility(needToSeeSorry ? View.VISIBLE : View.GONE);

                    }
                });
            }
        }, new OnFailure() {
            @Override
            public void onFailure(final String error) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        activity.setVisibilityForView2(View.GONE);

                        // On failure the error text from the data source is shown in an alert, and
                        // the detail screen stays in place.
                        CustomAlertDialog dialog = new CustomAlertDialog(activity, "Error", error);
                        dialog.show();
                    }
                });

            }
        });
    }

    /**
     * Exactly one of report and myReport is set, depending on the checkbox, and every ternary
     * below reads the non-null one. mIndex must be within the chosen list's bounds, or get()
     * throws.
     */
    public void fillCurrentView() {
        PraiseReport report = null, myReport = null;
        boolean isAllReports = activity.mPrayerPraiseListLayout.mAllReports.isChecked();
        int currentIndex = activity.mPrayerPraiseListLayout.mIndex;

        if (isAllReports) {
            report = activity.sPraiseList.get(currentIndex);
        } else {
            myReport = activity.sMyPraiseList.get(currentIndex);
        }

        String date;

        if (isAllReports) {
            date = report.getDate();
        } else {
            date = myReport.getDate();
        }
        mCurrentDate.setText(date);
        // In my-reports mode the name field shows the fixed label "Posted on" instead of an
        // author, with the date beside it.
        mCurrentPrayerName.setText(isAllReports ? report.getAuthor() : "Posted on");

        mCurrentComments.setText(isAllReports ? String.valueOf(report.getComments())
                : String.valueOf(myReport.getComments()));
        // The answer is rendered as HTML, so markup in it becomes styled text.
        currentMiddleText.setText(Html
                .fromHtml(isAllReports ? report.getAnswer() : myReport.getAnswer()));

        // The report id is kept as a string; getComments parses it back to an int for the request.
        mPraiseId = isAllReports ? String.valueOf(report.getId()) : String.valueOf(myReport
                .getId());
        // The badge count is parsed back from the comments text. For example, "0" hides the
        // counter, "7" shows it with the small counter drawable, and "12" uses counter_big.
        int numComments = SafeParser.parseInt(mCurrentComments.getText().toString(), 0);
        currentCounterLayout.setVisibility(numComments > 0 ? View.VISIBLE : View.GONE);
        if (numComments > 0) {
            currentCounterImage.setBackgroundResource(numComments < 10 ? R.drawable.counter
                    : R.drawable.counter_big);
            currentCounterText.setText(mCurrentComments.getText());
        }

        // These checks only disable the buttons at the list ends and never re-enable them. Callers
        // enable both buttons before calling, so the final state matches the position: with a
        // one-item list at index 0, both end up disabled.
        if (isAllReports) {
            if (currentIndex == activity.sPraiseList.size() - 1) {
                activity.mNavBar.setNextButtonEnabled(false);
            }
            if (currentIndex == 0) {
                activity.mNavBar.setPrevButtonEnabled(false);
            }
        } else {
            if (currentIndex == activity.sMyPraiseList.size() - 1) {
                activity.mNavBar.setNextButtonEnabled(false);
            }
            if (currentIndex == 0) {
                activity.mNavBar.setPrevButtonEnabled(false);
            }
        }
        // The tab bar is hidden every time a report is shown in detail.
        activity.mTabs.setVisibility(View.GONE);
    }

    /**
     * Long presses are ignored on this screen.
     */
    @Override
    public void onLongPress() {

    }

    @Override
    public void showPrevious() {
        // Does nothing at the first report. Otherwise the panels are swapped before the index
        // changes, so fillCurrentView writes the previous report into the hidden panel, and the
        // animation then moves from currentPanel to otherPanel.
        if (activity.mPrayerPraiseListLayout.mIndex > 0) {
            swapPanels();
            activity.mPrayerPraiseListLayout.mIndex--;
            fillCurrentView();
            activity.getAnimationUtil().startTranslateAnimation(currentPanel, otherPanel, 0,
                    3);
            // Moving back always leaves a report after this one, so next is enabled. prev is
            // enabled and then disabled again if the new index is 0.
            activity.mNavBar.setPrevButtonEnabled(true);
            activity.mNavBar.setNextButtonEnabled(true);
            if (activity.mPrayerPraiseListLayout.mIndex == 0) {
                activity.mNavBar.setPrevButtonEnabled(false);
            }
        }
    }

    @Override
    public void showNext() {
        Log.i("nextNew", "enter");
        // Scrolling is allowed only while mIndex is below the last index of the list the checkbox
        // selects. For example, with 5 reports and mIndex 4 nothing happens.
        boolean needToScroll = activity.mPrayerPraiseListLayout.mAllReports.isChecked() ? activity.mPrayerPraiseListLayout.mIndex <
                activity.sPraiseList.size() - 1 : activity.mPrayerPraiseListLayout.mIndex < activity.sMyPraiseList.size() - 1;
        if (needToScroll) {
            Log.i("nextNew", "after if");

            // The order mirrors showPrevious: swap first so the fill targets the hidden panel,
            // then advance the index, fill, and animate.
            swapPanels();
            activity.mPrayerPraiseListLayout.mIndex++;
            fillCurrentView();
            activity.getAnimationUtil().startTranslateAnimation(currentPanel, otherPanel, 0,
                    4);
            // Moving forward always leaves a report before this one, so prev is enabled. next is
            // disabled only if the new index is the last one in the selected list.
            activity.mNavBar.setPrevButtonEnabled(true);
            if (activity.mPrayerPraiseListLayout.mAllReports.isChecked()) {
                if (activity.mPrayerPraiseListLayout.mIndex == activity.sPraiseList.size() - 1) {
                    activity.mNavBar.setNextButtonEnabled(false);
                }
            } else {
                if (activity.mPrayerPraiseListLayout.mIndex == activity.sMyPraiseList.size() - 1) {
                    activity.mNavBar.setNextButtonEnabled(false);
                }
            }
        }
    }

    /**
     * Sets the nav bar for the detail screen and enables both arrows before fillCurrentView, which
     * then disables whichever arrow sits at a list end.
     */
    public void setPraiseDetailLayout() {
        activity.setCurrentPraiseLayout("detail");
        activity.mNavBar.setMenuButtonVisibility(View.INVISIBLE);
        activity.mNavBar.setBackButtonVisibility(View.VISIBLE);
        activity.setTextForNavBarTitle(activity.getString(R.string.report));
        activity.mNavBar.setToolButtonVisibility(View.INVISIBLE);
        activity.mNavBar.setPrevButtonVisibility(View.VISIBLE);
        activity.mNavBar.setNextButtonVisibility(View.VISIBLE);
        activity.mNavBar.setPrevButtonEnabled(true);
        activity.mNavBar.setNextButtonEnabled(true);
        fillCurrentView();
    }
}
