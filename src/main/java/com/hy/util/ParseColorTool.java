/*
 * Normalises a colour string in one static pass: trim whitespace, drop one leading "#", expand
 * three digits or rotate eight, then put "#" back. Strings of any other length pass through
 * unchanged, and null stays null.
 */
package com.hy.util;

/**
 * Turns a page's colour ("#rgb", "#rrggbb", "#rrggbbaa", "rrggbb") into the form
 * android.graphics.Color.parseColor reads ("#rrggbb" or "#aarrggbb").
 */
public class ParseColorTool {

    public static String parseColor(String color) {
        if (color == null) {
            return null;
        }
        String c = color.trim();
        if (c.startsWith("#")) {
            c = c.substring(1);
        }
        if (c.length() == 3) {
            // Each digit is doubled, so "#f0a" becomes "ff00aa".
            c = "" + c.charAt(0) + c.charAt(0) + c.charAt(1) + c.charAt(1) + c.charAt(2) + c.charAt(2);
        } else if (c.length() == 8) {
            // css order rrggbbaa -> android aarrggbb
            c = c.substring(6) + c.substring(0, 6);
        }
        return "#" + c;
    }
}
