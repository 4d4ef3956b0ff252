/*
 * Provides the final registration step. It merges its values into the RegistrationInfo carried
 * from the earlier steps and sends everything to AuthDataSource. The edit-mode flag tells the data
 * source whether this is a new registration or a profile edit. When the server accepts the request
 * and both email and password fields are present, the user is logged in with those credentials.
 * The user then sees the profile-update dialog in edit mode, or, for a new registration, the
 * thanks dialog after a multi-campus settings restore. Dismissing either dialog with OK returns
 * RESULT_OK back down the step chain.
 */
package com.melvavik.demo.modules.auth;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melvavik.demo.R;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.datasource.AuthDataSource;
import com.melvavik.demo.models.auth.RegisterResult;
import com.melvavik.demo.models.auth.RegistrationInfo;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.utils.AuthUtils;
import com.melvavik.demo.utils.GiveAuthUtils;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.dialogs.HelpDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;
import com.melvavik.midrange.utils.Utils;

import java.util.Map;

public class RegisterStep3Activity extends RegistrationBaseActivity
{

	private RegistrationInfo registrationInfo;

	@Override
	protected void submitValues(Map<String, Object> values)
	{
		// This step's values are merged last, so they override earlier steps on duplicate keys.
		registrationInfo.getFields().putAll(values);
		
		AuthDataSource.getInstance().sendRegister(isEditMode(),
                registrationInfo,
                new OnSuccess()
                {
                    @Override
                    public void onSuccess(Object data)
                    {
                        final RegisterResult result = (RegisterResult) data;
                        // Login happens only when the result is a success and both the email and
                        // password keys hold non-null values. This runs in the callback before the
                        // UI work is posted. String.valueOf turns whatever objects the fields hold
                        // into the credential strings.
                        if (result.isSuccess() && registrationInfo.getFields().get("email") != null && registrationInfo.getFields().get("password") != null)
                        {
                            AuthUtils.setBasicAuth(String.valueOf(registrationInfo.getFields().get("email")), String.valueOf(registrationInfo.getFields().get("password")));
                            AuthUtils.login();
                            GiveAuthUtils.login();
                        }
                        RegisterStep3Activity.this.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (result.isSuccess())
								{
									// Edit mode shows the profile-update thanks dialog, and its OK
									// returns RESULT_OK. A new registration goes through
									// restoreSettingsThenShowThanks.
									if (isEditMode())
									{
										UpdateProfileThanksDialog updateProfileThanksDialog = new UpdateProfileThanksDialog(RegisterStep3Activity.this);
										updateProfileThanksDialog.setOnOkClickListener(new View.OnClickListener()
										{
											@Override
											public void onClick(View v)
											{
												setResult(RESULT_OK);
												finish();
											}
										});
										updateProfileThanksDialog.show();
									}
									else
									{
										restoreSettingsThenShowThanks();
									}
								}
								else
								{
									// The server's errors may name fields of earlier steps, so they are listed here.
									new CustomAlertDialog(RegisterStep3Activity.this, "Error", TextUtils.join("\n", result.getErrors().values())).show();
								}
                            }
                        });
                    }
                },
                new OnFailure()
                {
                    @Override
                    public void onFailure(final String errorMsg)
                    {
                        // A transport failure shows its message in a dialog and leaves the step
                        // open.
                        RegisterStep3Activity.this.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                new CustomAlertDialog(RegisterStep3Activity.this, "Error", errorMsg).show();
                            }
                        });
                    }
                });
	}
	
	@Override
	protected int getStepId()
	{
		return 3;
	}

	@Override
	protected int getLayoutResId()
	{
		return R.layout.auth_register_step3_layout;
	}

	/**
	 * In multi-campus setups, the thanks dialog waits for restoreSettingsFromProfile to call back.
	 * Otherwise it is shown immediately.
	 */
	void restoreSettingsThenShowThanks()
	{
		if (MidrangeApp.from(this).generalSettings().isMultiCampus())
		{
			Utils.restoreSettingsFromProfile(RegisterStep3Activity.this, new Runnable()
			{
				@Override
				public void run()
				{
					showThanksDialog();
				}
			});
		}
		else
		{
			showThanksDialog();
		}
	}

	/**
	 * The dialog's OK button is the only path shown that finishes a new registration. It sets
	 * RESULT_OK, which steps 2 and 1 then relay back to the launcher.
	 */
	void showThanksDialog()
	{
		RegisterThanksDialog registerThanksDialog = new RegisterThanksDialog(this);
		registerThanksDialog.setOnOkClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setResult(RESULT_OK);
				finish();
			}
		});
		registerThanksDialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		player = new CompactPlayer(this, R.id.main_container);
		// Must be read before submitValues can run, since the merge and the request both use this
		// field.
		registrationInfo = (RegistrationInfo) getIntent().getParcelableExtra("registrationInfo");
		findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				new HelpDialog(RegisterStep3Activity.this, R.string.help_registration).show();
			}
		});
	}
}
