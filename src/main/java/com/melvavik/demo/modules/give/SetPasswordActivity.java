/*
 * Collects a new password twice, checks it on the device, then saves it as the user's
 * authorization method through the give data source. If opened with the old method and secret as
 * extras, those are sent along with the new password. On success a thanks dialog appears, and its
 * OK button finishes with RESULT_OK, which SelectAuthMethodActivity uses to open the menu.
 * Failures show an error dialog.
 */
package com.melvavik.demo.modules.give;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.datasource.GiveDataSource;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.dialogs.HelpDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;
import com.melvavik.demo.widgets.NavigationBar;

public class SetPasswordActivity extends BaseActivity {
    private void savePassword(final String newPassword) {
        // oldMethod stays null unless both extras exist. oldPass is read on its own and is null
        // only when "OldPass" is absent.
        String oldMethod = null;
        if (getIntent().hasExtra("OldMethod") && getIntent().hasExtra("OldPass")) {
            oldMethod = getIntent().getStringExtra("OldMethod");
        }
        String oldPass = getIntent().getStringExtra("OldPass");
        // "password" names the method being set; SetPinCodeActivity calls the same method with
        // "pin".
        GiveDataSource.getInstance().setAuthorization(oldMethod, oldPass, "password", newPassword, new OnSuccess() {
            @Override
            public void onSuccess(Object result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SetAuthMethodThanksDialog dialog = new SetAuthMethodThanksDialog(SetPasswordActivity.this);
                        // The result and finish wait for the OK tap, so the caller only learns of
                        // success after the user dismisses the thanks dialog.
                        dialog.setOnOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                        dialog.show();
                    }
                });
            }
        }, new OnFailure() {
            @Override
            public void onFailure(final String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new CustomAlertDialog(SetPasswordActivity.this, "Error", result).show();
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.give_set_password_layout);
        player = new CompactPlayer(this, R.id.main_container);
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.title_bar);
        navigationBar.setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetPasswordActivity.this.onBackPressed();
            }
        });
        final EditText passwordField = (EditText) findViewById(R.id.password);
        final EditText confirmField = (EditText) findViewById(R.id.confirm_password);
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and only the first failure is reported, always on the
                // password field. For example, a 5-character entry gets the length error even if
                // the confirmation also differs.
                boolean isValid = false;
                String passwordValue = passwordField.getText().toString();
                String confirmValue = confirmField.getText().toString();
                // Six is both the minimum and the number formatted into the error text, so change
                // them together.
                if (passwordValue.length() < 6) {
                    passwordField.setError(getResources().getString(R.string.password_should_be_at_least, 6));
                } else if (!passwordValue.equals(confirmValue)) {
                    passwordField.setError(getResources().getString(R.string.password_and_confirmation_dont_match));
                } else {
                    isValid = true;
                }
                if (isValid) {
                    // Only entries of six or more characters that equal the confirmation reach the
                    // save call.
                    savePassword(passwordValue);
                }
            }
        });
        findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new HelpDialog(SetPasswordActivity.this, R.string.help_give_password_entry).show();
            }
        });
    }
}
