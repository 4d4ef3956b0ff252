/*
 * Provides the form for writing a praise report and sending it through PrayersDataSource. Submit
 * checks the text and builds a PraiseReport from it and the private checkbox. On success it sets a
 * preference flag, clears the input, reloads the All praise list and animates back to
 * PrayerPraiseListLayout. answerRequest sets a one-shot flag so that the next report also carries
 * the text of the request selected in PrayerRequestListLayout. Tapping the my-report text opens
 * the list on the My filter for signed-in users.
 */
package com.melvavik.demo.modules.prayer.layouts;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.datasource.PrayersDataSource;
import com.melvavik.demo.models.prayers.PraiseReport;
import com.melvavik.demo.modules.prayer.PrayerWallActivity;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

public class PrayerPraisePostLayout extends RelativeLayout {

    private final PrayerWallActivity wallActivity;
    private EditText reportInput;
    private TextView myReportTextView;
    private Button submitButton;
    private CheckBox privateCheckBox;
    private ProgressBar progressBar;
    /**
     * Set by answerRequest and cleared by the next submitReport, so only one report borrows the
     * request text.
     */
    private boolean fromRequest = false;
    private InputMethodManager inputMethodManager;

    public PrayerPraisePostLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // As in the list layout, this view must live inside a PrayerWallActivity or the cast
        // throws.
        wallActivity = (PrayerWallActivity) context;
        LayoutInflater mLi = LayoutInflater.from(context);
        mLi.inflate(R.layout.prayer_praise_request, this, true);

        initViews();
    }

    private void initViews() {
        reportInput = (EditText) findViewById(R.id.prayer_praise_reports_middle_textview);
        myReportTextView = (TextView) findViewById(R.id.prayer_request_my_report_textview);
        submitButton = (Button) findViewById(R.id.prayer_praise_reports_submit_button);
        privateCheckBox = (CheckBox) findViewById(R.id.prayer_praise_private_post_checkbox);
        progressBar = (ProgressBar) findViewById(R.id.prayer_praise_post_progress);
        inputMethodManager = (InputMethodManager) wallActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Hides the soft keyboard whenever the input loses focus.
        reportInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    inputMethodManager.hideSoftInputFromWindow(reportInput.getWindowToken(), 0);
                }
            }
        });

        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = reportInput.getText().toString();
                // Only non-empty text that is not all whitespace is submitted. For example, "  "
                // has length 2 but matches \s+ and is ignored, while " hi" does not match and is
                // sent.
                if ((input.length() != 0) & !input.matches("\\s+")) {
                    submitReport();
                }
            }
        });

        myReportTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wallActivity.isLogin()) {
                    // If My is already checked, setChecked(true) would fire no change event, so
                    // the cached sMyPraiseList is re-rendered directly. Otherwise, checking the
                    // box runs the list layout's listener, which fetches the reports.
                    if (wallActivity.mPrayerPraiseListLayout.mMyReports.isChecked()) {
                        wallActivity.mPrayerPraiseListLayout.updatePraiseMy();
                    } else {
                        wallActivity.mPrayerPraiseListLayout.mMyReports.setChecked(true);
                    }
                    wallActivity.getAnimationUtil().startTranslateAnimation(PrayerPraisePostLayout.this, wallActivity.mPrayerPraiseListLayout, 0,
                            1);
                    wallActivity.mPrayerPraiseListLayout.setPraiseListLayout();
                } else {
                    // Guests only get a warning dialog and stay on the form.
                    new CustomAlertDialog(wallActivity, "Error", wallActivity.getString(R.string.guest_warning)).show();
                }
            }
        });
    }

    private void submitReport() {
        // view2 and the spinner stay visible until either callback hides them.
        wallActivity.setVisibilityForView2(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        PraiseReport report = new PraiseReport();
        report.setAnswer(reportInput.getText().toString());
        report.setPrivate(privateCheckBox.isChecked());
        if (fromRequest) {
            // The flag is cleared before the request finishes, so it applies to this one
            // submission whatever its outcome. The request text is taken from sRequestList at the
            // request list's mPosition.
            fromRequest = false;
            report.setText(PrayerWallActivity.sRequestList.get(wallActivity.mPrayerRequestListLayout.mPosition).getText());
            report.setAnonymous(false);
        }
        PrayersDataSource.getInstance().createPraiseReport(report, new OnSuccess() {
            @Override
            public void onSuccess(Object data) {
                wallActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        progressBar.setVisibility(View.GONE);
                        // This stores a "post_praise" flag as the string "true" in
                        // "UserPreferences". commit writes synchronously.
                        SharedPreferences settings = wallActivity.getSharedPreferences("UserPreferences", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("post_praise", "true");
                        editor.commit();
                        reportInput.setText("");
                        // Mirrors the My case: an All box that is already checked is refreshed by
                        // calling getAllPraiseReports, since setChecked(true) would not fire the
                        // listener. Otherwise, checking it triggers the load.
                        if (wallActivity.mPrayerPraiseListLayout.mAllReports.isChecked()) {
                            wallActivity.mPrayerPraiseListLayout.getAllPraiseReports();
                        } else {
                            wallActivity.mPrayerPraiseListLayout.mAllReports.setChecked(true);
                        }
                        wallActivity.setVisibilityForView2(View.GONE);
                        wallActivity.getAnimationUtil().startTranslateAnimation(PrayerPraisePostLayout.this, wallActivity.mPrayerPraiseListLayout, 0,
                                1);
                        wallActivity.mPrayerPraiseListLayout.setPraiseListLayout();
                    }
                });
            }
        }, new OnFailure() {
            @Override
            public void onFailure(final String message) {
                wallActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        wallActivity.setVisibilityForView2(View.GONE);
                        new CustomAlertDialog(wallActivity, "Error", message).show();
                    }
                });
            }
        });
    }

    /**
     * Opens this form from the praise list to answer the request selected in the request list.
     */
    public void answerRequest() {
        fromRequest = true;
        setPraisePostLayout();
        wallActivity.getAnimationUtil().startTranslateAnimation(wallActivity.mPrayerPraiseListLayout, this, 0, 2);
    }

    /**
     * Configures the shared nav bar for the form: back is shown, the menu, tool, prev and next
     * buttons are hidden, and the title is set to the prayer title.
     */
    public void setPraisePostLayout() {
        wallActivity.setCurrentPraiseLayout("praisePost");
        wallActivity.mNavBar.setBackButtonVisibility(View.VISIBLE);
        wallActivity.mNavBar.setMenuButtonVisibility(View.INVISIBLE);
        wallActivity.setTextForNavBarTitle(wallActivity.getString(R.string.prayer_title));
        wallActivity.mNavBar.setToolButtonVisibility(View.INVISIBLE);
        wallActivity.mNavBar.setPrevButtonVisibility(View.INVISIBLE);
        wallActivity.mNavBar.setNextButtonVisibility(View.INVISIBLE);
    }

}
