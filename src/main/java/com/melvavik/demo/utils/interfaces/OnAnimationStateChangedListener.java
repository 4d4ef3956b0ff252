/*
 * Pair of callbacks bracketing an animation: one when it starts, one when it finishes.
 */
package com.melvavik.demo.utils.interfaces;

public interface OnAnimationStateChangedListener {
    void onAnimationStarted();

    void onAnimationFinished();
}
