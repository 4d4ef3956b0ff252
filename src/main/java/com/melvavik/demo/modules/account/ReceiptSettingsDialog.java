/*
 * Dialog over a yes/no radio group and an email field. Setters prefill the two controls, getters
 * read them back, and only the yes button counts as enabled.
 */
package com.melvavik.demo.modules.account;

import android.content.Context;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melvavik.demo.R;
import com.melvavik.demo.utils.TextUtils;
import com.melvavik.demo.utils.dialogs.DummyDialog;

/**
 * Receipt on/off and email dialog; with receipts on, confirming is blocked until the email is valid.
 */
public class ReceiptSettingsDialog extends DummyDialog {

  private final RadioGroup enabledGroup;
  private final EditText emailField;

  public ReceiptSettingsDialog(Context context) {
    super(context, R.layout.give_receipt_settings_dialog_layout);

    setTitle(R.string.give_receipt_settings);

    enabledGroup = (RadioGroup) findViewById(R.id.enabledGroup);
    emailField = (EditText) findViewById(R.id.email);
  }

  @Override
  protected boolean canConfirm() {

    // The email is validated only when receipts are set to "yes".
    boolean result = true;

    String text = emailField.getText().toString();

    // With receipts off, any text passes, even empty text. With them on, an invalid address puts
    // the error on the field and returns false.
    if (isEnabled() && !TextUtils.isEmailValid(text)) {

      final String errorText = getContext().getResources().getString(R.string.email_is_not_valid);

      emailField.setError(errorText);

      result = false;
    }

    return result;
  }

  public String getEmail() {
    return emailField.getText().toString();
  }

  public boolean isEnabled() {
    // getCheckedRadioButtonId returns -1 when nothing is checked, so an empty selection reads as
    // disabled.
    return enabledGroup.getCheckedRadioButtonId() == R.id.yes;
  }

  public void setEmail(String email) {
    emailField.setText(email);
  }

  public void setEnabled(boolean enabled) {
    final int id = enabled ? R.id.yes : R.id.no;
    // Finds the yes or no button inside the group and checks it. RadioGroup then unchecks the
    // other button.
    RadioButton radioButton = (RadioButton) enabledGroup.findViewById(id);
    radioButton.setChecked(true);
  }
}
