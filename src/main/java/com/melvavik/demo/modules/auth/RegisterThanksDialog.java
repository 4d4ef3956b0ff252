/*
 * Provides a thanks dialog for completed registrations, built from its own layout with only the OK
 * button shown.
 */
package com.melvavik.demo.modules.auth;

import android.content.Context;

import com.melvavik.demo.R;
import com.melvavik.demo.utils.ThanksDialog;

public class RegisterThanksDialog extends ThanksDialog
{
	public RegisterThanksDialog(Context context)
	{
		super(context, R.layout.auth_register_thanks_dialog_layout);
		setCancelButtonVisible(false);
	}
}
