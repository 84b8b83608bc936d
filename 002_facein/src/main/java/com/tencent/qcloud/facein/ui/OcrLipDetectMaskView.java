/*
 * Draws a full-screen mask bitmap over a thin scan-line bitmap that sweeps down a fixed band. The
 * constructor derives the band from the screen size. startAnimation runs a repeating ValueAnimator
 * that moves scanY and invalidates the view. onDraw paints the line at scanY and then the mask on
 * top of it.
 */
package com.tencent.qcloud.facein.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.tencent.qcloud.facein.R;
import com.tencent.qcloud.facein.tools.ScreenUnitHelper;

public class OcrLipDetectMaskView extends View {
    private Paint mPaint;
    private Xfermode xfermode;
    private PorterDuff.Mode mode = PorterDuff.Mode.SRC_OVER;
    private Bitmap maskView;
    private Bitmap scanView;
    private Context context;
    private int screenWidthInPixel;
    private int screenHeightInPixel;
    private float screenDensity;
    private int startScanX;
    private int endScanX;
    private int startScanY;
    private int endScanY;
    private float rate;
    private int scanY;
    private ValueAnimator scanAnimation;
    private Rect scanViewRect ;
    private int scanViewWidth;

    public OcrLipDetectMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        maskView = BitmapFactory.decodeResource(getResources(), R.mipmap.background_bg);
        scanView = BitmapFactory.decodeResource(getResources(), R.mipmap.scan01);

        xfermode = new PorterDuffXfermode(mode);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidthInPixel = metrics.widthPixels;
        screenHeightInPixel = metrics.heightPixels;
        screenDensity = metrics.density;

        // Band bounds are fractions of the screen size in integer math, multiplying before
        // dividing. On a 1080 by 1920 screen: edge is 240, x runs from 300 to 780, and y from 530
        // to 1167.
        int startScanXBase = screenWidthInPixel / 2;
        int edge = screenWidthInPixel*250/1125;
        startScanX = startScanXBase - edge;

        endScanX = startScanXBase + edge;

        startScanY = screenHeightInPixel*500/1809;
        endScanY = screenHeightInPixel*1100/1809;
        // Height of the drawn scan line, 3 dp in pixels.
        scanViewWidth = ScreenUnitHelper.dip2px(context, 3);

        scanViewRect = new Rect(startScanX, startScanY, endScanX, startScanY + scanViewWidth);
    }

    /**
     * Cancels any running animator first, so only one animator updates scanY.
     */
    public void startAnimation() {
        stopAnimation();
        initAnimation();
    }

    public void stopAnimation() {
        if (scanAnimation != null) {
            scanAnimation.cancel();
        }
        // With scanAnimation null, onDraw skips the line from the next redraw on.
        scanAnimation = null;
    }

    private void initAnimation() {
        // Sweeps scanY from the top to the bottom of the band in 3 seconds and restarts from the
        // top until stopAnimation.
        scanAnimation = ValueAnimator.ofInt(startScanY, endScanY);
        scanAnimation.setDuration(3000);
        scanAnimation.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object value = animation.getAnimatedValue();
                if (value != null) {
                    scanY = (int )animation.getAnimatedValue();
                }
                // Each update forces onDraw with the new position.
                invalidate();
            }
        });
        scanAnimation.start();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        if (scanAnimation != null) {
            // A new rect each frame places the line at the current scanY, scanViewWidth pixels
            // tall.
            Rect rect = new Rect(startScanX, scanY, endScanX, scanY + scanViewWidth);
            canvas.drawBitmap(scanView, null, rect, mPaint);
        }

        // Drawn after the line and scaled to the screen size, so the mask covers the line, which
        // shows only where the mask bitmap is transparent or translucent.
        canvas.drawBitmap(maskView, null,new Rect(0,0, screenWidthInPixel, screenHeightInPixel),  mPaint);

        mPaint.setXfermode(null);

        super.onDraw(canvas);
    }
}
