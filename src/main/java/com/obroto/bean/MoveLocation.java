/*
 * Three public, non-final fields are filled by the only constructor, and callers may still
 * overwrite them afterwards.
 */
package com.obroto.bean;

/**
 * Where a floating view was moved to.
 */
public class MoveLocation {

    public int x;
    public int y;
    public String tag;

    public MoveLocation(int x, int y, String tag) {
        this.x = x;
        this.y = y;
        this.tag = tag;
    }
}
