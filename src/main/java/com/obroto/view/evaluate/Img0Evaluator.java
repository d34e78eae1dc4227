/*
 * Gives an animator a Head between two values, moving y in a straight line with the fraction while
 * x follows half the fraction squared, so x reaches only the midpoint at fraction 1.
 */
package com.obroto.view.evaluate;

import android.animation.TypeEvaluator;

/**
 * Describe:  上升加速 impl TypeEvaluator<Head>
 */
public class Img0Evaluator implements TypeEvaluator<Head> {

    @Override
    public Head evaluate(float fraction, Head startValue, Head endValue) {
        Head head = new Head(0, 0, fraction);
        //向上开始到最高点
        int y = (int) (startValue.y + (endValue.y - startValue.y) * fraction);
        //x 按 fraction 的平方变化，系数 0.5
        int x = (int) (startValue.x + fraction * fraction * 0.5 * (endValue.x - startValue.x));
        head.y = y;
        head.x = x;
        return head;
    }
}
