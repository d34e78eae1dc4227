/*
 * Process-wide singleton that forwards every transition query to the AnimationType most recently
 * passed to setType. Before setType runs, or after it is given null, every method returns 0. The
 * field is a plain reference with no synchronisation, so it is read as whatever value the calling
 * thread sees.
 */
package com.hy.util.animation;

/**
 * The page transition animations in use: those of the AnimationType HyInit sets, or none (0).
 */
public class HyAnimationUtil {
    private static final HyAnimationUtil INSTANCE = new HyAnimationUtil();
    /**
     * Null until setType runs. Every getter checks it, so callers never need their own null check.
     */
    private AnimationType type;

    private HyAnimationUtil() {
    }

    public static HyAnimationUtil getInstance() {
        return INSTANCE;
    }

    public void setType(AnimationType type) {
        this.type = type;
    }

    public int fadeStay() {
        return type == null ? 0 : type.fadeStay();
    }

    public int slideInBottom() {
        return type == null ? 0 : type.slideInBottom();
    }

    public int slideInLeft() {
        return type == null ? 0 : type.slideInLeft();
    }

    public int slideInNone() {
        return type == null ? 0 : type.slideInNone();
    }

    public int slideInRight() {
        return type == null ? 0 : type.slideInRight();
    }

    public int slideInTop() {
        return type == null ? 0 : type.slideInTop();
    }

    public int slideOutBottom() {
        return type == null ? 0 : type.slideOutBottom();
    }

    public int slideOutLeft() {
        return type == null ? 0 : type.slideOutLeft();
    }

    public int slideOutNone() {
        return type == null ? 0 : type.slideOutNone();
    }

    public int slideOutRight() {
        return type == null ? 0 : type.slideOutRight();
    }

    public int slideOutTop() {
        return type == null ? 0 : type.slideOutTop();
    }
}
