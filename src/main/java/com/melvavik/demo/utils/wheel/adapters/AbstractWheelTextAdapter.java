/*
 * Builds one item view per index for a wheel: it inflates itemResource, or when that is 0 creates
 * a centred single-line TextView, then fills its text view with getItemText from the subclass. A
 * passed convertView is reused instead of building a new view.
 */
package com.melvavik.demo.utils.wheel.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter that shows a text per item, in a layout (itemResource, with the text view
 * itemTextResource) or in a plain centred TextView when itemResource is 0.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;
	private int itemResource;
	private int itemTextResource;
	/**
	 * Text size in sp, applied only to the built-in TextView.
	 */
	private int textSize = 24;

	protected AbstractWheelTextAdapter(Context context) {
		this(context, 0, 0);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
	}

	public void setItemResource(int itemResource) {
		this.itemResource = itemResource;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Out-of-range indexes return null, which WheelView skips when drawing.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = convertView;
		if (view == null) {
			if (itemResource != 0) {
				view = LayoutInflater.from(context).inflate(itemResource, parent, false);
			} else {
				TextView text = new TextView(context);
				text.setTextColor(0xFF101010);
				text.setGravity(Gravity.CENTER);
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
				text.setLines(1);
				text.setPadding(0, 8, 0, 8);
				view = text;
			}
		}
		// With itemTextResource 0 the item view itself is used when it is a TextView; otherwise
		// the id is looked up inside it, and when none is found the text is left unset. A null
		// text is shown as empty.
		TextView textView = itemTextResource == 0 && view instanceof TextView ? (TextView) view
				: (TextView) view.findViewById(itemTextResource);
		if (textView != null) {
			CharSequence text = getItemText(index);
			textView.setText(text == null ? "" : text);
		}
		return view;
	}
}
