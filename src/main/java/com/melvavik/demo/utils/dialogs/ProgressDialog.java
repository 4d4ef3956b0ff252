/*
 * Wraps the progress_dialog layout in a plain Dialog; callers show and dismiss it.
 */
package com.melvavik.demo.utils.dialogs;

import android.app.Dialog;
import android.content.Context;

import com.melvavik.demo.R;

public class ProgressDialog extends Dialog {
	public ProgressDialog(Context context) {
		super(context);
		setContentView(R.layout.progress_dialog);
	}
}
