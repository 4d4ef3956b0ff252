/*
 * Shows the sign-in form, checks that both fields are filled, and sends the username and password
 * to AuthDataSource. A successful response stores the credentials, marks the user as logged in,
 * and closes the screen with RESULT_OK. A response marked as failed shows the server's message in
 * a toast. A transport failure shows an error dialog. In multi-campus setups, the screen first
 * restores settings from the profile and finishes only once that callback runs. The reset-password
 * link asks the registration services whether to open an external web page or the in-app
 * ResetPasswordActivity.
 */
package com.melvavik.demo.modules.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.datasource.AuthDataSource;
import com.melvavik.demo.datasource.RegistrationDataSource;
import com.melvavik.demo.models.RegistrationServices;
import com.melvavik.demo.models.auth.LoginResponse;
import com.melvavik.demo.modules.news.WebViewActivity;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.utils.AuthUtils;
import com.melvavik.demo.utils.DeviceUtils;
import com.melvavik.demo.utils.GiveAuthUtils;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.dialogs.HelpDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;
import com.melvavik.demo.widgets.NavigationBar;
import com.melvavik.midrange.utils.Utils;

public class LoginActivity extends BaseActivity
{
    private static final String TAG = LoginActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.give_authorization_activity);
        // Attaches the compact player to the main_container view of the layout that was just
        // inflated, so setContentView must come first.
        player = new CompactPlayer(this, R.id.main_container);

        final EditText usernameField = (EditText) findViewById(R.id.username);

        // A user who is already logged in gets the stored username prefilled, so signing in again
        // only needs the password.
        if (AuthUtils.isLoggedIn())
        {
            usernameField.setText(AuthUtils.getUsername());
        }

        findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                new HelpDialog(LoginActivity.this, R.string.help_login_activity).show();
            }
        });

        final NavigationBar navBar = (NavigationBar) findViewById(R.id.title_bar);
        navBar.setBackButtonOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The result is set to RESULT_CANCELED before going back, so the caller's
                // onActivityResult sees a cancellation. LoginRequiredActivity acts only on
                // RESULT_OK.
                setResult(RESULT_CANCELED);
                onBackPressed();
            }
        });

        navBar.setBackButtonTitleSize(getResources().getDimension(R.dimen.nav_bar_icon_text_size));

        findViewById(R.id.login).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                EditText edtUsername = (EditText) findViewById(R.id.username);
                EditText edtPassword = (EditText) findViewById(R.id.password);
                final String username = edtUsername.getText().toString();
                final String password = edtPassword.getText().toString();
                // The username is checked first. If both fields are empty, only the username field
                // shows an error, and no request is sent until both are filled.
                if (TextUtils.isEmpty(username))
                {
                    edtUsername.setError("Login can't be empty");
                }
                else if (TextUtils.isEmpty(password))
                {
                    edtPassword.setError("Password can't be empty");
                }
                else
                {
                    // The request is asynchronous and its callbacks may not arrive on the main
                    // thread. That is why the UI work below is posted with runOnUiThread.
                    AuthDataSource.getInstance().getLogin(username,
                                                          password,
                                                          new OnSuccess()
                                                          {
                                                              @Override
                                                              public void onSuccess(Object data)
                                                              {
                                                                  final LoginResponse response = (LoginResponse) data;
                                                                  // The credentials are stored with setBasicAuth
                                                                  // before the two login calls, so the logged-in state
                                                                  // is set only after the typed username and password
                                                                  // are saved.
                                                                  if (response.isSuccess())
                                                                  {
                                                                      AuthUtils.setBasicAuth(username, password);
                                                                      AuthUtils.login();
                                                                      GiveAuthUtils.login();
                                                                      restoreProfileThenFinish();
                                                                  }
                                                                  else
                                                                  {
                                                                      // A response the server marks as unsuccessful keeps
                                                                      // the screen open and shows the server's own
                                                                      // message, so the user can correct the input and
                                                                      // retry.
                                                                      LoginActivity.this.runOnUiThread(new Runnable()
                                                                      {
                                                                          @Override
                                                                          public void run()
                                                                          {
                                                                              Toast.makeText(LoginActivity.this,
                                                                                             response.getMessage(),
                                                                                             Toast.LENGTH_SHORT).show();
                                                                          }
                                                                      });
                                                                  }
                                                              }
                                                          },
                                                          new OnFailure()
                                                          {
                                                              @Override
                                                              public void onFailure(final String message)
                                                              {
                                                                  // A failed request, as opposed to a refused login,
                                                                  // is shown as a modal error dialog instead of a
                                                                  // toast.
                                                                  LoginActivity.this.runOnUiThread(new Runnable()
                                                                  {
                                                                      @Override
                                                                      public void run()
                                                                      {
                                                                          new CustomAlertDialog(LoginActivity.this,"Error", message).show();
                                                                      }
                                                                  });
                                                              }
                                                          });
                }
            }
        });

        findViewById(R.id.reset_password).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The device info is sent to fetch the registration services. Only an integration
                // type equal to "external" opens the web reset page. Because the comparison starts
                // from the literal, any other value, including null, opens the native
                // ResetPasswordActivity.
                new RegistrationDataSource().getServices(DeviceUtils.getDeviceInfo(), new OnSuccess()
                {
                    @Override
                    public void onSuccess(Object data)
                    {
                        final RegistrationServices services = (RegistrationServices) data;

                        LoginActivity.this.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if ("external".equals(services.getIntegrationType()))
                                {
                                    Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                                    intent.putExtra("url", services.getIntegrationResetPassUrl());
                                    startActivity(intent);
                                }
                                else
                                {
                                    Intent intent = new Intent(LoginActivity.this, ResetPasswordActivity.class);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                }, new OnFailure()
                {
                    @Override
                    public void onFailure(final String message)
                    {
                        LoginActivity.this.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                new CustomAlertDialog(LoginActivity.this, "Error", message).show();
                            }
                        });
                    }
                });

            }
        });
    }

    /**
     * With multi-campus enabled, finishing waits for restoreSettingsFromProfile to call back, so
     * the caller resumes only after settings are restored. Otherwise the screen finishes at once.
     */
    private void restoreProfileThenFinish()
    {
        if (MidrangeApp.from(this).generalSettings().isMultiCampus())
        {
            Utils.restoreSettingsFromProfile(LoginActivity.this, new Runnable()
            {
                @Override
                public void run()
                {
                    finishWithSuccess();
                }
            });
        }
        else
        {
            finishWithSuccess();
        }
    }

    private void finishWithSuccess()
    {
        // When this activity is hosted inside a parent activity, the result is set on the parent,
        // because the parent's result is the one delivered to the caller.
        if (getParent() == null)
        {
            setResult(RESULT_OK);
        }
        else
        {
            getParent().setResult(RESULT_OK);
        }

        // Closing here hands RESULT_OK back to the launcher, for example LoginRequiredActivity,
        // which then opens the menu.
        finish();
    }
}
