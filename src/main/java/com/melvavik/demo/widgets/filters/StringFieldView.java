/*
 * Wraps a single-line EditText that fills the row's width and forwards each text change to the
 * base view's notifyFieldChanged.
 */
package com.melvavik.demo.widgets.filters;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Filter field with a text box; every edit is reported.
 */
public class StringFieldView extends BaseFilterView {

	private final EditText editText;

	public StringFieldView(Activity parent, OnFieldChangeListener listener) {
		super(parent, listener);
		editText = new EditText(parent);
		editText.setSingleLine(true);
		addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				notifyFieldChanged();
			}
		});
	}

	/**
	 * EditText.setText also fires the watcher, so text set from code notifies the listener too.
	 */
	public void setText(String text) {
		editText.setText(text);
	}
}
