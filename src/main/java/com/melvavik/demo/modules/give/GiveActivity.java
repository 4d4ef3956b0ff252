/*
 * Entry point of the giving flow, where the "method" intent extra chooses registration, login,
 * guest giving or none of these. Registration and login run as child activities; an OK result
 * continues to proceedToPayment, and a cancelled result backs out. proceedToPayment sends
 * guest-allowed users to the default payment screen and others to showAuthRequiredDialog, which
 * asks the data source which authorization to use. showDefaultPaymentMethodActivity stores the
 * service flags in shared preferences and opens the offering or tithe screen before finishing.
 */
package com.melvavik.demo.modules.give;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.datasource.GiveDataSource;
import com.melvavik.demo.datasource.RegistrationDataSource;
import com.melvavik.demo.models.RegistrationServices;
import com.melvavik.demo.modules.auth.LoginActivity;
import com.melvavik.demo.modules.auth.RegisterStep1Activity;
import com.melvavik.demo.modules.news.WebViewActivity;
import com.melvavik.demo.utils.AuthUtils;
import com.melvavik.demo.utils.DeviceUtils;
import com.melvavik.demo.utils.GiveAuthUtils;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

public class GiveActivity extends BaseActivity {
    /**
     * Request codes for the child activities; onActivityResult continues to payment only when one
     * of these returns RESULT_OK.
     */
    public final static int REG_REQUEST_CODE = 1234;
    public final static int LOG_REQUEST_CODE = 4321;

    /**
     * Both login states take the same path: the guest-giving flag decides between the default
     * payment screen and the authorization step.
     */
    private void proceedToPayment() {
        if (AuthUtils.isLoggedIn()) {
            if (GiveAuthUtils.isGiveAsGuest()) {
                showDefaultPaymentMethodActivity();
            } else {
                showAuthRequiredDialog();
            }
        } else {
            if (GiveAuthUtils.isGiveAsGuest()) {
                showDefaultPaymentMethodActivity();
            } else {
                showAuthRequiredDialog();
            }
        }
    }

    /**
     * Used when no authorization is required: calls GiveAuthUtils.login, then continues to the
     * default payment screen.
     */
    public void login() {
        GiveAuthUtils.login();
        showDefaultPaymentMethodActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == REG_REQUEST_CODE || requestCode == LOG_REQUEST_CODE) && resultCode == RESULT_OK) {
            proceedToPayment();
        }
        // Any cancelled result, whatever its request code, backs out of this activity as well.
        if (resultCode == RESULT_CANCELED) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recognised values are "register", "login" and "guest"; a missing or other value goes
        // straight to proceedToPayment.
        String loginType = getIntent().getStringExtra("method");
        if ("register".equals(loginType)) {
            new RegistrationDataSource().getServices(
                    DeviceUtils.getDeviceInfo(),
                    new OnSuccess() {
                        @Override
                        public void onSuccess(final Object result) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    RegistrationServices registrationServices = (RegistrationServices) result;
                                    // External integration opens the registration URL in a web
                                    // view started without a result, so onActivityResult never
                                    // sees it; otherwise native registration starts with
                                    // REG_REQUEST_CODE.
                                    if ("external".equals(registrationServices.getIntegrationType())) {
                                        Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                                        intent.putExtra("url", registrationServices.getIntegrationRegUrl());
                                        startActivity(intent);
                                    } else {
                                        startActivityForResult(new Intent(GiveActivity.this, RegisterStep1Activity.class), REG_REQUEST_CODE);
                                    }
                                }
                            });
                        }
                    },
                    new OnFailure() {
                        @Override
                        public void onFailure(final String details) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new CustomAlertDialog(GiveActivity.this, "Error", details).show();
                                }
                            });
                        }
                    }
            );
        } else if ("login".equals(loginType)) {
            startActivityForResult(new Intent(this, LoginActivity.class), LOG_REQUEST_CODE);
        } else if ("guest".equals(loginType)) {
            // The guest flag is set first, so proceedToPayment takes the payment branch.
            GiveAuthUtils.allowGiveAsGuest();
            proceedToPayment();
        } else {
            proceedToPayment();
        }
    }

    /**
     * Show PIN or password
     */
    public void showAuthRequiredDialog() {
        GiveDataSource.getInstance().getAuthorization(new OnSuccess() {
            @Override
            public void onSuccess(final Object result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The reply names a method: "password" and "pin" open their authorization
                        // screens and close this one, "none" goes straight to login(), and any
                        // other value throws on the UI thread.
                        String authMethod = (String) result;
                        if ("password".equals(authMethod)) {
                            startActivity(new Intent(GiveActivity.this, PasswordAuthorizationActivity.class));
                            finish();
                        } else if ("pin".equals(authMethod)) {
                            finish();
                            startActivity(new Intent(GiveActivity.this, PinCodeAuthorizationActivity.class));
                        } else if ("none".equals(authMethod)) {
                            login();
                        } else {
                            throw new RuntimeException("Unsupported authorization method " + authMethod);
                        }
                    }
                });
            }
        }, new OnFailure() {
            @Override
            public void onFailure(final String details) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new CustomAlertDialog(GiveActivity.this, "Error", details).show();
                    }
                });
            }
        });
    }

    /**
     * Display default  payment method
     */
    public void showDefaultPaymentMethodActivity() {
        // Non-cancelable, so the user waits until the services request answers either way.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();
        new RegistrationDataSource().getServices(
                DeviceUtils.getDeviceInfo(), new OnSuccess() {
                    @Override
                    public void onSuccess(final Object result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                RegistrationServices registrationServices = (RegistrationServices) result;
                                // Stores the feature flags from the service reply in the
                                // GivePreferences file, so they persist beyond this activity.
                                SharedPreferences sp = GiveActivity.this.getSharedPreferences("GivePreferences", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putBoolean("giveCheckPaymentAvailable", registrationServices.isGiveCheck());
                                editor.putBoolean("giveCardInfoStorageAvailable", registrationServices.isGiveCardProfile());
                                editor.putBoolean("giveCheckInfoStorageAvailable", registrationServices.isGiveCheckProfile());
                                editor.putBoolean("giveDesignationsAvailable", registrationServices.isGiveDesignations());
                                editor.commit();

                                // Only the exact default type "offer" opens OfferingActivity;
                                // every other value opens TitheActivity, and this activity
                                // finishes either way.
                                if (registrationServices.getGiveDefaultPaymentType().equals("offer")) {
                                    startActivity(new Intent(GiveActivity.this, OfferingActivity.class));
                                } else {
                                    startActivity(new Intent(GiveActivity.this, TitheActivity.class));
                                }
                                finish();
                                progressDialog.dismiss();
                            }
                        });

                    }
                },
                new OnFailure() {
                    @Override
                    public void onFailure(final String details) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On failure the progress dialog is closed and the error is shown.
                                progressDialog.dismiss();
                                new CustomAlertDialog(GiveActivity.this, "Error", details).show();
                            }
                        });
                    }
                }
        );
    }

}
