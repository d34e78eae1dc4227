/*
 * Plain mutable value holder: the constructor sets three public fields, which are then written
 * directly with no range checks.
 */
package com.obroto.view.evaluate;

/**
 * A point on an icon's flight path, with the animation fraction it belongs to.
 */
public class Head {
    public int x;
    public int y;
    public float fraction;

    public Head(int x, int y, float fraction) {
        this.x = x;
        this.y = y;
        this.fraction = fraction;
    }
}
