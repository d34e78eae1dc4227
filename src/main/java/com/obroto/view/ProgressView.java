/*
 * Draws a rounded download bar: a light background, centred text, and a gradient fill whose width
 * is progress times the view width. The text and the fill are drawn into an offscreen layer with
 * XOR, so where the fill covers the text, both are cleared and the background shows through as
 * letter shapes. updateProgress and updateShowText store the new values and trigger a redraw.
 * Size-dependent state, the gradient and the stored width and height, is set up in onSizeChanged
 * before any draw uses it.
 */
package com.obroto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.obroto.utils.DollyUtils;

public class ProgressView extends View {

    private int width, height;

    /**
     * Not clamped, so with a 200px width, 1.5 gives a 300px fill, which is clipped by the view
     * bounds.
     */
    private float progress = 0;// 0.0-1.0之间

    // 用于绘制图形的两个辅助画笔
    private Paint progressPaint;

    private Paint textPaint;
    private RectF processRect;
    private int radius;

    // 进度条上的文本
    private String showText = "下载";

    // 垂直方向文本位置的微调
    private float adjustHeight;



    private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.XOR);

    public ProgressView(Context context) {
        super(context);

        initView(context);
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        progressPaint = new Paint();

        textPaint = new Paint();
        textPaint.setTextSize(DollyUtils.dp2px(16));
        textPaint.setFakeBoldText(true);
        textPaint.setColor(Color.parseColor("#3F3F3F"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // top is negative and bottom positive, so their average is the offset from the baseline to
        // the middle of the glyphs. For example, top -20 and bottom 5 give -7.5, which places the
        // baseline 7.5px below the centre.
        adjustHeight = (fontMetrics.top + fontMetrics.bottom) / 2;

        radius = DollyUtils.dp2px(2);

        processRect = new RectF();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the offered sizes whatever the spec mode, so wrap_content fills all the space the
        // parent allows.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override 
    protected void onSizeChanged(int w, int h, int oldw, int oldh) { 
        super.onSizeChanged(w, h, oldw, oldh); 
        
        width = w;
        height = h;

        int colorStart = Color.parseColor("#FFCC33");
        int colorEnd = Color.parseColor("#FFAB41");
        // The gradient runs diagonally from (0,0) to (w,h), so it is rebuilt whenever the size
        // changes.
        progressPaint.setShader(new LinearGradient(0, 0, w, h, colorStart, colorEnd, Shader.TileMode.CLAMP));
    } 
     
    @Override 
    protected void onDraw(Canvas canvas) { 
        super.onDraw(canvas);

        // 先绘制一个圆角矩形作为背景
        textPaint.setColor(Color.parseColor("#FAFAFA"));
        processRect.left = 0;
        processRect.top = 0;
        processRect.right = width;
        processRect.bottom = height;
        canvas.drawRoundRect(processRect, radius, radius, textPaint);

        // The layer keeps the XOR blend limited to the text and the fill, so the background drawn
        // above is not cut away.
        int saveLayerCount = canvas.saveLayer(0, 0, width, height, textPaint, Canvas.ALL_SAVE_FLAG);
        // 绘制下载文字
        textPaint.setColor(Color.parseColor("#666666"));
        canvas.drawText(showText, width / 2, height / 2 - adjustHeight, textPaint);

        // 绘制进度条
        progressPaint.setXfermode(xfermode);
        processRect.left = 0;
        processRect.top = 0;
        // With a 300px width and progress 0.4, the fill ends at 120px.
        processRect.right = width * progress;
        processRect.bottom = height;
        canvas.drawRoundRect(processRect, radius, radius, progressPaint);
        // Cleared so the paint carries no blend mode outside this one draw.
        progressPaint.setXfermode(null);
        canvas.restoreToCount(saveLayerCount);
    } 

    /**
     * 更新进度条进度
     */
    public void updateProgress(float progress) {
        this.progress = progress;
        // invalidate schedules onDraw, so this call belongs on the UI thread.
        invalidate();
    }

    /**
     * Replaces the label and then redraws through updateProgress.
     */
    public void updateShowText(String text, float progress) {
        this.showText = text;

        updateProgress(progress);
    }
}
