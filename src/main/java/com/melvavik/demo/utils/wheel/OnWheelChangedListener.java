/*
 * Called by WheelView with the old and new item index when its current item changes.
 */
package com.melvavik.demo.utils.wheel;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
