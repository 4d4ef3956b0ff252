/*
 * Asks for the giving password and has GiveDataSource verify it, then either logs the user in to
 * giving or hands over to choosing a new authorization method. The "accountMode" extra picks where
 * a successful login leads: it returns RESULT_OK to the caller or opens the user's default payment
 * screen. Both data source callbacks switch to the UI thread before touching views or starting
 * activities, and the screen finishes after each successful path.
 */
package com.melvavik.demo.modules.give;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.datasource.GiveDataSource;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.utils.GiveAuthUtils;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.dialogs.HelpDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

public class PasswordAuthorizationActivity extends BaseActivity {

    /**
     * Read once from the starting intent; when true the screen acts as a login step for its caller
     * instead of routing to a payment screen.
     */
    private boolean accountMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        accountMode = getIntent().getBooleanExtra("accountMode", false);

        setContentView(R.layout.give_password_authorization_layout);
        player = new CompactPlayer(this, R.id.main_container);

        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPassword(false);
            }
        });

        findViewById(R.id.reset_password).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resetting the password replaces this screen, so back from the reset
                        // screen does not return here.
                        startActivity(new Intent(PasswordAuthorizationActivity.this, ResetAuthorizationActivity.class));
                        finish();
                    }
                });

        findViewById(R.id.change_auth_method).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same check runs for changing the method, but a correct password then leads
                // to method selection instead of login.
                checkPassword(true);
            }
        });
        findViewById(R.id.btnHelp).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final HelpDialog dialog = new HelpDialog(PasswordAuthorizationActivity.this, R.string.help_give_password_check);
                    dialog.show();
                }
            });
    }

    /**
     * Reads the field at call time and sends it for verification; the boolean result chooses
     * between routing on, or an error shown on the field, while a request failure shows an alert
     * and leaves the field as it was.
     */
    private void checkPassword(final boolean selectAuthMethod) {
        final EditText passwordField = (EditText) findViewById(R.id.password);
        final String password = passwordField.getText().toString();
        GiveDataSource.getInstance().getPasswordLogin(password, new OnSuccess() {
            @Override
            public void onSuccess(final Object result) {
                // runOnUiThread runs the work at once on the main thread and otherwise posts it
                // there, so the callback may arrive on any thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The success result must be a Boolean; true means the password matched.
                        if ((Boolean) result) {
                            if (selectAuthMethod) {
                                Intent intent = new Intent(PasswordAuthorizationActivity.this, SelectAuthMethodActivity.class);
                                // The old method and the plain password go to
                                // SelectAuthMethodActivity under "OldMethod" and "OldPass".
                                intent.putExtra("OldMethod", "password");
                                intent.putExtra("OldPass", password);
                                startActivity(intent);
                                finish();
                            } else {
                                // Login is recorded before the caller is told or a payment screen
                                // is opened.
                                GiveAuthUtils.login();
                                if (accountMode) {
                                    setResult(RESULT_OK);
                                } else {
                                    showDefaultPaymentMethodActivity();
                                }
                                finish();
                            }
                        } else {
                            passwordField.setError(getResources().getString(R.string.password_incorrect));
                        }
                    }
                });
            }
        }, new OnFailure() {
            @Override
            public void onFailure(final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new CustomAlertDialog(PasswordAuthorizationActivity.this, "Error", error).show();
                    }
                });
            }
        });
    }

    /**
     * Opens OfferingActivity when the "defPaymentMethod" preference is "offer" or unset, and
     * TitheActivity for any other stored value, such as "tithe".
     */
    public void showDefaultPaymentMethodActivity() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Class clazz = prefs.getString("defPaymentMethod", "offer").equals("offer") ?
                OfferingActivity.class : TitheActivity.class;
        Intent intent = new Intent(PasswordAuthorizationActivity.this, clazz);
        startActivity(intent);
    }
}
