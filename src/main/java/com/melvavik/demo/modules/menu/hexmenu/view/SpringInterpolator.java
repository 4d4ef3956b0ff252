/*
 * A bounce curve that raises the input to the fifth power and then runs a decaying sine wave
 * around 1. With the defaults, v = 0 gives sin(-π/2)·1 + 1 = 0, and v = 1 gives sin(9.5π)·2^-8 + 1
 * ≈ 0.996.
 */
package com.melvavik.demo.modules.menu.hexmenu.view;

import android.view.animation.Interpolator;

public class SpringInterpolator implements Interpolator {

    private float mFactor = 0.2f;
    private float mTension = 8f;
    private float mBounciness = 2f;

    public SpringInterpolator() {
        this(0.2f);
    }

    public SpringInterpolator(float f) {
        this(f, 8f);
    }

    public SpringInterpolator(float f, float tension) {
        mFactor = f;
        mTension = tension;
    }

    @Override
    public float getInterpolation(float v) {
        // Bounce
        v = (float)Math.pow(v, 5);
        return (float)(Math.sin((v - mFactor / 4) * (2 * Math.PI) / mFactor) * Math.pow(2, - mTension * v) + 1);
    }
}
