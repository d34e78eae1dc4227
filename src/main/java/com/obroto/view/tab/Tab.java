/*
 * Holds one cell's bounds, title and selected flag. The bounds are fixed at construction, while
 * the title stays null and selected stays false until they are set.
 */
package com.obroto.view.tab;

/**
 * One cell of {@link TabLayout}: its bounds, title and selected flag.
 */
public class Tab {
    private int left;
    private int top;
    private int right;
    private int bottom;
    private String title;
    private boolean selected;

    public Tab(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public int getMiddle() {
        // Integer midpoint, rounded down for positive bounds: left 10 and right 25 give 17.
        return (left + right) / 2;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean contain(float x, float y) {
        // The left edge and both the top and bottom edges count as inside, but the right edge does
        // not, so two tabs sharing an x edge never both match.
        return x >= left && x < right && y >= top && y <= bottom;
    }
}
