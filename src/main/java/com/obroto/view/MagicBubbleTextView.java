/*
 * Text view that can paint an extra badge at its top-right corner: a small dot or a rounded bubble
 * holding short text. setShowCircle, setBubbleText and hide change which badge is shown, then
 * invalidate. onDraw draws the text view normally, then the dot, which takes precedence, or else
 * the bubble when its text is non-empty. Dot, bubble and bubble text share one Paint, so each draw
 * sets its color first.
 */
package com.obroto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.obroto.utils.DollyUtils;

/**
 * 角标，我们的业务是气泡
 */
public class MagicBubbleTextView extends AppCompatTextView {

    /**
     * Offset of the bubble's bottom-left origin from the view's right and top edges; the bubble
     * extends bubbleWidth to the right of that point and BUBBLE_HEIGHT above it.
     */
    public final static int INTER_WIDTH = DollyUtils.dip2px(16);
    public final static int INTER_HEIGHT = DollyUtils.dip2px(5);

    private Paint mPaint;
    public static final int BUBBLE_HEIGHT = DollyUtils.dip2px(16);
    public static final int BUBBLE_RADIUS = DollyUtils.dip2px(8);

    private int bubbleWidth;
    private Path mPath;
    private RectF circleRectF;
    private float distance;
    private String bubbleText = "";

    private boolean showCircle = false;


    public MagicBubbleTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public MagicBubbleTextView(Context context) {
        this(context, null);
    }

    public MagicBubbleTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void initView(Context context){
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.parseColor("#FF6633"));
        mPaint.setTextSize(DollyUtils.dp2px(9));
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        // Baseline offset that centers text on a y value: with top -10 and bottom 3, distance is
        // 13 / 2 - 3 = 3.5, so the glyph box spans -6.5 to 6.5 around it.
        distance = (metrics.bottom-metrics.top)/2-metrics.bottom;
        // Text width plus one and a half radii; with a 16 px radius and text 20 px wide this gives
        // 44 px.
        bubbleWidth = (int) (mPaint.measureText(bubbleText) + BUBBLE_RADIUS * 1.5);
        mPath = new Path();
        circleRectF = new RectF();
    }

    public void start() {
        // Grows from zero to full size over 2 s, pivoting on the left-bottom corner, and briefly
        // overshoots full size.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1f);
        scaleAnimation.setDuration(2000);
        scaleAnimation.setInterpolator(new OvershootInterpolator());
        startAnimation(scaleAnimation);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(showCircle){
            mPaint.setColor(Color.parseColor("#FF6633"));
            // Dot of radius 3 dp centered 3 dp in from the top and right edges, so it touches
            // both.
            canvas.drawCircle(getWidth()-DollyUtils.dp2px(3),DollyUtils.dip2px(3),DollyUtils.dp2px(3),mPaint);
        }else if(!TextUtils.isEmpty(bubbleText)){
            drawBubbleBackground(canvas);
        }
    }

    private void drawBubbleBackground(Canvas canvas){
        int width = getWidth();
        canvas.save();
        canvas.translate(width-INTER_WIDTH,INTER_HEIGHT);
        mPaint.setColor(Color.parseColor("#FD6728"));
        //矩形的顶角
        mPath.reset();
        // The path is the bubble without its rounded parts: a square bottom-left corner, a step at
        // x = radius, and a straight edge at bubbleWidth - radius. The arcs below fill the
        // top-left quarter and the right half-circle.
        mPath.moveTo(0, 0);
        mPath.lineTo(0, -BUBBLE_RADIUS);
        mPath.lineTo(BUBBLE_RADIUS, -BUBBLE_RADIUS);

        mPath.lineTo(BUBBLE_RADIUS, -BUBBLE_HEIGHT);
        mPath.lineTo(bubbleWidth - BUBBLE_RADIUS, -BUBBLE_HEIGHT);
        mPath.lineTo(bubbleWidth - BUBBLE_RADIUS, 0);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
        //左上角原点
        circleRectF.left = 0;
        circleRectF.top = -BUBBLE_HEIGHT;

        circleRectF.right = BUBBLE_HEIGHT;
        circleRectF.bottom = 0;
        // Quarter from 180 to 270 degrees around (radius, -radius) rounds the top-left corner.
        canvas.drawArc(circleRectF,180,90,true,mPaint);

        //右上角原点
        circleRectF.left = bubbleWidth-BUBBLE_HEIGHT;
        circleRectF.top = -BUBBLE_HEIGHT;

        circleRectF.right = bubbleWidth;
        circleRectF.bottom = 0;
        // Half-circle from -90 sweeping 180 degrees closes the right end.
        canvas.drawArc(circleRectF,-90,180,true,mPaint);
        //画字
        drawBubbleText(canvas);
        canvas.restore();
    }

    private void drawBubbleText(Canvas canvas){
        canvas.save();
        // Moves to the bubble's center; with center alignment and the distance baseline, the text
        // is centered both ways.
        canvas.translate(bubbleWidth / 2, -BUBBLE_RADIUS);
        mPaint.setColor(Color.WHITE);
        canvas.drawText(bubbleText, 0, distance, mPaint);
        canvas.restore();
    }

    public void setShowCircle(boolean showCircle){
        this.showCircle = showCircle;
        invalidate();
    }

    public void setBubbleText(String text){
        // Null is treated as empty, which hides the bubble. Any call also turns the dot off.
        if (text == null) {
            text = "";
        }
        showCircle = false;
        bubbleText = text;
        bubbleWidth = (int) (mPaint.measureText(text) + BUBBLE_RADIUS * 1.5);
        invalidate();
    }


    public void hide() {
        showCircle = false;
        bubbleText = "";
        invalidate();
    }
}
