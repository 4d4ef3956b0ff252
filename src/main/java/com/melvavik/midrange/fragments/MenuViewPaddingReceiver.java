/*
 * Declares a single callback that delivers a top padding value, with the parameter named px.
 */
package com.melvavik.midrange.fragments;

public interface MenuViewPaddingReceiver {
	void onPaddingTop(int px);
}
