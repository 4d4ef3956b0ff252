/*
 * Plays a one-second animation on twelve bubble buttons and an exit button. Depending on the
 * constructor flag, the buttons either scatter outward while doubling in size, or fly in from
 * scattered spots while shrinking back to normal size. The constructor blocks cancelling and
 * clicks, then picks one of two builders. Each builder fills the same animation fields with its
 * own offsets, hooks an end callback onto shiftDownExit and calls startBubbleAnimations. That
 * method wraps the scale animation and at most one translation per button into an AnimationSet and
 * starts it. The dialog dismisses itself when shiftDownExit ends, and in the fly-in mode it also
 * finishes the owning activity.
 */
package com.melvavik.demo.registration;

import android.app.Activity;
import android.app.Dialog;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;

import com.melvavik.demo.R;

public class WelcomeDialog extends Dialog {
	/**
	 * Needed only by the fly-in mode, whose end callback finishes this activity.
	 */
	private Activity owner;
	/**
	 * These are the twelve bubbles, plus exitButton below. Each one gets its own AnimationSet in
	 * startBubbleAnimations, and the constructor makes all thirteen non-clickable.
	 */
	private Button bubbleOne;
	private Button bubbleTwo;
	private Button bubbleThree;
	private Button bubbleFour;
	private Button bubbleFive;
	private Button bubbleSix;
	private Button bubbleSeven;
	private Button bubbleEight;
	private Button bubbleNine;
	private Button bubbleTen;
	private Button bubbleEleven;
	private Button bubbleTwelve;
	private Button exitButton;

	/**
	 * A single instance is added to the set of every button, so all buttons grow or shrink on the
	 * same schedule.
	 */
	private Animation scaleAnim;
	private Animation alphaAnim;
	/**
	 * These translations are measured in multiples of the view's own size (RELATIVE_TO_SELF), so
	 * the same value moves a large button farther than a small one.
	 */
	private Animation driftLeft;
	private Animation driftRight;
	private Animation driftFarLeft;
	private Animation shiftRight;
	private Animation shiftLeftDown;
	private Animation shiftRightUp;
	private Animation shiftRightDown;
	private Animation shiftDownExit;
	private Animation shiftRightLower;
	private Animation shiftLeftLower;
	private Animation shiftFarLeft;
	private Animation shiftLeftUp;

	/**
	 * With forDismiss true the bubbles scatter outward and enlarge; with false they come in and
	 * shrink, and the owner activity is finished afterwards.
	 */
	public WelcomeDialog(Activity owner, boolean forDismiss) {
		super(owner, R.style.DialogWindow);
		// With cancelling off, the back key and outside touches leave the dialog up; in this class
		// it is dismissed only from the shiftDownExit end callback.
		setCancelable(false);

		this.owner = owner;
		bubbleOne.setClickable(false);
		bubbleTwo.setClickable(false);
		bubbleThree.setClickable(false);
		bubbleFour.setClickable(false);
		bubbleFive.setClickable(false);
		bubbleSix.setClickable(false);
		bubbleSeven.setClickable(false);
		bubbleEight.setClickable(false);
		bubbleNine.setClickable(false);
		bubbleTen.setClickable(false);
		bubbleEleven.setClickable(false);
		bubbleTwelve.setClickable(false);
		exitButton.setClickable(false);

		if (forDismiss) {
			buildDismissAnimations();
		} else {
			buildFinishAnimations();
		}

	}

	private void buildDismissAnimations() {
		alphaAnim = new AlphaAnimation(1, 0);

		// No pivot is given, so scaling happens about the view's top-left corner: each button
		// doubles in size, growing right and down.
		scaleAnim = new ScaleAnimation(1, 2, 1, 2);
		scaleAnim.setDuration(1000);

		// The arguments are fromX, toX, fromY, toY, so this one ends one width left and three
		// heights up from the resting spot.
		driftLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, -3);
		driftLeft.setDuration(1000);
		// Fill-after holds the end position once the animation stops; without it each button would
		// snap back to its resting spot before the dialog closes.
		driftLeft.setFillAfter(true);

		driftRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, -3);
		driftRight.setDuration(1000);
		driftRight.setFillAfter(true);

		driftFarLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -3, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -3);
		driftFarLeft.setDuration(1000);
		driftFarLeft.setFillAfter(true);

		shiftRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 3, Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, 0);
		shiftRight.setDuration(1000);
		shiftRight.setFillAfter(true);

		shiftRightUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 3, Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, -2);
		shiftRightUp.setDuration(1000);
		shiftRightUp.setFillAfter(true);

		shiftRightDown = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 3, Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, 3);
		shiftRightDown.setDuration(1000);
		shiftRightDown.setFillAfter(true);

		// A purely vertical move of two heights down; this is the animation that carries the
		// listener that ends the dialog.
		shiftDownExit = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, 2);
		shiftDownExit.setDuration(1000);
		shiftDownExit.setFillAfter(true);

		shiftRightLower = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 2, Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, 2);
		shiftRightLower.setDuration(1000);
		shiftRightLower.setFillAfter(true);

		shiftLeftLower = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -2, Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, 2);
		shiftLeftLower.setDuration(1000);
		shiftLeftLower.setFillAfter(true);

		shiftFarLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -5, Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, 0);
		shiftFarLeft.setDuration(1000);
		shiftFarLeft.setFillAfter(true);

		shiftLeftUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -5, Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, -3);
		shiftLeftUp.setDuration(1000);
		shiftLeftUp.setFillAfter(true);

		shiftLeftDown = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -5, Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, 3);
		shiftLeftDown.setDuration(1000);
		shiftLeftDown.setFillAfter(true);

		shiftDownExit.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// Every set lasts 1000 ms and all of them are started in the same pass, so the
				// other buttons finish at about the same moment.
				dismiss();

			}
		});

		// Must come after the assignments above, since it reads every animation field.
		startBubbleAnimations();
	}

	/**
	 * The reverse of the dismiss mode: each translation runs from an offset back to the resting
	 * spot (0, 0), and scale runs from 2 to 1, so the bubbles fly in and shrink.
	 */
	private void buildFinishAnimations() {
		alphaAnim = new AlphaAnimation(0, 1);

		scaleAnim = new ScaleAnimation(2, 1, 2, 1);
		scaleAnim.setDuration(1000);

		// Starts one width left and three heights up, then settles at rest.
		driftLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				-3, Animation.RELATIVE_TO_SELF, 0);
		driftLeft.setDuration(1000);
		driftLeft.setFillAfter(true);

		driftRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				-3, Animation.RELATIVE_TO_SELF, 0);
		driftRight.setDuration(1000);
		driftRight.setFillAfter(true);

		driftFarLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -3, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				-3, Animation.RELATIVE_TO_SELF, 0);
		driftFarLeft.setDuration(1000);
		driftFarLeft.setFillAfter(true);

		shiftRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 3, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, 0);
		shiftRight.setDuration(1000);
		shiftRight.setFillAfter(true);

		shiftRightUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 3, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				-2, Animation.RELATIVE_TO_SELF, 0);
		shiftRightUp.setDuration(1000);
		shiftRightUp.setFillAfter(true);

		shiftRightDown = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 3, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 3, Animation.RELATIVE_TO_SELF, 0);
		shiftRightDown.setDuration(1000);
		shiftRightDown.setFillAfter(true);

		shiftDownExit = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				2, Animation.RELATIVE_TO_SELF, 0);
		shiftDownExit.setDuration(1000);
		shiftDownExit.setFillAfter(true);

		// This one and shiftLeftLower start three widths out sideways, while their dismiss
		// versions end two widths out, so the inward and outward paths are not the same length.
		shiftRightLower = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 3, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				2, Animation.RELATIVE_TO_SELF, 0);
		shiftRightLower.setDuration(1000);
		shiftRightLower.setFillAfter(true);

		shiftLeftLower = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -3, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				2, Animation.RELATIVE_TO_SELF, 0);
		shiftLeftLower.setDuration(1000);
		shiftLeftLower.setFillAfter(true);

		shiftFarLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -5, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, 0);
		shiftFarLeft.setDuration(1000);
		shiftFarLeft.setFillAfter(true);

		shiftLeftUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -5, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				-3, Animation.RELATIVE_TO_SELF, 0);
		shiftLeftUp.setDuration(1000);
		shiftLeftUp.setFillAfter(true);

		shiftLeftDown = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -5, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				3, Animation.RELATIVE_TO_SELF, 0);
		shiftLeftDown.setDuration(1000);
		shiftLeftDown.setFillAfter(true);

		shiftDownExit.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				dismiss();
				// Finishes the owner activity right after the dialog is dismissed.
				owner.finish();
				// Passing zero for both enter and exit turns off the activity transition; this
				// call has to come right after finish to take effect.
				owner.overridePendingTransition(0, 0);

			}
		});
		startBubbleAnimations();
	}

	/**
	 * Every set holds the shared scaleAnim plus at most one translation. Calling setDuration on a
	 * set applies 1000 ms to its children, so all buttons move together. The true argument makes
	 * the children share the set's interpolator.
	 */
	private void startBubbleAnimations() {
		AnimationSet anim1 = new AnimationSet(true);
		anim1.addAnimation(alphaAnim);
		anim1.setDuration(1000);
		anim1.setFillAfter(true);

		AnimationSet anim2 = new AnimationSet(true);
		anim2.addAnimation(scaleAnim);
		anim2.addAnimation(driftFarLeft);
		anim2.setDuration(1000);
		anim2.setFillAfter(true);
		bubbleFour.startAnimation(anim2);

		AnimationSet anim3 = new AnimationSet(true);
		anim3.addAnimation(scaleAnim);
		anim3.addAnimation(driftLeft);
		anim3.setDuration(1000);
		anim3.setFillAfter(true);
		bubbleEleven.startAnimation(anim3);

		AnimationSet anim4 = new AnimationSet(true);
		anim4.addAnimation(scaleAnim);
		anim4.addAnimation(driftRight);
		anim4.setDuration(1000);
		anim4.setFillAfter(true);
		bubbleSix.startAnimation(anim4);

		AnimationSet anim5 = new AnimationSet(true);
		anim5.addAnimation(scaleAnim);
		anim5.setDuration(1000);
		anim5.setFillAfter(true);
		// bubbleTwelve gets no translation; it only scales in place about its top-left corner.
		bubbleTwelve.startAnimation(anim5);

		AnimationSet anim6 = new AnimationSet(true);
		anim6.addAnimation(scaleAnim);
		anim6.addAnimation(shiftRightUp);
		anim6.setDuration(1000);
		anim6.setFillAfter(true);
		bubbleFive.startAnimation(anim6);

		AnimationSet anim7 = new AnimationSet(true);
		anim7.addAnimation(scaleAnim);
		anim7.addAnimation(shiftRight);
		anim7.setDuration(1000);
		anim7.setFillAfter(true);
		bubbleTen.startAnimation(anim7);

		AnimationSet anim8 = new AnimationSet(true);
		anim8.addAnimation(scaleAnim);
		anim8.addAnimation(shiftFarLeft);
		anim8.setDuration(1000);
		anim8.setFillAfter(true);
		bubbleEight.startAnimation(anim8);

		AnimationSet anim9 = new AnimationSet(true);
		anim9.addAnimation(scaleAnim);
		anim9.addAnimation(shiftLeftUp);
		anim9.setDuration(1000);
		anim9.setFillAfter(true);
		bubbleTwo.startAnimation(anim9);

		AnimationSet anim10 = new AnimationSet(true);
		anim10.addAnimation(scaleAnim);
		anim10.addAnimation(shiftFarLeft);
		anim10.setDuration(1000);
		anim10.setFillAfter(true);
		// bubbleEight and bubbleThree share the same shiftFarLeft instance, so both travel five
		// widths horizontally.
		bubbleThree.startAnimation(anim10);

		AnimationSet anim11 = new AnimationSet(true);
		anim11.addAnimation(scaleAnim);
		anim11.addAnimation(shiftLeftDown);
		anim11.setDuration(1000);
		anim11.setFillAfter(true);
		exitButton.startAnimation(anim11);

		AnimationSet anim12 = new AnimationSet(true);
		anim12.addAnimation(scaleAnim);
		anim12.addAnimation(shiftLeftLower);
		anim12.setDuration(1000);
		anim12.setFillAfter(true);
		bubbleNine.startAnimation(anim12);

		AnimationSet anim13 = new AnimationSet(true);
		anim13.addAnimation(scaleAnim);
		anim13.addAnimation(shiftDownExit);
		anim13.setDuration(1000);
		anim13.setFillAfter(true);
		// This is the only set holding shiftDownExit, so bubbleSeven's animation is what closes
		// the dialog; moving that translation to another set moves the trigger with it.
		bubbleSeven.startAnimation(anim13);

		AnimationSet anim14 = new AnimationSet(true);
		anim14.addAnimation(scaleAnim);
		anim14.addAnimation(shiftRightLower);
		anim14.setDuration(1000);
		anim14.setFillAfter(true);
		bubbleOne.startAnimation(anim14);

	}

}
