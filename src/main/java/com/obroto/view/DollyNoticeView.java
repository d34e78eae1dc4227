/*
 * A rotating notice ticker: each string becomes a 28dp-tall yellow text line. Every 3000 ms the
 * flipper slides the next line in from the bottom while the previous one leaves through the top.
 * Rotation runs only once startFlipping is called or autoStart is enabled, and this class does
 * neither itself.
 */
package com.obroto.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obroto.dolly.R;
import com.obroto.utils.DollyUtils;

import java.util.List;

public class DollyNoticeView extends ViewFlipper {

 private Context mContext;
 private List<String> mNotices;

 public DollyNoticeView(Context context) {
  super(context);

  init(context);
 }

 public DollyNoticeView(Context context, AttributeSet attrs) {
  super(context, attrs);

  init(context);
 }


 private void init(Context context){

  mContext = context;
  setFlipInterval(3000);
  setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.spider_side_in_from_bottom));
  setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.spider_side_out_to_top));
 }


 public void addNotice(List<String> notices){

  // Keeps a reference to the caller's list and replaces all earlier lines. An empty list leaves
  // the flipper with no children.
  mNotices = notices;

  removeAllViews();

  for(int i=0; i<mNotices.size(); i++){

   TextView textView = new TextView(mContext);
   ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DollyUtils.dp2px(28));
   textView.setLayoutParams(layoutParams);
   textView.setGravity(Gravity.CENTER_VERTICAL);
   textView.setTextColor(Color.parseColor("#EBB000"));
   textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
   // Each line is tagged with its index in the list.
   textView.setTag(i);
   textView.setText(mNotices.get(i));

   addView(textView);

  }
 }


 private int dp2px(float dpValue){
  return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dpValue,mContext.getResources().getDisplayMetrics());
 }

}
