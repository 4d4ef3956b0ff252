/*
 * Supplies a wheel's item count and builds the view for an item index, optionally reusing
 * convertView.
 */
package com.melvavik.demo.utils.wheel.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
	int getItemsCount();

	View getItem(int index, View convertView, ViewGroup parent);
}
