/*
 * Static helpers that fold FoldingMenuItem views in and out by animating each item's rotation
 * property between 90 degrees (edge-on) and 0 (flat) over 400 ms. The show and hide entry points
 * share three scheduling modes: all at once, each at a random delay under a second, or staggered
 * 30 ms apart. animateTouch grows an item's click-shadow view to the item's size and then hides
 * it. They use nineoldandroids animators and new Handler() posts, so callers must be on a thread
 * with a Looper, normally the UI thread.
 */
package com.melvavik.demo.modules.menu.folding_square_menu;

import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.melvavik.demo.modules.menu.folding_square_menu.view.FoldingMenuItem;

import java.util.List;
import java.util.Random;

public class CustomAnimations {

    public static final int ANIMATION_TYPE_SIMPLE = 0;
    public static final int ANIMATION_TYPE_CHAOS = 1;
    public static final int ANIMATION_TYPE_ONE_BY_ONE = 2;

    /**
     * The two rotation property names ObjectAnimator can drive for a fold.
     */
    public static String[] RORATIONS = {"rotationX", "rotationY"};

    /**
     * With ONE_BY_ONE, item i (counting from 0) starts after 30*(i+1) ms, so ten items start at
     * 30, 60 … 300 ms. CHAOS draws 0 to 999 ms per item, so the order is not kept. An unknown type
     * or an empty list schedules nothing.
     */
    public static void animateShownMenuItems(List<FoldingMenuItem> items, int type) {
        Random random = new Random();
        Handler handler = new Handler();
        int delay = 0;

        // The loop variable is final so the posted runnables can capture it.
        for (final FoldingMenuItem item : items) {
            switch (type) {
                case ANIMATION_TYPE_SIMPLE:
                    showItem(item);
                    break;
                case ANIMATION_TYPE_CHAOS:
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showItem(item);
                        }
                    }, random.nextInt(1000));
                    break;
                case ANIMATION_TYPE_ONE_BY_ONE:
                    delay += 30;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showItem(item);
                        }
                    }, delay);
                    break;
            }
        }
    }

    public static void animateTouch(FoldingMenuItem item) {
        final View view = item.getClickShadow();
     
        // The scale goes from 1 to the item's width and height in pixels, so a one-pixel-square
        // shadow view ends up exactly covering a 200 x 150 item.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "scaleX", 1f, item.getWidth());
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "scaleY", 1f, item.getHeight());

        animator1.setDuration(800);
        animator2.setDuration(800);

        animator1.setInterpolator(new AccelerateDecelerateInterpolator());
        animator2.setInterpolator(new AccelerateDecelerateInterpolator());

        AnimatorSet set = new AnimatorSet();
        set.play(animator1).with(animator2);
        // Invalidating the parent each frame redraws the area the growing shadow spreads into.
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ((View) view.getParent()).invalidate();
            }
        });
        // Only animator1 carries the listener; both animators have the same 800 ms duration and
        // finish together. A cancelled touch leaves the shadow visible.
        animator1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    public static void colorEvaluator() {
        ValueAnimator theAnim = new ValueAnimator();
        // Both ends are opaque white; with repeat count 1 and REVERSE the animation plays forward,
        // then back once, starting 300 ms in.
        theAnim.setIntValues(new int[]{0xffffffff, 0xffffffff});
        theAnim.setRepeatCount(1);
        theAnim.setRepeatMode(ValueAnimator.REVERSE);
        theAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        theAnim.setEvaluator(new ArgbEvaluator());
       
        theAnim.setCurrentPlayTime(300);
        // The update callback receives each evaluated colour but applies it to nothing.
        theAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator mTextColorAnimation) {
             
            }
        });
        theAnim.start();
    }

    public static void hideItem(FoldingMenuItem item) {
        // Rotating from 0 to 90 turns the item edge-on; unlike showItem, visibility is left
        // unchanged.
        ObjectAnimator animator = ObjectAnimator.ofFloat(item, item.getRotationOrientation(), 0, 90f);
        animator.setDuration(400);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    /**
     * Uses the same three scheduling modes and delays as animateShownMenuItems, but folds items
     * away.
     */
    public static void hideMenuItems(List<FoldingMenuItem> items, int type) {
        Random random = new Random();
        Handler handler = new Handler();
        int delay = 0;

        for (final FoldingMenuItem item : items) {
            switch (type) {
                case ANIMATION_TYPE_SIMPLE:
                    hideItem(item);
                    break;
                case ANIMATION_TYPE_CHAOS:
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideItem(item);
                        }
                    }, random.nextInt(1000));
                    break;
                case ANIMATION_TYPE_ONE_BY_ONE:
                    delay += 30;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideItem(item);
                        }
                    }, delay);
                    break;
                default:
                    break;
            }
        }
    }

    private static void showItem(FoldingMenuItem item) {
        // The item is made visible first so it appears edge-on at 90 degrees and unfolds to flat.
        item.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(item, item.getRotationOrientation(), 90f, 0f);
        animator.setDuration(400);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }
}
