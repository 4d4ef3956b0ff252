/*
 * Thank-you dialog for a profile update, built on ThanksDialog with its own layout and the cancel
 * button hidden.
 */
package com.melvavik.demo.modules.auth;

import android.content.Context;

import com.melvavik.demo.R;
import com.melvavik.demo.utils.ThanksDialog;

public class UpdateProfileThanksDialog extends ThanksDialog {
public UpdateProfileThanksDialog(Context context) {
    super(context, R.layout.auth_update_profile_thanks_dialog_layout);
    setCancelButtonVisible(false);
}
}
