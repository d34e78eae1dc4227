/*
 * Supplies the animation resource ids for each page transition direction, plus a fade and a pair
 * for none. HyAnimationUtil forwards to the single instance that is set on it.
 */
package com.hy.util.animation;

/**
 * Animation resource ids for page transitions (0 = none).
 */
public interface AnimationType {

    int fadeStay();

    int slideInBottom();

    int slideInLeft();

    int slideInNone();

    int slideInRight();

    int slideInTop();

    int slideOutBottom();

    int slideOutLeft();

    int slideOutNone();

    int slideOutRight();

    int slideOutTop();
}
