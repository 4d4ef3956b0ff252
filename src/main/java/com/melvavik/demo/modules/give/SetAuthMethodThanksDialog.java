/*
 * Thanks dialog shown after an authorization method is saved, using its own layout with the cancel
 * button hidden.
 */
package com.melvavik.demo.modules.give;

import android.content.Context;

import com.melvavik.demo.R;
import com.melvavik.demo.utils.ThanksDialog;

public class SetAuthMethodThanksDialog extends ThanksDialog {
    public SetAuthMethodThanksDialog(Context context) {
        super(context, R.layout.give_set_auth_method_thanks_dialog_layout);
        setCancelButtonVisible(false);
    }
}
