/*
 * Wraps the TXCloudVideoView around its own TUITextureView and relays surface events to registered
 * listeners. Every constructor creates the texture view, makes this class its listener and
 * attaches it through addVideoView, which accepts only TUITextureView instances. Mirror and
 * rotation are kept in fields as well as applied to the view. This lets handleRenderRecycle build
 * a replacement texture view and reapply them, then mark the view recycled until resetRecycled
 * clears the mark. Texture-update events reach listeners only after a surface has first become
 * available.
 */
package com.tencent.qcloud.tuiplayer.core.api.ui.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;

import com.tencent.liteav.base.util.LiteavLog;
import com.tencent.qcloud.tuiplayer.core.ui.TUITextureView;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;

public class TUIVideoRenderView extends TXCloudVideoView implements TextureView.SurfaceTextureListener {
    private static final String TAG = "TUIVideoRenderView";
    private TUITextureView         mRenderView;
    private final List<TUIRenderViewListener>   mListeners = new ArrayList<>();
    /**
     * Set by the first available surface and not cleared anywhere in this class.
     */
    private boolean                isTargetAvailable       = false;
    private boolean                mIsMirror               = false;
    /**
     * Last bounds seen by onLayout; they start at zero, so the first layout with any non-zero edge
     * counts as a change.
     */
    private int                    mLeft, mRight, mTop, mBottom;
    private int                    mRenderRotation = 0;
    private boolean                mIsRecycled     = false;

    /**
     * Each constructor runs initRenderView after super, so mRenderView is set for every instance.
     */
    public TUIVideoRenderView(Context context) {
        super(context);
        initRenderView();
    }

    public TUIVideoRenderView(SurfaceView context) {
        super(context);
        initRenderView();
    }

    public TUIVideoRenderView(Context context, Surface surface) {
        super(context, surface);
        initRenderView();
    }

    public TUIVideoRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRenderView();
    }

    public TUIVideoRenderView(Context context, AttributeSet attrs, SurfaceView surface) {
        super(context, attrs, surface);
        initRenderView();
    }

    private void initRenderView(){
        // A fresh view on each call; handleRenderRecycle relies on this to replace the texture
        // view it has just removed.
        mRenderView = new TUITextureView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        mRenderView.addListener(this);
        mRenderView.setLayoutParams(params);
        addVideoView(mRenderView);
    }
    @Override
    public void addVideoView(TextureView textureView) {
        LiteavLog.i(TAG, "addVideoView has been target");
        // Any other TextureView is only logged and not added.
        if (textureView instanceof TUITextureView){
            super.addVideoView(textureView);
        }else {
            LiteavLog.e(TAG, "addVideoView met a external textureView:" + textureView);
        }
    }

    public void setMirror(boolean isMirror) {
        this.mIsMirror = isMirror;
        if (mRenderView != null) {
            // A horizontal scale of -1 flips the image left to right around the view's pivot; 1
            // restores it.
            mRenderView.setScaleX(isMirror ? -1 : 1);
        }
    }

    public void setRenderRotation(int rotation) {
        this.mRenderRotation = rotation;
        if (mRenderView != null) {
            // View.setRotation takes degrees; for example, 90 turns the texture view a quarter
            // turn clockwise.
            mRenderView.setRotation(rotation);
        }
    }

    public TUITextureView getRenderView() {
        return mRenderView;
    }

    public void handleRenderRecycle(){
        if (mRenderView != null){
            // The old texture view is detached first; initRenderView then replaces the mRenderView
            // reference with the new one.
            removeView(mRenderView);
        }
        initRenderView();
        // The new texture view keeps the mirror and rotation set before.
        setMirror(mIsMirror);
        setRenderRotation(mRenderRotation);
        // The flag stays true until resetRecycled is called; repeated recycles leave it true.
        mIsRecycled = true;
    }

    public boolean isRecycled() {
        return mIsRecycled;
    }

    public void resetRecycled() {
        mIsRecycled = false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // setVideoSize(-1, -1) is called only when the bounds differ from the recorded ones; a
        // second layout at 0,0,1080,1920 right after one at the same bounds skips it.
        if (mLeft != left || mRight != right || mTop != top || mBottom != bottom) {
            this.mLeft = left;
            this.mRight = right;
            this.mTop = top;
            this.mBottom = bottom;
            if (mRenderView != null) {
                mRenderView.setVideoSize(-1, -1);
            }
        }
    }

    public Surface getSurface() {
        // Returns whatever the texture view reports, null included; mRenderView is set by every
        // constructor, so it is not null here.
        if (mRenderView.getSurface() != null) {
            return mRenderView.getSurface();
        }
        return null;
    }

    //SurfaceTextureListener
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Listeners are told before isTargetAvailable is set, so an update arriving during this
        // loop would not yet be forwarded.
        for (TUIRenderViewListener listener : mListeners) {
            listener.onSurfaceAvailable(width, height);
        }
        LiteavLog.i(TAG, "onSurfaceTextureAvailable, w:" + width + ",h" + height);
        isTargetAvailable = true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        LiteavLog.i(TAG, "onSurfaceTextureSizeChanged, w:" + width + ",h" + height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        LiteavLog.i(TAG, "onSurfaceTextureDestroyed");
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Updates that arrive before any surface became available are dropped rather than
        // forwarded.
        if (isTargetAvailable) {
            for (TUIRenderViewListener listener : mListeners) {
                listener.onSurfaceTextureUpdated();
            }
        }
    }

    public void addListener(TUIRenderViewListener listener) {
        // contains uses equals, so adding the same listener twice leaves one entry, and that
        // listener is notified once per event.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(TUIRenderViewListener listener) {
        mListeners.remove(listener);
    }

    public void clearListener() {
        mListeners.clear();
    }

    /**
     * {@link TUITextureView} 监听回调.
     */
    public interface TUIRenderViewListener {
        /**
         * Receives the width and height passed to onSurfaceTextureAvailable.
         */
        void onSurfaceAvailable(int w, int h);

        void onSurfaceTextureUpdated();
    }

}
