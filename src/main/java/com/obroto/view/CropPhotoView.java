/*
 * Shows a bitmap beneath a dimmed overlay with a clear round or square window in the centre, and
 * lets the user drag it with one finger and pinch-zoom it with two. getCropBitmap then cuts out
 * the part under the window. Pan and zoom live in one Matrix that onDraw applies, and the first
 * draw after setBitmap shrinks the image to fit and centres it. The overlay comes from two
 * full-view bitmaps, an opaque window mask and a translucent shade, built once on the first draw
 * from the measured size and radius. They are combined so the shade survives only outside the
 * window, and getCropBitmap reuses the mask and srcRect, so it needs at least one draw beforehand.
 */
package com.obroto.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.obroto.dolly.R;
import com.obroto.utils.DollyUtils;
import com.hy.util.DensityUtils;

public class CropPhotoView extends View implements ScaleGestureDetector.OnScaleGestureListener {


    private Context mContext;

    /**
     * 图片在这个过程 1.bitmap -》srcBitmap 2.dstBitmap 3.dstBitmap ∩ srcBitmap
     */

    private Bitmap mainBitmap;//需要被剪裁的图片
    private Bitmap srcBitmap;//阴影区域那部分图片,隐藏不需要的图片
    private Bitmap dstBitmap; //圆形区域那部分图片

    private Rect srcRect;
    private RectF dstRect;

    private int width;
    private int height;

    private Paint mPaint;

