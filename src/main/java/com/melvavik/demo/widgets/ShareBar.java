/*
 * Places a horizontal bar of four equal-width share buttons, plus a small trigger label, along the
 * bottom of the layout. Each button reports its type, 1 to 4 in display order, to every listener.
 * The shown flag drives the toggle: showing hides the trigger and slides the bar up; hiding slides
 * it down and, when that ends, removes the bar and restores the trigger if enabled.
 */
package com.melvavik.demo.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar of share targets sliding in from the bottom: 1 Facebook, 2 Twitter, 3 e-mail, 4 SMS. A
 * small trigger toggles it unless setTriggerEnabled(false).
 */
public class ShareBar extends RelativeLayout {

	public interface OnShareListener {
		void OnShareClick(int type);
	}

	/**
	 * Order sets the reported type: index i becomes type i + 1.
	 */
	private static final String[] TARGETS = {"Facebook", "Twitter", "E-mail", "SMS"};

	private final List<OnShareListener> listeners = new ArrayList<OnShareListener>();
	private final LinearLayout bar;
	private final TextView trigger;
	private boolean shown;

	public ShareBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setBackgroundColor(0xE0202020);
		bar.setVisibility(GONE);
		for (int i = 0; i < TARGETS.length; i++) {
			// Captured per button so each click reports its own type.
			final int type = i + 1;
			TextView button = new TextView(context);
			button.setText(TARGETS[i]);
			button.setTextColor(Color.WHITE);
			button.setGravity(Gravity.CENTER);
			button.setPadding(0, pad, 0, pad);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					for (OnShareListener listener : listeners) {
						listener.OnShareClick(type);
					}
				}
			});
			// Zero width with weight 1 gives every button equal width.
			bar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		LayoutParams barParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		barParams.addRule(ALIGN_PARENT_BOTTOM);
		addView(bar, barParams);
		trigger = new TextView(context);
		trigger.setText("Share");
		trigger.setTextColor(Color.WHITE);
		trigger.setBackgroundColor(0xA0202020);
		trigger.setPadding(pad, pad / 2, pad, pad / 2);
		trigger.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (shown) {
					hideShareBar();
				} else {
					showShareBar();
				}
			}
		});
		LayoutParams triggerParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		triggerParams.addRule(ALIGN_PARENT_RIGHT);
		triggerParams.addRule(ALIGN_PARENT_BOTTOM);
		addView(trigger, triggerParams);
	}

	public void addOnShareListener(OnShareListener listener) {
		listeners.add(listener);
	}

	public void setTriggerEnabled(boolean enabled) {
		// The trigger stays hidden while the bar shows, even when enabled; the enabled state lets
		// hideShareBar restore it later.
		trigger.setVisibility(enabled && !shown ? VISIBLE : GONE);
		trigger.setEnabled(enabled);
	}

	public boolean isShowShareBar() {
		return shown;
	}

	public void showShareBar() {
		// Repeat calls return early, so an open bar is not animated again.
		if (shown) {
			return;
		}
		shown = true;
		trigger.setVisibility(GONE);
		bar.setVisibility(VISIBLE);
		bar.startAnimation(slide(1, 0));
	}

	public void hideShareBar() {
		if (!shown) {
			return;
		}
		shown = false;
		Animation out = slide(0, 1);
		out.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Checked again because showShareBar may run during the slide out; the bar must
				// then stay visible.
				if (!shown) {
					bar.setVisibility(GONE);
					trigger.setVisibility(trigger.isEnabled() ? VISIBLE : GONE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		bar.startAnimation(out);
	}

	private Animation slide(float from, float to) {
		// Offsets are fractions of the bar's own height: 1 is fully below its resting place, 0 is
		// in place.
		Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
		a.setDuration(300);
		return a;
	}
}
