/*
 * Base for a view layer that a TUILayerManger stacks over a video view. On bindLayerManager the
 * layer builds its view once, then applies its remembered show or hide flag. show and hidden
 * toggle the view's visibility and add it to, or remove it from, the manager's container. The flag
 * is kept while the layer is unbound, so a layer hidden before binding stays hidden once it is
 * bound.
 */
package com.tencent.qcloud.tuiplayer.core.api.ui.view;

import android.view.View;
import android.view.ViewGroup;

import com.tencent.qcloud.tuiplayer.core.tools.TUIPlayerLog;

public abstract class ITUILayer implements TUIVideoViewListener {
    private static final String TAG = "ITUILayer";
    /**
     * Requested visibility. It starts true and survives unbinding, so it is reapplied on the next
     * bind.
     */
    boolean mIsShow = true;
    TUILayerManger mLayerManger;
    View mLayerView;

    void bindLayerManager(TUILayerManger manger) {
        mLayerManger = manger;
        TUIPlayerLog.v(TAG, "layer bind LayerManager current showStatus:" + mIsShow + ",tag:" + tag());
        // The view is created once per layer instance and reused on later binds; createView
        // receives the manager's container.
        if (mLayerView == null) {
            mLayerView = createView(mLayerManger.getContainer());
        }
        if (mIsShow) {
            show();
        } else {
            hidden();
        }
    }

    /**
     * Only hides the layer. mLayerManger stays set, and isShowing turns false because hidden
     * clears mIsShow.
     */
    protected void unBindLayerManager() {
        TUIPlayerLog.v(TAG, "layer target unbind,tag:" + tag());
        hidden();
    }

    /**
     * Show the layer
     */
    public void show() {
        // The flag is set first so that a call made before binding takes effect at bind time.
        // addLayerView skips a view that already has a parent, so repeated calls do not add it
        // twice.
        mIsShow = true;
        if (mLayerManger != null) {
            if (mLayerView != null) {
                mLayerView.setVisibility(View.VISIBLE);
            }
            mLayerManger.addLayerView(this);
            TUIPlayerLog.v(TAG, "layer show success,tag:" + tag());
        }
    }

    /**
     * Hide layer
     */
    public void hidden() {
        mIsShow = false;
        View view = getView();
        if (mLayerManger != null && view != null) {
            view.setVisibility(View.GONE);
            mLayerManger.removeLayerView(this);
            TUIPlayerLog.v(TAG, "layer hidden success,tag:" + tag());
        }
    }

    /**
     * Get the View corresponding to the layer
     */
    public <T extends View> T getView() {
        return (T) mLayerView;
    }

    /**
     * True only while a manager is bound and the layer has not been hidden.
     */
    public boolean isShowing() {
        return mLayerManger != null && mIsShow;
    }

    /**
     * Create the View corresponding to the layer and use the container parameters
     */
    public abstract View createView(ViewGroup container);

    /**
     * Layer identification
     */
    public abstract String tag();

    @Override
    public void onViewRecycled(TUIBaseVideoView videoView) {

    }

    @Override
    public void onShortVideoDestroyed() {

    }
}
