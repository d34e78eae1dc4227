package com.selleren;

import com.obroto.dolly.R;
import com.hy.util.animation.AnimationType;

/**
 * Supplies animation resource ids for each transition direction. It is the default animation type
 * in SelleRenInit.Build. The "None" directions return 0, which is never a valid Android
 * resource id.
 */
public class AnimationTypeImpl implements AnimationType {
    @Override
    public int fadeStay() {
        return R.anim.spider_fade_stay;
    }

    @Override
    public int slideInBottom() {
        return R.anim.spider_side_in_from_bottom;
    }

    @Override
    public int slideInLeft() {
        return R.anim.spider_slide_in_left;
    }

    @Override
    public int slideInNone() {
        return 0;
    }

    @Override
    public int slideInRight() {
        return R.anim.spider_slide_in_right;
    }

    @Override
    public int slideInTop() {
        return R.anim.spider_side_in_from_top;
    }

    @Override
    public int slideOutBottom() {
        return R.anim.spider_side_out_to_bottom;
    }

    @Override
    public int slideOutLeft() {
        return R.anim.spider_slide_out_left;
    }

    @Override
    public int slideOutNone() {
        return 0;
    }

    @Override
    public int slideOutRight() {
        return R.anim.spider_slide_out_right;
    }

    @Override
    public int slideOutTop() {
        return R.anim.spider_side_out_to_top;
    }
}
