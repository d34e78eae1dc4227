package com.youth.banner.listener;

/**
 * Small working replacement for the youth banner (no registry serves it): a tap on the image at
 * position.
 */
public interface OnBannerListener {

    void OnBannerClick(int position);
}
