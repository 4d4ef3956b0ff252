package com.melvavik.demo.modules.menu.folding_square_menu;

import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.e.a.a_2;
import com.e.a.c_2;
import com.e.a.d;
import com.e.a.k;
import com.e.a.o;
import com.melvavik.demo.modules.menu.folding_square_menu.view.FoldingMenuItem;

import java.util.List;
import java.util.Random;

public class CustomAnimations {

    public static final int ANIMATION_TYPE_SIMPLE = 0;
    public static final int ANIMATION_TYPE_CHAOS = 1;
    public static final int ANIMATION_TYPE_ONE_BY_ONE = 2;

    public static String[] RORATIONS = {"rotationX", "rotationY"};

    /**
     * SIMPLE starts every item at once, CHAOS starts each at a random 0-999 ms, and ONE_BY_ONE
     * starts them 30 ms apart. Any other type leaves the items untouched, and an empty list posts
     * nothing. The Handler uses the calling thread's looper, so call this from a looper thread.
     */
    public static void animateShownMenuItems(List<FoldingMenuItem> items, int type) {
        Random random = new Random();
        Handler handler = new Handler();
        int delay = 0;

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
                    // The delay grows before posting, so even the first item waits 30 ms. Ten
                    // items are posted at 30, 60 ... 300 ms.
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
     
        k animator1 = k.a(view, "scaleX", 1f, item.getHeight());
        k animator2 = k.a(view, "scaleY", 1f, item.getWidth());

        animator1.b(800);
        animator2.b(800);

        animator1.a(new AccelerateDecelerateInterpolator());
        animator2.a(new AccelerateDecelerateInterpolator());

        c_2 set = new c_2();
        set.a(animator1).a(animator2);
        // The parent is invalidated on every update so it redraws the shadow.
        animator1.a(new o.b_2() {
            @Override
            public void onAnimationUpdate(o animation) {
                ((View) view.getParent()).invalidate();
            }
        });
        // The shadow is shown from the start and hidden at the end. A cancel leaves it visible.
        animator1.a(new a_2.a_3() {
            @Override
            public void onAnimationStart(a_2 animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(a_2 animation) {
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(a_2 animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(a_2 animation) {

            }
        });
        set.a();
    }

    public static void colorEvaluator() {
        o theAnim = new o();
        theAnim.a(new int[]{0xffffffff, 0xffffffff});
        theAnim.a(1);
        theAnim.b(2);
        theAnim.a(new AccelerateDecelerateInterpolator());
        theAnim.a(new d());
       
        theAnim.c(300);
        theAnim.a(new o.b_2() {
            @Override
            public void onAnimationUpdate(o mTextColorAnimation) {
             
            }
        });
        theAnim.a();
    }

    public static void hideItem(FoldingMenuItem item) {
        k animator = k.a(item, item.getRotationOrientation(), 0, 90f);
        animator.b(400);
        animator.a(new AccelerateDecelerateInterpolator());
        animator.a();
    }

    /**
     * This follows the same delay rules as animateShownMenuItems.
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
        // hideItem never changes visibility, so showItem sets VISIBLE itself before turning the
        // item back from 90 to 0.
        item.setVisibility(View.VISIBLE);
        k animator = k.a(item, item.getRotationOrientation(), 90f, 0f);
        animator.b(400);
        animator.a(new AccelerateDecelerateInterpolator());
        animator.a();
    }
}
