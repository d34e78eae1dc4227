/*
 * Mutable holder of a code, a title and two independent flags, hasBubble and red. Both flags are
 * false until set, and nothing here stops both being true.
 */
package com.obroto.bean;

/**
 * The red dot or bubble of a home card entry.
 */
public class HomeCardsRedDotBean {

    private String code;
    private String title;
    /**
     * Its getter is isHasBubble, following the field name.
     */
    private boolean hasBubble;
    private boolean red;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isHasBubble() {
        return hasBubble;
    }

    public void setHasBubble(boolean hasBubble) {
        this.hasBubble = hasBubble;
    }

    public boolean isRed() {
        return red;
    }

    public void setRed(boolean red) {
        this.red = red;
    }
}
