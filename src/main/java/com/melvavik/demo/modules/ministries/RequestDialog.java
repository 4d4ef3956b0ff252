/*
 * Runs a modal form for asking about a ministry group. The user enters name, email and phone,
 * picks email or phone as the preferred contact, and submits through
 * MinistriesDataSource.getMoreInfo. The constructor fixes the request type and header label, binds
 * views, then sets login-dependent state; when logged in, the details checkbox can prefill the
 * fields from AuthDataSource. The two contact checkboxes act as a radio pair that keeps
 * preferredContact in sync, and onClick validates input before submitRequest sends it. Server
 * callbacks return to the UI thread through the owning Activity.
 */
package com.melvavik.demo.modules.ministries;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.datasource.AuthDataSource;
import com.melvavik.demo.datasource.MinistriesDataSource;
import com.melvavik.demo.models.UserInfo;
import com.melvavik.demo.modules.auth.LoginActivity;
import com.melvavik.demo.utils.AuthUtils;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog2;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

import java.util.regex.Pattern;

public class RequestDialog extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
  /**
   * Shown as header text and also matched back by setRequestLabel to pick the request type.
   */
  public static final String MORE_INFO = "Request more Information";
  public static final String GET_INVOLVED = "Get Involved";
  private final String placeholder = "";
  private ImageView closeButton;
  private TextView requestLabel;
  private CheckBox detailsCheckBox;
  private EditText nameEditText;
  private EditText emailEditText;
  private EditText phoneEditText;
  private CheckBox emailCheckBox;
  private CheckBox phoneCheckBox;
  private Button loginButton;
  private Button submitButton;
  private final Activity activity;
  private final int groupId;
  private final String title;
  private String requestType;
  /**
   * Starts as email even if neither box is checked, and unchecking a box leaves the last value in
   * place, so a submit with no box checked still sends the earlier choice.
   */
  private String preferredContact = "email";

  public RequestDialog(Context context, String requestType, String title, int groupId) {
    super(context, R.style.Theme_Dialog_Translucent);
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.setContentView(R.layout.ministry_request_layout);

    // Throws ClassCastException for a non-Activity context; the Activity is needed for
    // runOnUiThread, progress and alert dialogs, and startActivityForResult.
    this.activity = (Activity) context;
    this.groupId = groupId;
    this.title = title;
    this.requestType = requestType;

    // Any requestType other than "more-info" gets the Get Involved label while requestType itself
    // is stored unchanged; a null requestType throws NullPointerException here.
    if (this.requestType.equals("more-info")) {
      ((TextView) this.findViewById(R.id.request_label)).setText(MORE_INFO);
    } else {
      ((TextView) this.findViewById(R.id.request_label)).setText(GET_INVOLVED);
    }

    // bindViews must run before updateButtonState, which dereferences loginButton and
    // detailsCheckBox.
    this.bindViews();
    this.updateButtonState();
  }

  private void bindViews() {
    closeButton = (ImageView) this.findViewById(R.id.close);
    requestLabel = (TextView) this.findViewById(R.id.request_label);
    detailsCheckBox = (CheckBox) this.findViewById(R.id.details_checkbox);
    nameEditText = (EditText) this.findViewById(R.id.name_edittext);
    phoneEditText = (EditText) this.findViewById(R.id.phone_edittext);
    emailEditText = (EditText) this.findViewById(R.id.email_edittext);
    emailCheckBox = (CheckBox) this.findViewById(R.id.email_checkbox);
    phoneCheckBox = (CheckBox) this.findViewById(R.id.phone_checkbox);
    loginButton = (Button) this.findViewById(R.id.login_button);
    submitButton = (Button) this.findViewById(R.id.submit_button);

    closeButton.setOnClickListener(this);
    loginButton.setOnClickListener(this);
    submitButton.setOnClickListener(this);
    phoneCheckBox.setOnCheckedChangeListener(this);
    emailCheckBox.setOnCheckedChangeListener(this);
    // Checking fetches the signed-in user's profile into the fields; unchecking wipes all three
    // fields, including anything typed by hand.
    detailsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          fillUserInfo();
        } else {
          clearFields();
        }
      }
    });
  }

  private boolean isValidEmail(String email) {
    Pattern pattern = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
    return pattern.matcher(email).matches();
  }

  private void fillUserInfo() {
    // The spinner is indeterminate and stays up until either callback dismisses it.
    final ProgressDialog progress = new ProgressDialog(activity);
    progress.setIndeterminate(true);
    progress.setMessage(activity.getString(R.string.loading));
    progress.show();
    new AuthDataSource().getUserInfo(
      new OnSuccess() {
        @Override
        public void onSuccess(Object data) {
          // Fields are filled only on success; on failure they keep their contents and the
          // checkbox stays checked.
          final UserInfo info = (UserInfo) data;

          activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              nameEditText.setText(info.getName());
              emailEditText.setText(info.getEmail());
              phoneEditText.setText(info.getPhone());
              progress.dismiss();
            }
          });
        }
      },
      new OnFailure() {
        @Override
        public void onFailure(String error) {
          progress.dismiss();
        }
      }
    );
  }

  private void clearFields() {
    nameEditText.setText("");
    emailEditText.setText("");
    phoneEditText.setText("");
  }

  private void submitRequest() {
    // Both buttons stay unclickable until a callback answers, so a second tap cannot send a
    // duplicate request; each callback restores them.
    submitButton.setClickable(false);
    loginButton.setClickable(false);

    OnSuccess onSuccess = new OnSuccess() {
      @Override
      public void onSuccess(Object data) {
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            CustomAlertDialog2 alertDialog2 = new CustomAlertDialog2(activity, "Congratulations!", "Your request has been successfully submitted.", View.INVISIBLE, View.GONE);
            alertDialog2.show();
            submitButton.setClickable(true);
            loginButton.setClickable(true);
            // Dismissed only on success, so after a failure the user keeps the typed values and
            // can retry.
            dismiss();
          }
        });
      }
    };
    OnFailure onFailure = new OnFailure() {
      @Override
      public void onFailure(String error) {
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            CustomAlertDialog alertDialog = new CustomAlertDialog(activity, "Error", error);
            alertDialog.show();
            submitButton.setClickable(true);
            loginButton.setClickable(true);
          }
        });
      }
    };
    // Field text is read at call time; groupId is passed in both of the first two positions.
    new MinistriesDataSource().getMoreInfo(groupId,
                                           groupId,
                                           requestType,
                                           preferredContact,
                                           title,
                                           nameEditText.getText().toString(),
                                           emailEditText.getText().toString(),
                                           phoneEditText.getText().toString(),
                                           onSuccess,
                                           onFailure);
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // Checking one box unchecks both and rechecks the tapped one, so at most one stays checked;
    // unchecking the other box fires this listener with false, which changes nothing.
    if (isChecked) {
      emailCheckBox.setChecked(false);
      phoneCheckBox.setChecked(false);
      buttonView.setChecked(true);

      if (buttonView.getId() == R.id.email_checkbox) {
        preferredContact = "email";
      } else if (buttonView.getId() == R.id.phone_checkbox) {
        preferredContact = "phone";
      }
    }
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.close) {
      this.dismiss();
    } else if (v.getId() == R.id.login_button) {
      Intent intent = new Intent(this.activity, LoginActivity.class);
      // The flag is passed as the string "true"; the login result goes to the Activity's
      // onActivityResult with request code 0, not to this dialog.
      intent.putExtra("need_return", "true");
      activity.startActivityForResult(intent, 0);
    } else if (v.getId() == R.id.submit_button) {
      // Checks the name first, then only the selected contact method, e.g. with phone checked an
      // invalid email still submits.
      if (nameEditText.getText().toString().equals("")) {
        CustomAlertDialog alertDialog2 = new CustomAlertDialog(activity, "The name is empty.", "Please supply your name.");
        alertDialog2.show();
      } else {
        String emailInput = emailEditText.getText().toString();

        if (emailCheckBox.isChecked()) {
          if (emailInput.equals("")) {
            CustomAlertDialog alertDialog2 = new CustomAlertDialog(activity, "The email is empty.", "You have selected email as preferred way to contact. Please supply your email...");
            alertDialog2.show();
          } else if (!isValidEmail(emailInput)) {
            CustomAlertDialog alertDialog2 = new CustomAlertDialog(activity, "The email is incorrect.", "Please check the information for accuracy and re-submit.");
            alertDialog2.show();
          } else if (emailInput.contains("@") && !emailInput.endsWith("@") && !emailInput.endsWith(".")) {
            submitRequest();
          } else {
            CustomAlertDialog alertDialog2 = new CustomAlertDialog(activity, "The email is incorrect.", "Please check the information for accuracy and re-submit.");
            alertDialog2.show();
          }
        } else if (phoneCheckBox.isChecked() && phoneEditText.getText().toString().equals("")) {
          CustomAlertDialog alertDialog2 = new CustomAlertDialog(activity, "The phone number is empty.", "You have selected phone as preferred way to contact. Please supply your phone...");
          alertDialog2.show();
        } else {
          // Reached when neither box is checked, or phone is checked and filled, so those
          // submissions pass after only the name check.
          submitRequest();
        }
      }
    }
  }

  /**
   * Maps the two known labels back to their request type; any other label sets an empty type while
   * still showing the given text.
   */
  public void setRequestLabel(String label) {
    requestLabel.setText(label);

    if (label.equals(GET_INVOLVED)) {
      this.requestType = "get-involved";
    } else if (label.equals(MORE_INFO)) {
      this.requestType = "more-info";
    } else {
      this.requestType = "";
    }
  }

  /**
   * Reads login state only when called; the constructor calls it once, so a later login shows only
   * if this is called again. When logged out the details checkbox is disabled, so prefilling needs
   * a signed-in user.
   */
  public void updateButtonState() {
    if (AuthUtils.isLoggedIn()) {
      loginButton.setEnabled(false);
      loginButton.setTextColor(Color.parseColor("#99FFFFFF"));
      detailsCheckBox.setEnabled(true);
    } else {
      loginButton.setEnabled(true);
      loginButton.setTextColor(Color.BLACK);
      detailsCheckBox.setEnabled(false);
    }
  }
}
