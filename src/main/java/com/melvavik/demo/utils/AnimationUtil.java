/*
 * Runs a paired slide transition: the outgoing view translates by up to one view size while the
 * incoming view is made visible and moves into place, with the same duration and start offset for
 * both. Only the outgoing animation carries a listener, which hides that view with GONE when it
 * ends and forwards start and finish to the registered listener.
 */
package com.melvavik.demo.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.melvavik.demo.utils.interfaces.OnAnimationStateChangedListener;

/**
 * Slides one panel out and another in. Directions: 1 = close (slide down), 2 = open (slide up),
 * 3 = back (from the left), 4 = forward (from the right).
 */
public class AnimationUtil {

	private static final long DURATION = 300;

	private OnAnimationStateChangedListener listener;

	public AnimationUtil(Context context) {
	}

	public void setAnimationStateChangedListener(OnAnimationStateChangedListener listener) {
		this.listener = listener;
	}

	public void startTranslateAnimation(final View from, final View to, long startOffset, int direction) {
		// When both sides are the same view, nothing animates and no listener fires; the view is
		// only made visible.
		if (from == to) {
			if (to != null) {
				to.setVisibility(View.VISIBLE);
			}
			return;
		}
		boolean vertical = direction == 1 || direction == 2;
		float toFrom, fromTo;
		// Example, direction 2: the incoming view starts one height below (1) and ends at 0, while
		// the outgoing view goes from 0 to 0 and stays put. Direction 1 does the reverse: the
		// incoming view stays and the outgoing one slides down by one height. Direction 4 moves
		// the incoming view in from +1 width and the outgoing view out to -1. Direction 3, or any
		// other value, mirrors this.
		if (vertical) {
			toFrom = direction == 2 ? 1 : 0;
			fromTo = direction == 1 ? 1 : 0;
		} else {
			toFrom = direction == 4 ? 1 : -1;
			fromTo = -toFrom;
		}
		Animation out = translate(vertical, 0, fromTo, startOffset);
		out.setAnimationListener(listenerOf(from));
		if (to != null) {
			to.setVisibility(View.VISIBLE);
			to.startAnimation(translate(vertical, toFrom, 0, startOffset));
		}
		from.startAnimation(out);
	}

	private Animation.AnimationListener listenerOf(final View from) {
		return new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (listener != null) {
					listener.onAnimationStarted();
				}
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				from.setVisibility(View.GONE);
				if (listener != null) {
					listener.onAnimationFinished();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		};
	}

	private Animation translate(boolean vertical, float fromDelta, float toDelta, long startOffset) {
		int self = Animation.RELATIVE_TO_SELF;
		Animation a = vertical ? new TranslateAnimation(self, 0, self, 0, self, fromDelta, self, toDelta)
				: new TranslateAnimation(self, fromDelta, self, toDelta, self, 0, self, 0);
		a.setDuration(DURATION);
		a.setStartOffset(startOffset);
		return a;
	}
}
