/*
 * Shows a single username or email field and asks AuthDataSource to send a password reset. A
 * non-null value in a successful response is an error message and is shown on the field. A null
 * value means the reset was accepted and shows a thanks dialog whose OK button opens
 * LoginActivity. Failures show an error dialog. Each callback's UI work is posted with
 * runOnUiThread.
 */
package com.melvavik.demo.modules.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.datasource.AuthDataSource;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;
import com.melvavik.demo.widgets.NavigationBar;

public class ResetPasswordActivity extends BaseActivity
{
	private EditText usernameField;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.give_reset_password_activity);
		player = new CompactPlayer(this, R.id.main_container);
		final NavigationBar navBar = (NavigationBar) findViewById(R.id.title_bar);
		navBar.setBackButtonOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				ResetPasswordActivity.this.onBackPressed();
			}
		});
		((NavigationBar)findViewById(R.id.title_bar)).setBackButtonTitleSize(getResources().getDimension(R.dimen.nav_bar_icon_text_size));
		
		usernameField = (EditText)findViewById(R.id.username);
		// The hint is parsed from HTML so that it is rendered in small text.
		usernameField.setHint(Html.fromHtml("<small>Type your username/email</small>"));
		
		findViewById(R.id.reset).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The field's text is sent exactly as typed.
				requestPasswordReset(ResetPasswordActivity.this.usernameField.getText().toString());
			}
		});
	}
	
	private void requestPasswordReset(String username)
	{
		AuthDataSource.getInstance().resetPassword(username,
				new OnSuccess()
				{
					@Override
					public void onSuccess(final Object data)
					{
						ResetPasswordActivity.this.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								// On success, data carries either an error string for the username
								// field or null for an accepted reset. For example, a non-null
								// reply such as an unknown-user message is displayed as the
								// field's error.
								if (data != null)
								{
									ResetPasswordActivity.this.usernameField.setError((String)data);
								}
								else
								{
									ResetPasswordThanksDialog dialog = new ResetPasswordThanksDialog(ResetPasswordActivity.this);
									dialog.setOnOkClickListener(new View.OnClickListener()
									{
										@Override
										public void onClick(View v)
										{
											// OK starts a new LoginActivity on top of this screen.
											startActivity(new Intent(ResetPasswordActivity.this, LoginActivity.class));
										}
									});
									dialog.show();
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
						ResetPasswordActivity.this.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								new CustomAlertDialog(ResetPasswordActivity.this,"Error", errorMsg).show();
							}
						});
					}
				});
	}
}
