/*
 * Lets the user compose and submit a prayer request: a message, a normal or urgent choice kept
 * exclusive by one shared listener, and anonymous and private flags. Submitting builds a
 * PrayerRequest from the widgets' current state and sends it through
 * PrayersDataSource.createPrayerRequest. The success callback confirms the request, returns to the
 * main wall tab when a "wall" tab setting exists, and clears the text; failure shows the server's
 * message. A link labelled from the "request" tab setting opens the user's own request list
 * through PrayerRequestListLayout, for logged-in users only. As in the list layout, callbacks
 * switch to the UI thread before touching views, and the Context must be a PrayerWallActivity.
 */
package com.melvavik.demo.modules.prayer.layouts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.datasource.PrayersDataSource;
import com.melvavik.demo.models.prayers.PrayerRequest;
import com.melvavik.demo.modules.prayer.PrayerWallActivity;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

import java.util.List;

/**
 * Suppresses deprecation warnings, which here cover calls such as the one-argument Html.fromHtml.
 */
@SuppressWarnings ("deprecation")
public class PrayerRequestPostLayout extends RelativeLayout {

    // UIElements
    private final PrayerWallActivity         mActivity;
    private Button                          mSubmitButton;
    private TextView                        mMyRequestsLink;
    private EditText                        mMessageInput;
    private RadioButton                     mNormalRadio;
    private RadioButton                     mUrgentRadio;
    private CheckBox                        mAnonymousCheck;
    private CheckBox                        mPrivateCheck;
    private ProgressBar                     mProgressBar;

    // Used only to hide the soft keyboard when the message field loses focus.
    private InputMethodManager              mInputMethodManager;

    // Constructor
    public PrayerRequestPostLayout(Context context, AttributeSet attrs) {

        super(context, attrs);

        // The cast throws ClassCastException unless this view is inflated inside a
        // PrayerWallActivity.
        mActivity = (PrayerWallActivity) context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching the inflated layout to this view lets initViews find its children by id.
        inflater.inflate(R.layout.prayer_prayer_request, this, true);

        initViews();
    }

