/*
 * Eases a number from start to end with the fraction squared, so change is slow at first and
 * quickens toward the end.
 */
package com.obroto.view.evaluate;

import android.animation.TypeEvaluator;

/**
 * Describe:  点赞数字渐变的估值器，按 fraction 的平方加速变化
 */
public class ZanFloatEvaluator implements TypeEvaluator<Number> {

    @Override
    public Float evaluate(float fraction, Number startValue, Number endValue) {
        float num = startValue.floatValue();
        // Example: 0 to 100 at fraction 0.5 gives 25; fraction 1 gives exactly the end value.
        return num + (fraction * fraction) * (endValue.floatValue() - num);
    }
}
