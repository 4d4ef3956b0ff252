/*
 * Checks the user's existing giving credential before they may change how they authenticate. On
 * start it logs out, shows a progress panel and asks the data source which method is set. The
 * answer picks the password panel or the PIN calculator panel, or for "none" goes straight to
 * SelectAuthMethodActivity. Each submit goes through login, which verifies the credential remotely
 * and on success hands the method and credential to SelectAuthMethodActivity; a wrong credential
 * shows a message and the matching panel again. A RESULT_OK from that activity finishes this one.
 */
package com.melvavik.demo.modules.give;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
import com.melvavik.demo.widgets.NavigationBar;

public class AuthorizationActivity extends BaseActivity
{
	/**
	 * Request code for SelectAuthMethodActivity, matched in onActivityResult.
	 */
	public static final int REQUEST_CODE = 11;

	/**
	 * Last method passed to login, used to bring back its panel when the user returns without a
	 * successful result.
	 */
	private String checkedMethod;

	private void login(final String method, final String credential)
	{
		// Both input panels stay hidden behind the progress panel until the check answers; on
		// success they stay hidden while the next activity opens.
		showProgressTab();
		checkedMethod = method;
		GiveDataSource.getInstance().getLogin(method, credential, new OnSuccess()
		{
			@Override
			public void onSuccess(Object object)
			{
				// The data source reports the check result as a Boolean.
				boolean loginSuccess = (Boolean) object;
				if (loginSuccess)
				{
					openSelectAuthMethod(method, credential);
				}
				else
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							int resId;
							
							if ("password".equals(method))
							{
								resId = R.string.password_incorrect;
								showPasswordTab();
							}
							else
							{
								if ("pin".equals(method))
								{
									resId = R.string.pin_code_incorrect;
									showPinTab();
								}
								else
								{
									// Only "password" and "pin" are expected; any other method
									// reaching this branch throws on the UI thread.
									throw new RuntimeException();
								}
							}
							Toast.makeText(AuthorizationActivity.this, resId, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}, new OnFailure()
		{
			@Override
			public void onFailure(final String message)
			{
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Restores the input panel that showProgressTab hid, so the user can retry
						// after closing the error dialog.
						showTabFor(method);
						new CustomAlertDialog(AuthorizationActivity.this, "Error", message).show();						
					}
					
				});

			}
		});
	}

	/**
	 * Methods other than "password" and "pin" change nothing, leaving the progress panel visible.
	 */
	private void showTabFor(String method)
	{
		if ("password".equals(method))
		{
			showPasswordTab();
		}
		else if ("pin".equals(method))
		{
			showPinTab();
		}
	}

	private void openSelectAuthMethod(String method, String credential)
	{
		Intent intent = new Intent(AuthorizationActivity.this, SelectAuthMethodActivity.class);
		// The checked method and credential are passed on as "OldMethod" and "OldPass"; in the
		// "none" case both are null.
		intent.putExtra("OldMethod", method);
		intent.putExtra("OldPass", credential);
		startActivityForResult(intent, REQUEST_CODE);
	}
	
	/**
	 * Each of these three helpers leaves exactly one of the three containers visible.
	 */
	private void showProgressTab() {
		findViewById(R.id.password_tab_container).setVisibility(View.INVISIBLE);
		findViewById(R.id.pin_code_tab_container).setVisibility(View.INVISIBLE);
		findViewById(R.id.progress_tab_container).setVisibility(View.VISIBLE);

	}

	private void showPasswordTab()
	{
		findViewById(R.id.password_tab_container).setVisibility(View.VISIBLE);
		findViewById(R.id.pin_code_tab_container).setVisibility(View.INVISIBLE);
		findViewById(R.id.progress_tab_container).setVisibility(View.INVISIBLE);
	}

	private void showPinTab()
	{
		findViewById(R.id.password_tab_container).setVisibility(View.INVISIBLE);
		findViewById(R.id.pin_code_tab_container).setVisibility(View.VISIBLE);
		findViewById(R.id.progress_tab_container).setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE)
		{
			if (resultCode == RESULT_OK)
			{
				// The new method was set, so this screen closes as well; any other result returns
				// to the input panel of the method last tried.
				finish();
			}
			else
			{
				showTabFor(checkedMethod);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.give_authorization_layout);
		player = new CompactPlayer(this, R.id.main_container);

		// Stays up until getAuthorization answers and picks a panel.
		showProgressTab();
		
		// will logout at the very beginning
		GiveAuthUtils.logout();
		
		((NavigationBar) findViewById(R.id.title_bar)).setBackButtonOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});

		findViewById(R.id.password_reset_password).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(AuthorizationActivity.this, ResetAuthorizationActivity.class));
			}
		});

		findViewById(R.id.reset_pin_code).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(AuthorizationActivity.this, ResetAuthorizationActivity.class));
			}
		});
		
		// Besides "next", this button also submits the typed password for checking, so a change of
		// method starts with a check of the current one.
		findViewById(R.id.password_change_auth_method).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String password = ((EditText) findViewById(R.id.password)).getText().toString();
				login("password", password);
			}
		});
		
		findViewById(R.id.change_auth_method).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Always checks as "pin", using the CalculatorLayout input.
				final String credential = ((CalculatorLayout) findViewById(R.id.calculator)).getInput();
				login("pin", credential);
			}
		});

		
		GiveDataSource.getInstance().getAuthorization(new OnSuccess()
		{
			@Override
			public void onSuccess(final Object object)
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// The data source returns the configured method as a string.
						final String method = (String) object;

						if ("password".equals(method))
						{
							showPasswordTab();
							// The "next" listener is attached only once the method is known to be
							// "password".
							findViewById(R.id.next).setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									String password = ((EditText) findViewById(R.id.password)).getText().toString();
									login(method, password);
								}
							});

						}
						else
						{
							if ("pin".equals(method))
							{
								showPinTab();
								((CalculatorLayout) findViewById(R.id.calculator)).setOnOkButtonClickListener(new CalculatorLayout.OnOkButtonClickListener()
								{
									@Override
									public void onOkButtonClick(double value)
									{
										// The calculator returns a double; "%.0f" prints it with
										// no decimals, e.g. 1234.0 becomes "1234", and a
										// fractional value is rounded.
										String credential = String.format("%.0f", value);
										login(method, credential);
									}
								});
							}
							else
							{
								if ("none".equals(method))
								{
									// No credential exists yet, so no check is made and both
									// extras are null.
									openSelectAuthMethod(null, null);
								}
								else
								{
									// This runs inside the UI-thread Runnable, so an unknown
									// method crashes the activity.
									throw new RuntimeException("Unsupported authorization method " + method);
								}
							}
						}
					}
				});
			}

		}, new OnFailure()
		{
			@Override
			public void onFailure(final String message)
			{
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// No input panel is shown here, so only the progress panel remains behind
						// the error dialog.
						new CustomAlertDialog(AuthorizationActivity.this, "Error", message).show();						
					}
					
				});
			}
		});
		
		findViewById(R.id.btnHelpPin).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				new HelpDialog(AuthorizationActivity.this,R.string.help_give_pin_code_check).show();
			}
		});
		
		findViewById(R.id.btnHelpPass).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				new HelpDialog(AuthorizationActivity.this,R.string.help_give_password_check).show();
			}
		});
		
		
	}
}
