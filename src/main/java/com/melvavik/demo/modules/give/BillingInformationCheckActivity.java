/*
 * Check variant of the billing form: it supplies Payment.Method.CHECK to the shared base activity
 * and does nothing when its fields load.
 */
package com.melvavik.demo.modules.give;

import com.melvavik.demo.models.give.Field;
import com.melvavik.demo.models.give.Payment;

import java.util.List;

public class BillingInformationCheckActivity extends BillingInformationMethodActivity {
	

	@Override
	protected void onFieldsLoaded(List<Field> fields) {
	}

	@Override
	protected Payment.Method getMethod() {
		return Payment.Method.CHECK;
	}

	
}
