/*
 * Maps progress to a decaying sine wave: 0 at input 0, overshooting to 1.25 at 0.2, and settling
 * near 1.
 */
package com.obroto.dialog;

import android.view.animation.Interpolator;

/**
 * 自定义插值器
 *
 */
public class DialogInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {//每帧调用
        return (float) (Math.pow(2, -10 * input) * Math.sin((input - 0.1F) * (2 * Math.PI) / 0.4f) + 1);
    }
}