    // Initialization
    private void initViews() {
        //initialize UI
        mMessageInput                   = (EditText) findViewById(R.id.prayer_prayer_request_middle_textview);
        mMyRequestsLink                 = (TextView) findViewById(R.id.prayer_my_prayer_requests_textview);
        mSubmitButton                   = (Button) findViewById(R.id.prayer_prayer_request_submit_button);
        mNormalRadio                    = (RadioButton) findViewById(R.id.prayer_request_normal_checkbox);
        mUrgentRadio                    = (RadioButton) findViewById(R.id.prayer_request_urgent_checkbox);
        mAnonymousCheck                 = (CheckBox) findViewById(R.id.prayer_request_anonymous_post_checkbox);
        mPrivateCheck                   = (CheckBox) findViewById(R.id.prayer_request_private_post_checkbox);

        // The link is shown only when the "request" tab setting supplies a label, and a null label
        // hides it. The label is wrapped in u tags so Html renders it underlined.
        // getTabSetting("request") itself must not return null here.
        if (mActivity.getTabSetting("request").getButtonAllRequests() != null) {

            mMyRequestsLink.setText(Html    .fromHtml("<u>"
                                                    + mActivity.getTabSetting("request")
                                                               .getButtonAllRequests()
                                                    + "</u>"));
        } else {
            mMyRequestsLink.setVisibility(View.GONE);
        }
        mProgressBar                   = (ProgressBar) findViewById(R.id.prayer_request_post_progress);
        mInputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // handle Message Input keyboard
        mMessageInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only losing focus hides the keyboard; gaining focus leaves showing it to the
                // system.
                if (!hasFocus) {
                    mInputMethodManager.hideSoftInputFromWindow(mMessageInput.getWindowToken(),
                                                                0);
                }
            }
        });
        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = mMessageInput.getText().toString();
                // A message counts only if it is non-empty and not made entirely of whitespace,
                // since matches must match the whole string. For example, "" and "   " fail, so
                // the tap does nothing, while " hi " passes and is sent as typed, spaces included.
                boolean hasText = (message.length() != 0) & (!message.matches("\\s+"));
                if (hasText) submitRequest();
                                            }
        });
        // handle Check Box
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the newly checked button is acted on. The setChecked(false) calls below
                // fire this listener again with isChecked false, and this check ignores them, so
                // the two buttons cannot trigger each other endlessly.
                if (isChecked) {
                    switch (buttonView.getId()) {

                        // Checking normal unchecks urgent and makes normal unclickable, so tapping
                        // the already checked option cannot clear it and one option stays selected
                        // once chosen.
                        case R.id.prayer_request_normal_checkbox:
                            mNormalRadio.setChecked(true);
                            mUrgentRadio.setChecked(false);
                            mNormalRadio.setClickable(false);
                            mUrgentRadio.setClickable(true);
                        break;

                        // Mirror of the normal case: urgent becomes the checked, unclickable
                        // option and normal can be tapped again.
                        case R.id.prayer_request_urgent_checkbox:
                            mUrgentRadio.setChecked(true);
                            mNormalRadio.setChecked(false);
                            mNormalRadio.setClickable(true);
                            mUrgentRadio.setClickable(false);

                        break;
                        // Only the two radio buttons are registered with this listener, so other
                        // ids do not occur.
                        default:
                            break;
                    }
                }
            }
        };

        mNormalRadio.setOnCheckedChangeListener(listener);
        mUrgentRadio.setOnCheckedChangeListener(listener);

        // update All Requests list
        mMyRequestsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A guest gets a warning dialog instead of the list.
                if (mActivity.isLogin()) {

                    // The list screen's nav bar state is set before the slide, and its data fetch
                    // starts after the animation, so the list appears with its progress bar
                    // showing while getRequests loads.
                    mActivity.mPrayerRequestListLayout.setRequestListLayout();
                    mActivity.getAnimationUtil().startTranslateAnimation(PrayerRequestPostLayout.this,
                                                                     mActivity.mPrayerRequestListLayout,
                                                                                   0,
                                                                                   1);
                    mActivity.mPrayerRequestListLayout.getRequests();

                } else {
                    // The dialog title here is the literal "Error" rather than a string resource.
                    CustomAlertDialog alertDialog = new CustomAlertDialog(mActivity, "Error", mActivity.getString(R.string.guest_warning));
                    alertDialog.show();
                }

            }
        });

    }

    // Data
    private void submitRequest() {

        // The View2 overlay and the progress bar stay visible until a callback hides them. On
        // success the overlay is hidden whether or not there is a "wall" tab setting.
        mActivity.setVisibilityForView2(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        // The request reflects the widgets at submit time. Urgent comes only from the urgent
        // radio, so normal is sent as not urgent, and the text is sent unchanged.
        PrayerRequest request = new PrayerRequest();
        request.setText(mMessageInput.getText().toString());
        request.setAnonymous(mAnonymousCheck.isChecked());
        request.setUrgent(mUrgentRadio.isChecked());
        request.setPrivate(mPrivateCheck.isChecked());

        PrayersDataSource.getInstance().createPrayerRequest(request,
                                                            new OnSuccess() {
                                                                @Override
                                                                public void onSuccess(Object o) {
                                                                      mActivity.runOnUiThread(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                   // The confirmation's button only dismisses the
                                                                                   // dialog; its handler is empty.
                                                                                   new AlertDialog.Builder(mActivity)
                                                                                           .setTitle(R.string.prayers_request_submited_dialog_title)
                                                                                           .setMessage(R.string.prayers_request_submited_dialog_text)
                                                                                           .setPositiveButton(android.R.string.yes,
                                                                                                              new DialogInterface.OnClickListener() {
                                                                                                                  public void onClick(DialogInterface dialog,
                                                                                                                                      int whichButton) {
                                                                                                                                   }
                                                                                                               }).show();
                                                                                               mProgressBar.setVisibility(View.GONE);
                                                                                               mActivity.setVisibilityForView2(View.GONE);
                                                                                                    // Without a "wall" tab setting the user stays on
                                                                                                    // this form after submitting.
                                                                                                    if (mActivity.getTabSetting("wall") != null) {
                                                                                                        // The main layout state and the do-nothing flag are
                                                                                                        // set before tab 0 is selected, so both are already
                                                                                                        // in place when the tab switch runs.
                                                                                                        mActivity.setCurrentMainLayout("main");
                                                                                                        mActivity.setDoNothing(true);
                                                                                                        mActivity.mTabs.setSelectedTab(0);
                                                                                                        mActivity.setVisibilityForView2(View.GONE);
                                                                                                        mActivity.getAnimationUtil()
                                                                                                  .startTranslateAnimation( PrayerRequestPostLayout.this,
                                                                                                                            mActivity.mPrayerMainLayout,
                                                                                                                                          0,
                                                                                                                                          1);
                                                                                                   }
                                                                                                     // The message is cleared on success on either path.
                                                                                                     // After a failure the text stays, so it can be sent
                                                                                                     // again.
                                                                                                     mMessageInput.setText("");
                                                                                               }
                                                                                         });

                                                            }
                                                        }, new OnFailure() {

                                                                @Override
                                                                public void onFailure(final String message) {
                                                                        mActivity.runOnUiThread(new Runnable() {

                                                                            @Override
                                                                            public void run() {
                                                                                            mProgressBar.setVisibility(View.GONE);
                                                                                            mActivity.setVisibilityForView2(View.GONE);
                                                                                            // On failure the overlay and progress bar are hidden
                                                                                            // and the server's message is shown, with the form
                                                                                            // left as it was.
                                                                                            CustomAlertDialog alertDialog = new CustomAlertDialog(
                                                                                                                                        mActivity,
                                                                                                                                        "Error",
                                                                                                                                        message);
                                                                                            alertDialog.show();
                                                                                }
                                                                            });
                                                    }
                                       });
    }

    // Loads the user's requests into the shared sRequestList with the same clear-then-replace step
    // as the list layout, but does not rebuild any adapter.
    private void getRequests() {

        // data request from server
        mActivity.setVisibilityForView2(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        PrayersDataSource.getInstance().getMyPrayerList(new OnSuccess() {
                                                            @Override
                                                            public void onSuccess(final Object requests) {

                                                                mActivity.runOnUiThread(new Runnable() {

                                                                    @Override
                                                                    public void run() {

                                                                            mProgressBar.setVisibility(View.GONE);
                                                                            PrayerWallActivity.sRequestList.clear();
                                                                            PrayerWallActivity.sRequestList = (List)requests;
                                                                        }
                                                                    });
                                                            }
                                                        }, new OnFailure() {
                                                            @Override
                                                            public void onFailure(final String message) {
                                                                mActivity.runOnUiThread(new Runnable() {

                                                                    @Override
                                                                    public void run() {
                                                                            mProgressBar.setVisibility(View.GONE);
                                                                            mActivity.setVisibilityForView2(View.GONE);
                                                                            CustomAlertDialog alertDialog = new CustomAlertDialog(
                                                                                                                       mActivity,
                                                                                                                       "Error",
                                                                                                                        message);
                                                                           alertDialog.show();
                                                                        }
                                                                });
                                                                       }
                                                               });
    }

    // Navigation bar call back
    public void setRequestPostLayout() {
        // Sets the nav bar for this top-level form: menu shown, back and the other buttons hidden,
        // titled with the prayer_request string.
        mActivity.setCurrentRequestlayout("requestPost");
        mActivity.mNavBar.setMenuButtonVisibility(View.VISIBLE);
        mActivity.mNavBar.setBackButtonVisibility(View.INVISIBLE);
        mActivity.mNavBar.setToolButtonVisibility(View.INVISIBLE);
        mActivity.mNavBar.setPrevButtonVisibility(View.INVISIBLE);
        mActivity.mNavBar.setNextButtonVisibility(View.INVISIBLE);
        mActivity.setTextForNavBarTitle(mActivity.getString(R.string.prayer_request));
    }

}
