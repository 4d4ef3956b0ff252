/*
 * Card variant of the billing form: it supplies Payment.Method.CARD to the shared base activity
 * and logs the fields it is given once they load.
 */
package com.melvavik.demo.modules.give;

import android.util.Log;

import com.melvavik.demo.models.give.Field;
import com.melvavik.demo.models.give.Payment;

import java.util.List;

public class BillingInformationCardActivity extends BillingInformationMethodActivity {

	@Override
	protected void onFieldsLoaded(List<Field> fields) {
		Log.d("CardInfoActivity", "init fields:"+fields);
	}

	@Override
	protected Payment.Method getMethod() {
		return Payment.Method.CARD;
	}

}
