/*
 * Draws an image with 4dp rounded corners and an optional text band across its bottom 21dp. onDraw
 * renders the image and band into an offscreen layer. It then masks that layer with a cached
 * rounded-rectangle bitmap using DST_IN, so everything outside the rounded shape becomes
 * transparent. setTag(String) sets the band text and redraws.
 */
package com.obroto.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.obroto.utils.DollyUtils;

public class TagImageView extends AppCompatImageView {
    private float distance;//baseline修正值
    private Rect tagRect = new Rect();
    /**
     * 宽度
     */
    private int width;
    /**
     * 高度
     */
    private int height;

    /**
     * 画笔工具
     */
    private Paint mPaint;
    /**
     * PorterDuffXfermode
     */
    private PorterDuffXfermode xfermode;

    /**
     * 圆角
     */
    private int radius = DollyUtils.dp2px(4);
    private RectF srcRect;
    private Rect bitmapDstRect;
    private Bitmap roundRectBitmap;

    private String tag="";

    public TagImageView(Context context) {
        this(context, null);
    }

    public TagImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        initView(context);
    }

    private void initView(Context context) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(DollyUtils.dp2px(14));

        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        // Offset from the vertical centre of the text to its baseline; with top -20 and bottom 5,
        // it is 25/2 - 5 = 7.5.
        distance = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
        srcRect = new RectF(0, 0, width, height);
        bitmapDstRect = new Rect(0, 0, width, height);
        tagRect = new Rect(0, height - DollyUtils.dip2px(21), width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An offscreen layer keeps DST_IN below acting only on this view's pixels, not on what the
        // parent canvas already holds.
        int saveCount = canvas.saveLayer(0, 0, width, height,
                mPaint, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);

        if (!TextUtils.isEmpty(tag)) {
            mPaint.setColor(Color.parseColor("#ddFE7310"));
            canvas.drawRect(tagRect, mPaint);
            mPaint.setColor(Color.WHITE);
            // Centres the text in the band: the centre y is height minus half of 21dp, using
            // integer division, plus distance to reach the baseline.
            canvas.drawText(tag, width / 2, height - DollyUtils.dip2px(21) / 2 + distance, mPaint);
        }


        // The mask is built once and reused. It is drawn scaled into bitmapDstRect, so a mask made
        // at an older size is stretched to the current one.
        if (roundRectBitmap == null || roundRectBitmap.isRecycled()) {
            roundRectBitmap = getDrawBitmap();
        }
        // DST_IN keeps layer pixels only where the mask is opaque, which cuts away the corners
        // outside the rounded rectangle.
        mPaint.setXfermode(xfermode);
        canvas.drawBitmap(roundRectBitmap, null, bitmapDstRect, mPaint);
        mPaint.setXfermode(null);
        canvas.restoreToCount(saveCount);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (roundRectBitmap != null && !roundRectBitmap.isRecycled()) {
            // Dropping the reference makes the next onDraw build a new mask.
            roundRectBitmap = null;
        }
    }

    /**
     * Overloads View.setTag(Object). A String argument resolves here and sets the band text, and
     * View's own tag is left unchanged.
     */
    public void setTag(String tag){
        this.tag=tag;
        invalidate();
    }

    private Bitmap getDrawBitmap() {
        // Mask size comes from getWidth and getHeight at first draw. The black fill only supplies
        // the opaque alpha that DST_IN reads.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        canvas.drawRoundRect(srcRect, radius, radius, paint);
        return bitmap;
    }

}