    /**
     * SRC_OUT keeps the drawn source only where the layer underneath is transparent, so shade
     * painted over the window mask disappears inside the window.
     */
    private Xfermode SRC_OUT=new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);//生成阴影区域
    /**
     * SRC_IN keeps the source only where the layer underneath is opaque, so a snapshot drawn over
     * the mask survives only inside the window.
     */
    private Xfermode SRC_IN=new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);//生成裁剪图片


    private Matrix matrix;
    private ScaleGestureDetector scaleGestureDetector;

    private float maxScale;
    private float minScale;

    float[] matrixValue=new float[9];

    private float downX;
    private float downY;

    /**
     * Fit scale chosen by adjustBitmapLocation. It keeps its previous value (1 at start) when the
     * image already fits, and it also sets the lower zoom limit in onScale.
     */
    private float initScale=1f;

    /**
     * Half the side of the square crop window in pixels, and the circle's radius in round mode.
     */
    private int radius;

    /**
     * Set once the fit-and-centre step has run, and cleared by setBitmap so the next image is
     * fitted again.
     */
    private boolean hasAdjust=false;

    private boolean drawCircle=true;

    public CropPhotoView(Context context) {
        this(context,null);
    }

    public CropPhotoView(Context mContext, AttributeSet attrs) {
        this(mContext, attrs,0);
    }


    public CropPhotoView(Context mContext, AttributeSet attrs, int defStyleAttr) {
        super(mContext,attrs,defStyleAttr);

        this.mContext = mContext;

        // 获取自定义属性
        processAttrs(attrs);

        initView();

    }

    private void processAttrs(AttributeSet attrs) {
        // Attributes are read by index: 0 is the window radius (default 100dp), 1 the maximum zoom
        // (default 4) and 2 the minimum zoom (default 0.25). Round mode is always chosen here.
        TypedArray array = mContext.obtainStyledAttributes(attrs, R.styleable.CropPhotoView);
        if (array!=null){

            //获取剪裁框半径
            setRadius((int)array.getDimension(0, DollyUtils.dp2px(100)),true);


            //获取最大缩放倍数

            maxScale = array.getFloat(1, 4);

            //获取最小缩放倍数
            minScale=array.getFloat(2,0.25f);

        }

    }

    private void initView() {

        matrix = new Matrix();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(DollyUtils.dip2px(1));
        mPaint.setStyle(Paint.Style.STROKE);

        scaleGestureDetector = new ScaleGestureDetector(mContext, this);



    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The spec sizes are taken as-is whatever the measure mode, and all mask and crop geometry
        // derives from these two fields.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);


        setMeasuredDimension(width, height);

    }

    private float getScale(){
        // Only uniform scales and translations are ever posted, so the X scale entry equals the
        // current zoom.
        matrix.getValues(matrixValue);
        return matrixValue[Matrix.MSCALE_X];
    }

    //根据宽高适当的保持长宽比缩放图片
    private void adjustBitmapLocation() {
        // Runs once per loaded image, so later draws keep the user's pan and zoom.
        if (hasAdjust)
            return;

        int bitmapWidth = mainBitmap.getWidth();
        int bitmapHeight = mainBitmap.getHeight();

        // Only oversized images are shrunk, and the scale follows the side that overflows. For
        // example, a 2160x1440 image in a 1080x1920 view overflows only in width, so initScale is
        // 0.5.
        if (bitmapWidth>width&&bitmapHeight<=height){//宽大
            initScale=width*1.0f/bitmapWidth;

        }
        if (bitmapHeight>height&&bitmapWidth<=width){//高大
            initScale=height*1.0f/bitmapHeight;
        }

        // When both sides overflow, the smaller ratio makes the whole image fit.
        if (bitmapWidth>width&&bitmapHeight>height){


            initScale= Math.min(width*1.0f/bitmapWidth,height*1.0f/bitmapHeight);//取宽高比小的来计算缩放比例
        }


        matrix.postScale(initScale,initScale,0,0);

        // Continuing the example, the scaled image is 1080x720, so it moves by (0, 600) to sit in
        // the middle.
        matrix.postTranslate((width-bitmapWidth*initScale)/2f,(height-bitmapHeight*initScale)/2f);//平移使图片居中

        hasAdjust=true;
    }


    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        if (mainBitmap != null) {

            adjustBitmapLocation();

            canvas.drawBitmap(mainBitmap, matrix, mPaint);

        }


        //dstBitmap原始绘制,圆形区域图片

        if (dstRect==null){
            initDstBitmap();
        }


        if (srcRect== null) {
            initSrcBitmap();
        }


        // The offscreen layer makes SRC_OUT blend the shade against the mask alone rather than
        // against the photo already on the canvas. Restoring the layer then composites the result
        // over the photo.
        int sc = canvas.saveLayer(0, 0, width, height, mPaint, Canvas.ALL_SAVE_FLAG);

        canvas.drawBitmap(dstBitmap, 0, 0, mPaint);

        mPaint.setXfermode(SRC_OUT);

        canvas.drawBitmap(srcBitmap, srcRect, dstRect, mPaint);

        // mPaint is shared by every draw here and by getCropBitmap, so its blend mode has to be
        // cleared before the next use.
        mPaint.setXfermode(null);

        canvas.restoreToCount(sc);

        mPaint.setColor(Color.WHITE);

        if (drawCircle) {

            //绘制圆形区域外轮廓
            canvas.drawCircle(width / 2, height / 2, radius, mPaint);

        }else {


            // In square mode the outline spans the width minus a 32dp margin on each side, and
            // 2*radius vertically around the centre.
            int left = DensityUtils.dip2px(mContext,32);
            int top = height/2 - radius;
            int right = width - DensityUtils.dip2px(mContext,32);
            int bottom = height/2 + radius;

            //绘制矩形区域外轮廓
            canvas.drawRect(new RectF(left,top,right,bottom),mPaint);
        }


    }

    private void initSrcBitmap() {
        //画布大小
        srcRect = new Rect(0, 0, width, height);

        srcBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(srcBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        //设置阴影颜色、透明度
        paint.setColor(Color.parseColor("#a5000000"));

        // Fills the whole bitmap with the translucent black set just above, so the photo stays
        // visible but darkened outside the window.
        canvas.drawRect(srcRect, paint);
    }

    private void initDstBitmap() {
        // Both rects cover the whole view, so the shade is drawn 1:1. Their null state is what
        // triggers the one-time builds in onDraw.
        dstRect = new RectF(0, 0, width, height);

        /**
         * 以视图中心点为基准，向左、上、右、下各扩展radius得到剪裁区域
         */

        int left = width/2 - radius;
        int top = height/2 - radius;
        int right = width/2 + radius;
        int bottom = height/2 + radius;


        RectF rect = new RectF(left,top,right,bottom);

        dstBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dstBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);


        //处理矩形和圆形不同角的区别
        if (drawCircle){
            // A corner radius equal to half the side turns the 2*radius square into a circle.
            canvas.drawRoundRect(rect, radius, radius, paint);
        } else {
            canvas.drawRect(rect,paint);
        }



    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean isConsume = true;
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();

        int pointerCount = event.getPointerCount();

        // Two pointers go to the scale detector. Clearing the anchor means that after one finger
        // lifts, movement is ignored until a fresh ACTION_DOWN, instead of jumping from a stale
        // position.
        if (pointerCount == 2) {

            isConsume = scaleGestureDetector.onTouchEvent(event);

            downX = -1;
            downY = -1;

        }else {



            switch (action) {

                case MotionEvent.ACTION_DOWN:

                    downX = x;
                    downY = y;

                    break;


                case MotionEvent.ACTION_MOVE:

                    // -1 marks "no anchor", set after a pinch, an up or a cancel.
                    if (downX==-1||downY==-1) break;

                    float deltaX = downX - x;
                    float deltaY = downY - y;

                    // The image follows at half the finger's speed, so a 40px drag moves it 20px.
                    // The anchor then moves to the current point, so each event applies only its
                    // own increment.
                    matrix.postTranslate(-deltaX*0.5f, -deltaY*0.5f);
                    invalidate();

                    downX = x;
                    downY = y;

                    break;

                case MotionEvent.ACTION_CANCEL:

                case MotionEvent.ACTION_UP:

                    downX = -1;
                    downY = -1;


                    break;
            }
        }

        return isConsume;
    }


    // 捕获缩放手势
    @Override
    public boolean onScale(ScaleGestureDetector detector) {

        float mScale = getScale();

        float scaleFactor = detector.getScaleFactor();

        // Taking the smaller of the two lets a large image that was fitted below minScale still
        // zoom back out to its fit size.
        float curMinScale = Math.min(initScale, minScale);

        // Zooming in is allowed only below maxScale and zooming out only above the lower limit;
        // the factor is then clamped so the result lands exactly on the limit. For example, at 3.8
        // with a factor of 1.1 the product 4.18 exceeds 4, so the factor becomes 4/3.8 and the
        // zoom ends at 4.
        if ((mScale < maxScale && scaleFactor > 1.0f) || (mScale > curMinScale && scaleFactor < 1.0f)) {

            //在手势缩小时，缩小范围不能小于最小缩放倍数
            if (scaleFactor * mScale < curMinScale) {
                scaleFactor =curMinScale / mScale;
            }

            //在手势放大时，放大范围不能大于最大缩放倍数
            if (scaleFactor * mScale > maxScale) {
                scaleFactor = maxScale / mScale;
            }

            matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            invalidate();
        }

        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {

        // Returning true lets the detector keep delivering onScale for this gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }


    // 获取裁剪后的图片
    public Bitmap getCropBitmap() {


        // The drawing cache is a snapshot of the view as drawn, so it includes the overlay and
        // outline as well as the photo.
        buildDrawingCache();
        Bitmap bitmap = getDrawingCache();



        Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(resultBitmap);
        // 先画白色
        canvas.drawColor(Color.WHITE);
        // Inside the layer the snapshot is kept only where the mask is opaque. Elsewhere the layer
        // is transparent, so restoring it leaves the white background around the window.
        int sc = canvas.saveLayer(0, 0, width, height, mPaint, Canvas.ALL_SAVE_FLAG);
        //先画圆形区域
        canvas.drawBitmap(dstBitmap, 0, 0, mPaint);
        //设置交集
        mPaint.setXfermode(SRC_IN);
        //画裁剪后的图片
        canvas.drawBitmap(bitmap, srcRect, dstRect, mPaint);
        mPaint.setXfermode(null);
        canvas.restoreToCount(sc);

        //然后从这获取裁剪图

        Canvas clipCanvas;


        // RGB_565 has no alpha, so in round mode the corners outside the circle come out white.
        Bitmap clipBitmap = Bitmap.createBitmap(radius*2, radius*2, Bitmap.Config.RGB_565);

        clipCanvas = new Canvas(clipBitmap);

        // The centred 2*radius square is copied 1:1. For a 1080x1920 view with radius 300 it is
        // (240, 660, 840, 1260), giving a 600x600 result.
        Rect sourceRect = new Rect(width/2-radius,height/2-radius,width/2+radius,height/2+radius);

        RectF destionRect = new RectF(0,0,radius*2,radius*2);

        clipCanvas.drawBitmap(resultBitmap,sourceRect,destionRect,mPaint);



        return clipBitmap;
    }

    public void setBitmap(String path) {

        //重新加载图片并重置变换矩阵
        mainBitmap = BitmapFactory.decodeFile(path);

        // A fresh matrix discards the previous pan and zoom. If decodeFile could not decode the
        // file, mainBitmap is null and onDraw shows only the overlay.
        matrix = new Matrix();

        hasAdjust=false;
        invalidate();



    }

    public void setRadius(int radius,boolean drawCircle) {
        // The window mask is built from radius only on the first draw, while the outline and
        // getCropBitmap read it on every call.
        this.radius = radius;

        //判断是绘制圆形区域还是矩形区域
        this.drawCircle = drawCircle;

        invalidate();
    }


}
