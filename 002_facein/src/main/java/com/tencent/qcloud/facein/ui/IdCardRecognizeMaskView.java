/*
 * Draws an overlay for ID-card capture: a dimmed full-screen shape with a rounded-rectangle hole,
 * a card outline bitmap inside the hole, an optional hint text, and, in the auto-recognition
 * patterns, a scan line swept across the hole by a ValueAnimator. changePattern stores the pattern
 * (0 to 5) and recomputes the hole from the screen size. For patterns 4 and 5, onDraw instead
 * decodes the image at faceImagePath or backImagePath and draws it into the hole. The constructor
 * calls changePattern(0), so a new view starts in front-side auto recognition with the animation
 * running, and getMaskViewRect tells callers where the card frame is.
 */
package com.tencent.qcloud.facein.ui;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.tencent.qcloud.facein.R;
import com.tencent.qcloud.facein.tools.ScreenUnitHelper;
import com.tencent.qcloud.network.logger.QCloudLogger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ID card recognition mask view
 */

public class IdCardRecognizeMaskView extends View {
    // Logger
    private Logger logger = LoggerFactory.getLogger(IdCardRecognizeMaskView.class);
    /*
    context 上下文
     */
    private Context context;
    /*
    0:正面自动识别
    1:反面自动识别
    2:正面拍照
    3:反面拍照
    4:显示正面图片
    5:显示反面图片
     */
    private int pattern;
    /*
    自动识别提示
     */
    private boolean showTip;
    /*
    屏幕信息
     */
    private int screenWidthInPixel;
    /**
     * Screen size comes from the display metrics, not from the view's measured size, so all
     * geometry assumes the view fills the screen.
     */
    private int screenHeightInPixel;
    private float screenDensity;

    /**
     * Draws all bitmaps; onDraw resets its xfermode to null after each frame.
     */
    private Paint mPaint;
    private Paint mAreaPaint;
    /**
     * The hole's height is rate/(rate+2) of the screen height: 5 gives 5/7, and 4 gives 2/3.
     */
    private float rate;
    /*
    Mask view rectangle
     */
    private RectF maskViewRect;
    /*
    Mode - porterDuffXfermode
     */
    private PorterDuff.Mode mode = PorterDuff.Mode.SRC_OVER;
    private Xfermode xfermode;

    private Bitmap faceMaskView;
    private Bitmap nationMaskView;
    private RectF scanViewRect;
    private Bitmap scanView;
    private ValueAnimator scanAnimation;
    private Path maskPath;
    private Paint textPaint;
    /**
     * The fraction of screen height by which the frame is moved upward; it is non-zero only for
     * the display patterns.
     */
    private float moveTopRate;
    /**
     * The scan line's current left x, written by the animator on each frame and read by onDraw.
     */
    private float scanX;
    private int scanViewWidth;
    /**
     * Reused by onDraw for bounds-only decodes, which read the image width without loading any
     * pixels.
     */
    private BitmapFactory.Options fileSizeOptions;
    private String faceImagePath;
    private String backImagePath;

