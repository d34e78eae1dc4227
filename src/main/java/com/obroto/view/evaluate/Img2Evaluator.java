/*
 * Gives an animator a Head whose y moves in a straight line from start to end while x is always 0,
 * whatever x the inputs carry.
 */
package com.obroto.view.evaluate;

import android.animation.TypeEvaluator;

/**
 * Describe:  上升匀速 impl TypeEvaluator<Head>
 */
public class Img2Evaluator implements TypeEvaluator<Head> {

    @Override
    public Head evaluate(float fraction, Head startValue, Head endValue) {
        Head head = new Head(0, 0, fraction);
        //y 匀速变化，x 固定为 0
        int y = (int) (startValue.y + fraction * (endValue.y - startValue.y));
        head.y = y;
        head.x = 0;
        return head;
    }
}
