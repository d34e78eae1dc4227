/*
 * Scales ViewPager pages down as they move away from the centre, never below a fixed lower bound.
 */
package com.obroto.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/*
 * 前一个，当前，后一个页面的position分别为-1,0,1，
 * 按position缩放页面，最小缩放到min_scale
 * */
public class MyGallyPageTransformer implements ViewPager.PageTransformer {

  private static final float min_scale = 0.85f;

  @Override public void transformPage(View view, float position) {

    // At position 0 the scale is 1, at 0.1 it is 0.9, and from an absolute position of 0.15 onward
    // it stays at 0.85; every branch below applies this same value to both axes.
    float scaleFactor = Math.max(min_scale, 1 - Math.abs(position));
    if (position < -1) {//画面左离开
      view.setScaleX(scaleFactor);
      view.setScaleY(scaleFactor);
    } else if (position < 0) {//左边位置
      view.setScaleX(scaleFactor);
      view.setScaleY(scaleFactor);
    } else if (position >= 0 && position < 1) {//当前位置
      view.setScaleX(scaleFactor);
      view.setScaleY(scaleFactor);
    } else if (position >= 1) {//画面右离开
      view.setScaleX(scaleFactor);
      view.setScaleY(scaleFactor);
    }
  }
}
