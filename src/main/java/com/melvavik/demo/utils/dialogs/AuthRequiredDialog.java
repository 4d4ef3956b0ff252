/*
 * Prompts the user to register or sign in, with a title made of the auth_dialog_title string, a
 * space and the church name from general settings. Register either opens a fixed partner sign-in
 * page in WebViewActivity, or fetches the registration services and then opens an external
 * registration page or RegisterStep1Activity. Login opens LoginActivity. Both in-app screens start
 * for result with the static LOGIN_REQ_CODE, so the host's onActivityResult must check that code.
 * The third button is relabelled Cancel and tells a BaseMenuActivity host that the selection was
 * cancelled.
 */
package com.melvavik.demo.utils.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.datasource.RegistrationDataSource;
import com.melvavik.demo.models.RegistrationServices;
import com.melvavik.demo.models.configuration.settings.menu.item.Item;
import com.melvavik.demo.modules.auth.LoginActivity;
import com.melvavik.demo.modules.auth.RegisterStep1Activity;
import com.melvavik.demo.modules.menu.BaseMenuActivity;
import com.melvavik.demo.modules.news.WebViewActivity;
import com.melvavik.demo.utils.DeviceUtils;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

public class AuthRequiredDialog extends Dialog {

	/**
	 * Static, so setRequestCode changes the code for every instance. It is read only when a button
	 * is clicked, not when the dialog is built.
	 */
	public static int LOGIN_REQ_CODE = 42;

	private final Activity activity;
	/**
	 * When true, Register skips the registration-services lookup and goes straight to the partner
	 * sign-in page.
	 */
	public boolean isForPartner = false;

	public AuthRequiredDialog(Activity activity) {
		super(activity, R.style.DialogWindow);
		this.activity = activity;
	}

	public AuthRequiredDialog(Activity activity, Item item) {
		super(activity, R.style.DialogWindow);
		this.activity = activity;
	}

	public AuthRequiredDialog(Activity activity, boolean isForPartner) {
		super(activity, R.style.DialogWindow);
		this.activity = activity;
		this.isForPartner = isForPartner;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.give_startmenu_activity);
		String churchName = SettingsManger.getInstance().getGeneralSettings()
				.getSettings().getChurchName();
		String title = activity.getResources().getString(
				R.string.auth_dialog_title)
				+ " " + churchName;
		((TextView) findViewById(R.id.tv_auth_title)).setText(title);
		findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each button dismisses first, so the prompt is gone whichever screen opens next.
				dismiss();
				if (isForPartner) {
					final Intent intent = new Intent(activity, WebViewActivity.class);
					String url = "https://sso.partner.example/login";
					intent.putExtra("url", url);
					activity.startActivity(intent);
				} else {
					RegistrationDataSource dataSource = new RegistrationDataSource();
					// The lookup sends device info and reports through the two callbacks. Both
					// callbacks switch to the UI thread with runOnUiThread before they start an
					// activity or show a dialog on the host.
					dataSource.getServices(
							DeviceUtils.getDeviceInfo(),
							new OnSuccess() {
								@Override
								public void onSuccess(final Object result) {
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											RegistrationServices services = (RegistrationServices) result;
											// Only the exact type "external" opens the
											// registration URL from the server. Any other value,
											// including null, uses the built-in registration flow.
											if ("external".equals(services.getIntegrationType())) {
												final Intent intent = new Intent(activity, WebViewActivity.class);
												intent.putExtra("url", services.getIntegrationRegUrl());
												activity.startActivity(intent);
											} else {
												activity.startActivityForResult(new Intent(activity, RegisterStep1Activity.class),
														LOGIN_REQ_CODE);
											}
										}
									});
								}
							},
							new OnFailure() {
								@Override
								public void onFailure(final String message) {
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											CustomAlertDialog dialog = new CustomAlertDialog(activity, "Error", message);
											dialog.show();
										}
									});
								}
							}
					);
				}
			}
		});
		findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				activity.startActivityForResult(new Intent(activity, LoginActivity.class), LOGIN_REQ_CODE);

			}
		});

		View tvAuthText4 = findViewById(R.id.tv_auth_text4);
		tvAuthText4.setVisibility(View.GONE);


		Button btn = (Button) findViewById(R.id.give_as_guest);
		btn.setText(activity.getResources().getString(R.string.cancel));
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a BaseMenuActivity host is told of the cancel; other hosts just see the
				// dialog close.
				if (activity instanceof BaseMenuActivity) {
					((BaseMenuActivity) activity)
							.onItemSelectonCancelled();
				}
				dismiss();
			}
		});

	}

	/**
	 * Returns this for chaining. For example, setRequestCode(7).show() makes Login and in-app
	 * Register start for result with 7.
	 */
	public AuthRequiredDialog setRequestCode(int code) {
		LOGIN_REQ_CODE = code;
		return this;
	}
}
