/*
 * Callback at the end of an animation, telling whether it opened.
 */
package com.obroto.view;

public interface OnTopicAnimListener {
    void onAnimEnd(boolean toOpen);
}
