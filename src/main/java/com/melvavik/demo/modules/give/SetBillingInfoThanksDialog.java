/*
 * Thanks dialog built on the billing-info layout with the cancel button hidden; the constructor
 * does all of its setup.
 */
package com.melvavik.demo.modules.give;

import android.content.Context;

import com.melvavik.demo.R;
import com.melvavik.demo.utils.ThanksDialog;

public class SetBillingInfoThanksDialog extends ThanksDialog {
    public SetBillingInfoThanksDialog(Context context) {
        super(context, R.layout.give_set_billing_info_thanks_dialog_layout);
        setCancelButtonVisible(false);
    }
}
