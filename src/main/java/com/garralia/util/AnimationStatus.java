/*
 * Holds one header's animation phase as one of the string constants, starting at none.
 * AnimationTool moves it through willShow to show, or through willHide to hide.
 */
package com.garralia.util;

/**
 * 动画状态
 *
 */

public class AnimationStatus {

    public static final String HIDE = "hide";

    public static final String SHOW = "show";

    public static final String WILL_HIDE = "willHide";

    public static final String WILL_SHOW = "willShow";

    public static final String NONE = "none";

    private String status = NONE;

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus(){
        return status;
    }
}
