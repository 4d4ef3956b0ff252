/*
 * Takes a new PIN from the keypad, requires at least four digits, and saves it as the user's
 * authorization method through the give data source. The old method and old secret extras, if
 * present, are sent with the request as in SetPasswordActivity. A thanks dialog confirms success,
 * and its OK button finishes with RESULT_OK. Failures show an error dialog.
 */
package com.melvavik.demo.modules.give;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.datasource.GiveDataSource;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.dialogs.HelpDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;
import com.melvavik.demo.widgets.NavigationBar;
import com.melvavik.demo.widgets.PinCodeLayout;

public class SetPinCodeActivity extends BaseActivity {
    /**
     * The keypad reports a double; floor followed by "%.0f" turns, for example, 4821.0 into
     * "4821".
     */
    private String formatPin(double input) {
        return String.format("%.0f", Math.floor(input));
    }

    /**
     * The length of the formatted string is the digit count, so 999 fails and 1000 passes.
     */
    private boolean isValidPin(String pin) {
        return pin.length() >= 4;
    }

    private void savePin(final String pin) {
        // oldMethod is null unless both extras exist. oldPass is read regardless and is null when
        // "OldPass" is missing.
        String oldMethod = null;
        if (getIntent().hasExtra("OldMethod") && getIntent().hasExtra("OldPass")) {
            oldMethod = getIntent().getStringExtra("OldMethod");
        }
        String oldPass = getIntent().getStringExtra("OldPass");
        // Same call as the password screen, with "pin" as the new method type.
        GiveDataSource.getInstance().setAuthorization(oldMethod, oldPass, "pin", pin, new OnSuccess() {
            @Override
            public void onSuccess(Object result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SetAuthMethodThanksDialog dialog = new SetAuthMethodThanksDialog(SetPinCodeActivity.this);
                        // RESULT_OK is set only once the user taps OK, which is what lets
                        // SelectAuthMethodActivity move on to the menu.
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
                        new CustomAlertDialog(SetPinCodeActivity.this, "Error", result).show();
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.give_set_pin_code_layout);
        player = new CompactPlayer(this, R.id.main_container);
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.title_bar);
        navigationBar.setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetPinCodeActivity.this.onBackPressed();
            }
        });
        PinCodeLayout pinLayout = (PinCodeLayout) findViewById(R.id.calculator);
        pinLayout.setOnOkButtonClickListener(new PinCodeLayout.OnOkButtonClickListener() {
            @Override
            public void onOkButtonClick(double output) {
                String pin = formatPin(output);
                if (!isValidPin(pin)) {
                    // The 4 passed here is the minimum shown in the message and must match
                    // isValidPin.
                    String message = getResources().getString(R.string.pin_is_to_short, 4);
                    Toast.makeText(SetPinCodeActivity.this, message, Toast.LENGTH_SHORT).show();
                } else {
                    // Only PINs of four or more digits reach the data source.
                    savePin(pin);
                }
            }
        });
        findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new HelpDialog(SetPinCodeActivity.this, R.string.help_give_pin_code_entry).show();
            }
        });
    }
}
