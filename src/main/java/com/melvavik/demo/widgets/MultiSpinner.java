/*
 * Replaces the spinner's dropdown with a multi-choice dialog over a list of strings, keeping one
 * checked flag per item in selected. The dialog edits that array directly. OK cancels the dialog,
 * so any close runs onCancel, which rebuilds the single-entry adapter holding the summary text and
 * passes the array to the listener.
 */
package com.melvavik.demo.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.HashSet;
import java.util.List;

/**
 * Spinner that opens a multi-choice dialog; shows the checked items (or allText when all or
 * none are checked) and reports the choice when the dialog closes.
 */
public class MultiSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener,
		DialogInterface.OnCancelListener {

	public interface MultiSpinnerListener {
		void onItemsSelected(MultiSpinner spinner, boolean[] selected);
	}

	private List<String> items;
	private boolean[] selected;
	private String allText;
	private MultiSpinnerListener listener;

	public MultiSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setItems(List<String> items, List<String> selectedItems, String allText, MultiSpinnerListener listener) {
		this.items = items;
		this.allText = allText;
		this.listener = listener;
		selected = new boolean[items.size()];
		for (int i = 0; i < selected.length; i++) {
			// Null selectedItems checks every item; otherwise matching uses equals on the strings.
			selected[i] = selectedItems == null || selectedItems.contains(items.get(i));
		}
		refreshText();
	}

	public HashSet<String> getItemsWithMask(boolean[] mask) {
		HashSet<String> result = new HashSet<String>();
		// Stops at the shorter of mask and items.
		for (int i = 0; i < mask.length && i < items.size(); i++) {
			if (mask[i]) {
				result.add(items.get(i));
			}
		}
		return result;
	}

	@Override
	public Object getItemAtPosition(int position) {
		return items == null ? super.getItemAtPosition(position) : items.get(position);
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// Dialog index equals item index, since the dialog lists items in order.
		selected[which] = isChecked;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		refreshText();
		if (listener != null) {
			listener.onItemsSelected(this, selected);
		}
	}

	@Override
	public boolean performClick() {
		if (items == null) {
			return super.performClick();
		}
		new AlertDialog.Builder(getContext())
				.setMultiChoiceItems(items.toArray(new CharSequence[items.size()]), selected, this)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel rather than dismiss, so the OK path also reaches onCancel and the
						// listener.
						dialog.cancel();
					}
				})
				.setOnCancelListener(this)
				.show();
		return true;
	}

	private void refreshText() {
		StringBuilder text = new StringBuilder();
		int count = 0;
		for (int i = 0; i < selected.length; i++) {
			if (selected[i]) {
				if (count++ > 0) {
					text.append(", ");
				}
				text.append(items.get(i));
			}
		}
		// None checked and all checked both show allText: with items A, B, C, checking A and C
		// shows "A, C", while checking all three shows allText.
		String shown = count == 0 || count == selected.length ? allText : text.toString();
		// The adapter holds one entry, so the spinner shows only the summary.
		setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, new String[]{shown}));
	}
}