    public IdCardRecognizeMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // All three bitmaps are decoded once here and reused on every draw.
        faceMaskView = BitmapFactory.decodeResource(getResources(), R.mipmap.bg01);
        nationMaskView = BitmapFactory.decodeResource(getResources(), R.mipmap.bg02);
        scanView = BitmapFactory.decodeResource(getResources(), R.mipmap.scan01);
        xfermode = new PorterDuffXfermode(mode);
        textPaint = new Paint();
        textPaint.setTextSize(ScreenUnitHelper.dip2px(context, 16));
        textPaint.setColor(Color.WHITE);
        //Obtain screen information
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidthInPixel = dm.widthPixels;
        screenHeightInPixel = dm.heightPixels;
        screenDensity = dm.density;
        QCloudLogger.debug(logger, "screenWidthInPixel = {}, screenHeightInPixel = {}", screenWidthInPixel, screenHeightInPixel);
        // Outer mask paint.
        mAreaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAreaPaint.setColor(Color.BLACK);
        mAreaPaint.setStyle(Paint.Style.FILL);
        // Alpha 180 of 255 dims the preview outside the hole without hiding it.
        mAreaPaint.setAlpha(180);
        maskPath = new Path();
        fileSizeOptions = new BitmapFactory.Options();
        fileSizeOptions.inJustDecodeBounds = true;
        pattern = 0;
        changePattern(pattern);
    }

    /**
     * Update the mask view according to mode.
     * @param pattern 0:身份证正面自动识别
     *                1:身份证反面自动识别
     *                2:身份证正面拍照
     *                3:身份证反面拍照
     *                4:显示身份证正面图片
     *                5:显示身份证反面图片
     */
    public void changePattern(int pattern) {
        this.pattern = pattern;
        // The capture patterns use a larger frame with a translucent surround; the display
        // patterns use a smaller, raised frame with an opaque surround.
        if (pattern == 0 || pattern == 1 || pattern == 2 || pattern == 3) {
            rate = 5;
            moveTopRate = 0;
            mAreaPaint.setAlpha(180);
        } else {
            rate = 4;
            moveTopRate = 0.1f;
            mAreaPaint.setAlpha(255);
        }
        this.showTip = true;
        // Worked example for a 1920x1080 screen in pattern 0: height = (int)(1080*5/7) = 771,
        // width = 771*1121/707 = 1222, left = 349, top = 154. In pattern 4: moveTop = 108, height
        // = 720, width = 1141, left = 389, and the rect top is 180 - 108 = 72.
        int moveTop = (int) (moveTopRate * screenHeightInPixel);
        // Max height in pixels.
        int height = (int) (screenHeightInPixel * rate / (rate + 2));
        // Max width in pixels.
        int width = height * 1121 / 707;
        // Top-left position in pixels.
        int left = (screenWidthInPixel - width) / 2;
        int top = (screenHeightInPixel - height) / 2;
        // moveTop shifts only maskViewRect; scanViewRect below uses the unshifted top.
        maskViewRect = new RectF(left, top - moveTop, left + width, top + height -moveTop);
        QCloudLogger.debug(logger, "left = {}, top = {}, right = {}, bottom = {}", maskViewRect.left, maskViewRect.top, maskViewRect.right, maskViewRect.bottom);
        // The scan line is 3 dp wide, converted to pixels, and onDraw uses this same width.
        scanViewWidth = ScreenUnitHelper.dip2px(context, 3);
        scanViewRect = new RectF(left, top, left + scanViewWidth, top + height);
        QCloudLogger.debug(logger, "left = {}, top = {}, right = {}, bottom = {}", scanViewRect.left, scanViewRect.top, scanViewRect.right, scanViewRect.bottom);
        maskPath.reset();
        // The inner rectangle runs counter-clockwise and the outer one clockwise. Under the
        // default winding fill rule their winding numbers cancel inside the card, so filling the
        // path dims only the area around the hole. The corner radius is 1/15 of the frame height.
        maskPath.addRoundRect(maskViewRect, maskViewRect.height()/15, maskViewRect.height()/15, Path.Direction.CCW);
        maskPath.addRect(0, 0, screenWidthInPixel, screenHeightInPixel, Path.Direction.CW);
        // Only patterns 0 and 1 animate. Other patterns drop the animator, and onDraw draws a scan
        // line only while one exists.
        if (pattern == 0 || pattern == 1) {
            startAnimation();
        } else {
            stopAnimation();
            scanAnimation = null;
        }
        invalidate();
    }

    /**
     * The current mask view Rect
     * @return RectF
     */
    public RectF getMaskViewRect() {
        return maskViewRect;
    }

    /*
     * Start scanning line painting.
     */
    public void startAnimation() {
        // Each call builds a new animator; an earlier one that is still running is cancelled first.
        stopAnimation();
        initAnimation();
    }

    /*
     * Cancel scanning line paint.
     */
    public void stopAnimation() {
        if (scanAnimation != null) {
            scanAnimation.cancel();
        }
    }

    /*
     * Remove the scan animation
     */
    public void removeScanAnimation() {
        stopAnimation();
        // Clearing the reference stops onDraw from drawing a frozen scan line at the last scanX.
        scanAnimation = null;
        invalidate();
    }

    public void setShowTip(boolean isShow) {
        showTip = isShow;
        invalidate();
    }

    /**
     * Only maskViewRect changes here: maskPath and scanViewRect keep the geometry of the last
     * changePattern, and the upward shift from moveTopRate is not applied.
     */
    public void resize(float rate) {
        this.rate = rate;
        int height = (int) (screenHeightInPixel * rate / (rate + 2));
        int width = height * 1121 / 707;
        int left = (screenWidthInPixel - width) / 2;
        int top = (screenHeightInPixel - height) / 2;
        maskViewRect = new RectF(left, top, left + width, top + height);
        invalidate();
    }

    /**
     * Initializing animation.
     */
    private void initAnimation() {
        // Animates from the current frame's left edge to its right edge, so it must be built after
        // maskViewRect is set.
        scanAnimation = ValueAnimator.ofFloat(maskViewRect.left, maskViewRect.right);
        Log.i("TAG", "left = " + maskViewRect.left + ", top = " + maskViewRect.top + ", right = " + maskViewRect.right + ", botton = " + maskViewRect.bottom);
        scanAnimation.setDuration(3000);
        PropertyValuesHolder[] holders = scanAnimation.getValues();
        Log.i("TAG", "length is " + holders.length);
        for (int i = 0; i < holders.length; i++) {
            Log.i("ATG", "value is =" + holders[i]);
        }

        scanAnimation.setInterpolator(new LinearInterpolator());
        // With infinite repeats the sweep restarts at the left edge every 3 seconds, moving at a
        // constant speed because of the linear interpolator.
        scanAnimation.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Object value = valueAnimator.getAnimatedValue();
                if (value != null) {
                    // ofFloat yields Float values, so the cast matches; a null value keeps the
                    // previous position.
                    scanX = (float) value;
                }
                // Redraws on each animation frame so the line moves.
                invalidate();
            }
        });
        scanAnimation.start();
        showTip = true;
    }

    public void setBackImagePath(String path) {
        backImagePath = path;
    }

    public void setFaceImagePath(String path) {
        faceImagePath = path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The scan line is drawn first, before the dimming path and the card bitmap.
        if (scanAnimation != null) {
            // Draw scanning line
            canvas.drawBitmap(scanView, null, new RectF(scanX, maskViewRect.top, scanX + scanViewWidth, maskViewRect.bottom), mPaint);
        }
        if (((pattern == 1 || pattern == 0) && showTip)) {
            // The hint is placed about three 16 dp text widths left of the frame's centre and 18
            // dp above its bottom edge; the photo-mode hint below uses five widths.
            canvas.drawText(getResources().getString(R.string.auto_recognize), maskViewRect.centerX() - ScreenUnitHelper.dip2px(context, 16) * 3, maskViewRect.bottom - ScreenUnitHelper.dip2px(context, 18), textPaint);
        } else if ((pattern == 2 || pattern == 3) && showTip){
            canvas.drawText(getResources().getString(R.string.you_are_using_take_photo_mode), maskViewRect.centerX() - ScreenUnitHelper.dip2px(context, 16) * 5, maskViewRect.bottom - ScreenUnitHelper.dip2px(context, 18), textPaint);
        }
        // Dims everything outside the hole, using the path built in changePattern.
        canvas.drawPath(maskPath, mAreaPaint);
        if(pattern == 0 || pattern == 2) {
            canvas.drawBitmap(faceMaskView, null, maskViewRect, mPaint);
        } else if (pattern == 1 || pattern == 3){
            canvas.drawBitmap(nationMaskView, null, maskViewRect, mPaint);
        }
        if (pattern == 4 && faceImagePath != null) {
            BitmapFactory.decodeFile(faceImagePath, fileSizeOptions);
            // The target width is capped at the dimension resource. For example, a 2000 px image
            // with a 500 px cap gives inSampleSize 4; an image narrower than the cap gives 1. This
            // decode runs again on every draw.
            int destWidth = (int) Math.min(fileSizeOptions.outWidth, this.getResources().getDimension(R.dimen.max_id_card_recognize_success_width));
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = (int) Math.round(1.0 * fileSizeOptions.outWidth / destWidth);
            Bitmap bitmap = BitmapFactory.decodeFile(faceImagePath, options);
            canvas.drawBitmap(bitmap, null, maskViewRect, mPaint);
        } else if (pattern == 5 && backImagePath != null) {
            BitmapFactory.decodeFile(backImagePath, fileSizeOptions);
            int destWidth = (int) Math.min(fileSizeOptions.outWidth, this.getResources().getDimension(R.dimen.max_id_card_recognize_success_width));
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = (int) Math.round(1.0 * fileSizeOptions.outWidth / destWidth);
            Bitmap bitmap = BitmapFactory.decodeFile(backImagePath, options);
            canvas.drawBitmap(bitmap, null, maskViewRect, mPaint);
        }
        // Leaves the shared paint with no transfer mode for the next frame.
        mPaint.setXfermode(null);
        super.onDraw(canvas);
    }
}
