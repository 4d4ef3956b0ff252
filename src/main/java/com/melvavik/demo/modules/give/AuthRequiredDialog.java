/*
 * Modal dialog that tells the user giving requires signing in, titled with a resource string
 * followed by the name from the general settings. Its register, login and guest buttons each close
 * the dialog and open GiveActivity with a "method" extra naming the choice. When guest giving is
 * restricted, the guest button only closes the dialog.
 */
package com.melvavik.demo.modules.give;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.SettingsManger;

public class AuthRequiredDialog extends Dialog{

	private Context context;
	/**
	 * False unless set through the two-argument constructor.
	 */
	private boolean guestRestricted; 

	public AuthRequiredDialog(Context context)
	{
		super(context,R.style.DialogWindow);
		this.context = context;
	}

	public AuthRequiredDialog(Context context,boolean guestRestricted)
	{
		super(context,R.style.DialogWindow);
		this.guestRestricted = guestRestricted;
		this.context = context;
	}

	private void openGiveActivity(String method)
	{
		this.dismiss();
		Intent i = new Intent(context, GiveActivity.class);
		i.putExtra("method", method);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.give_startmenu_activity);

		String companyName = context.getResources().getString(R.string.auth_dialog_title) + " " 
				+ SettingsManger.getInstance().getGeneralSettings().getSettings().getChurchName();

		TextView title = (TextView) findViewById(R.id.tv_auth_title);
		title.setText(companyName);
		
		// The text resource is parsed as HTML, so its markup shows as styled text.
		Spanned tempSpannedText = Html.fromHtml(context.getResources().getString(R.string.auth_dialog_text2));
		
		TextView text2 = (TextView) findViewById(R.id.tv_auth_text2);
		text2.setText(tempSpannedText);
		
		findViewById(R.id.register).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				openGiveActivity("register");
			}
		});

		findViewById(R.id.login).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				openGiveActivity("login");
			}
		});

		findViewById(R.id.give_as_guest).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// A restricted guest gets no GiveActivity; the dialog just closes.
				if(!guestRestricted)
					openGiveActivity("guest");
				else AuthRequiredDialog.this.dismiss();
			}
		});
		
	}
}
