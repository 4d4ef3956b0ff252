/*
 * Lets the user write and post a comment on one prayer request, then returns to the screen that
 * opened it. The activity's getFrom() value picks both where the request id comes from (the praise
 * detail, the user's own list or the wall) and where the user is taken after a successful post.
 * setNewCommentLayout records this screen in that origin's navigation state. The post button calls
 * postComment only when the text holds a non-whitespace character; the text is cleared after
 * success and kept after failure.
 */
package com.melvavik.demo.modules.prayer.layouts;

import static com.melvavik.demo.modules.prayer.PrayerWallActivity.sMyPrayerList;
import static com.melvavik.demo.modules.prayer.PrayerWallActivity.sPrayerWallList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.datasource.PrayersDataSource;
import com.melvavik.demo.modules.prayer.PrayerWallActivity;
import com.melvavik.demo.utils.SafeParser;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

public class PrayerWallNewCommentLayout extends RelativeLayout {

    public TextView mPrayerName;
    public TextView mDate;
    public TextView mCommentsCount;
    public ImageView mAlertImage;

    public EditText mCommentText;
    public Button mNewCommentButton;
    private InputMethodManager inputMethodManager;

    private ProgressBar progressBar;

    private final PrayerWallActivity activity;
	
	/**
	 * The Context must be a PrayerWallActivity, as it is cast here.
	 */
	public PrayerWallNewCommentLayout(Context context, AttributeSet attr) {
		super(context, attr);
        activity = (PrayerWallActivity) context;

		LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.prayer_new_comment, this, true);

        initViews();

	}

    private void initViews() {

        mPrayerName = (TextView) findViewById(R.id.prayer_new_comments_panel_name);
        mDate = (TextView) findViewById(R.id.prayer_new_comments_panel_date);
        mCommentsCount = (TextView) findViewById(R.id.prayer_new_comments_panel_comments_count_textview);
        mAlertImage = (ImageView) findViewById(R.id.prayer_new_comments_panel_alert);

        mCommentText = (EditText) findViewById(R.id.prayer_new_comment_middle_textview);
        mNewCommentButton = (Button) findViewById(R.id.prayer_new_comment_post_button);

        progressBar = (ProgressBar) findViewById(R.id.prayer_new_comment_progress);

        // Editable mCommentText

        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // The soft keyboard is closed whenever the comment field loses focus.
        mCommentText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    inputMethodManager.hideSoftInputFromWindow(mCommentText.getWindowToken(), 0);
                }
            }
        });

        mNewCommentButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                String commentString = mCommentText.getText().toString();
                // matches needs the whole string to be whitespace, so "   " is rejected while " hi
                // " is posted.
                boolean b = (commentString.length() != 0); // Cannot be empty
                b &= (!commentString.matches("\\s+")); // Cannot be only whitespace

                if (b) {
                    postComment();
                }

            }
        });

    }

    private void postComment() {

        activity.setVisibilityForView2(View.VISIBLE);
        progressBar.setVisibility(VISIBLE);

        // The text is read before the request, so the posted content is fixed even if the field
        // changes meanwhile.
        final String content = mCommentText.getText().toString();

        int requestId;

        // The id follows the origin: the praise detail's mPraiseId parsed with -1 passed as
        // fallback, the user's list at the position stored on that layout, or the wall at the
        // activity's position, which must still index sPrayerWallList.
        if (activity.getFrom().equals("PraiseList")) {
            requestId = SafeParser.parseInt(activity.mPrayerPraiseDetailLayout.mPraiseId, -1);
        } else if (activity.getFrom().equals("myPrayerList")) {
            requestId = sMyPrayerList.get(activity.mPrayerMyPrayerListLayout.mPosition).getId();
        } else {
            requestId = sPrayerWallList.get(activity.getPosition()).getId();
        }

        PrayersDataSource.getInstance().createPrayerComment(requestId, content, new OnSuccess() {
            @Override
            public void onSuccess(Object result) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        progressBar.setVisibility(GONE);
                        activity.setVisibilityForView2(View.GONE);
                        mCommentText.setText("");

                        // After success the user returns to the origin: the praise list is shown
                        // and reloaded, by a direct call when its all-reports box is already
                        // checked and otherwise by checking that box; the own-list origin selects
                        // tab 3; the wall slides back and reloads from page 1.
                        if (activity.getFrom().equals("PraiseList")) {

                            activity.getAnimationUtil().startTranslateAnimation(PrayerWallNewCommentLayout.this, activity.mPrayerPraiseListLayout, 0, 1);
                            activity.mPrayerPraiseListLayout.setPraiseListLayout();
                            if (activity.mPrayerPraiseListLayout.mAllReports.isChecked()) {
                                activity.mPrayerPraiseListLayout.getAllPraiseReports();
                            } else {
                                activity.mPrayerPraiseListLayout.mAllReports.setChecked(true);
                            }

                        } else if (activity.getFrom().equals("myPrayerList")) {

                            activity.mTabs.setSelectedTab(3);

                        } else {

                            activity.getAnimationUtil().startTranslateAnimation(PrayerWallNewCommentLayout.this, activity.mPrayerMainLayout, 0, 1);
                            activity.mPrayerMainLayout.setPrayerWallLayout();
                            activity.mPrayerMainLayout.loadPrayerWallList();

                        }

                        // The origin is reset to "main" after every successful post, whichever
                        // branch ran.
                        activity.setFrom("main");

                    }
                });
            }
        }, new OnFailure() {
            @Override
            public void onFailure(final String message) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the typed text is left in place and the server message is
                        // shown.
                        progressBar.setVisibility(GONE);
                        activity.setVisibilityForView2(View.GONE);

                        new CustomAlertDialog(activity, "Error", message).show();
                    }
                });
            }
        });

    }

    /**
     * Marks this screen as the current layout of the origin's stack; an origin other than the
     * three known ones records nothing. The nav bar then shows only the back button and the
     * comments title.
     */
    public void setNewCommentLayout() {
        if (activity.getFrom().equals("main")) {
            activity.setCurrentMainLayout("newComment");
        } else if (activity.getFrom().equals("PraiseList")) {
            activity.setCurrentPraiseLayout("newComment");
        } else if (activity.getFrom().equals("myPrayerList")) {
            activity.setCurrentMyPrayerLayout("newComment");
        }

        activity.mNavBar.setBackButtonVisibility(View.VISIBLE);
        activity.mNavBar.setMenuButtonVisibility(View.INVISIBLE);
        activity.setTextForNavBarTitle(activity.getString(R.string.comments));
        activity.mNavBar.setToolButtonVisibility(View.INVISIBLE);
        activity.mNavBar.setNextButtonVisibility(View.INVISIBLE);
        activity.mNavBar.setPrevButtonVisibility(View.INVISIBLE);
    }

}
