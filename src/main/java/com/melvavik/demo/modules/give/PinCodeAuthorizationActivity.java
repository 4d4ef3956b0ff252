/*
 * Checks a PIN typed on a keypad against the give data source and routes the user based on the
 * answer. Both the OK key and the change-method link call authorizePin, and its selectMethod flag
 * decides what a match leads to: choosing a new auth method, or logging in. The accountMode field
 * is read once from the launching intent. After login it decides whether to just return RESULT_OK
 * to the caller or to open the default giving screen.
 */
package com.melvavik.demo.modules.give;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.datasource.GiveDataSource;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.utils.GiveAuthUtils;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.dialogs.HelpDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;
import com.melvavik.demo.widgets.PinCodeLayout;

public class PinCodeAuthorizationActivity extends BaseActivity {
    /**
     * Set in onCreate from the "accountMode" extra and false when that extra is absent. When true,
     * a successful login only reports RESULT_OK instead of opening a payment screen.
     */
    private boolean accountMode = false;

    /**
     * Drops any fraction and prints the number with no decimals, so a keypad value of 1234.0
     * becomes "1234".
     */
    private String formatPin(double input) {
        return String.format("%.0f", Math.floor(input));
    }

    /**
     * Sends the PIN to the data source and reacts when it answers. Each callback posts its work
     * with runOnUiThread so toasts, dialogs and activity changes run on the main thread.
     */
    private void authorizePin(final String pin, final boolean selectMethod) {
        GiveDataSource.getInstance().getPinCodeLogin(pin, new OnSuccess() {
            @Override
            public void onSuccess(final Object o) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The success payload is cast to Boolean: true means the PIN matched,
                        // false means it was rejected and only a toast is shown.
                        if ((Boolean) o) {
                            if (selectMethod) {
                                Intent intent = new Intent(PinCodeAuthorizationActivity.this, SelectAuthMethodActivity.class);
                                // The current method and PIN are handed on so the setup screens
                                // reached from SelectAuthMethodActivity can send them with the new
                                // method.
                                intent.putExtra("OldMethod", "pin");
                                intent.putExtra("OldPass", pin);
                                startActivity(intent);
                                finish();
                            } else {
                                // Login happens before either branch below, and finish follows
                                // both so this screen leaves the back stack.
                                GiveAuthUtils.login();
                                if (accountMode) {
                                    setResult(RESULT_OK);
                                } else {
                                    showDefaultPaymentMethodActivity();
                                }

                                finish();
                            }
                        } else {
                            Toast.makeText(PinCodeAuthorizationActivity.this, R.string.pin_code_incorrect, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }, new OnFailure() {
            @Override
            public void onFailure(final String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new CustomAlertDialog(PinCodeAuthorizationActivity.this, "Error", result).show();
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountMode = getIntent().getBooleanExtra("accountMode",false);
        setContentView(R.layout.give_pin_code_authorization_layout);
        player = new CompactPlayer(this, R.id.main_container);
        final PinCodeLayout pinLayout = (PinCodeLayout) findViewById(R.id.calculator);
        pinLayout.setOnOkButtonClickListener(new PinCodeLayout.OnOkButtonClickListener() {
            @Override
            public void onOkButtonClick(double output) {
                String pin = formatPin(output);
                authorizePin(pin, false);
            }
        });
        findViewById(R.id.reset_pin_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PinCodeAuthorizationActivity.this, ResetAuthorizationActivity.class));
            }
        });
        findViewById(R.id.change_auth_method).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the keypad's raw input rather than a formatPin result, and passes true so
                // a match opens SelectAuthMethodActivity instead of logging in.
                authorizePin(pinLayout.getInput(), true);
            }
        });
        findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new HelpDialog(PinCodeAuthorizationActivity.this, R.string.help_give_pin_code_check).show();
            }
        });
    }

    /**
     * Reads "defPaymentMethod" from the default shared preferences, defaulting to "offer". The
     * value "offer" opens OfferingActivity and any other stored value opens TitheActivity.
     */
    public void showDefaultPaymentMethodActivity(){
        SharedPreferences sp =
                PreferenceManager.getDefaultSharedPreferences(this);
        String method = sp.getString("defPaymentMethod", "offer");
        if(method.equals("offer")){
            startActivity(new Intent(PinCodeAuthorizationActivity.this, OfferingActivity.class));
        }else{
            startActivity(new Intent(PinCodeAuthorizationActivity.this, TitheActivity.class));
        }

    }
}
