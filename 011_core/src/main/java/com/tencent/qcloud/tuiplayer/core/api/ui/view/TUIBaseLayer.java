package com.tencent.qcloud.tuiplayer.core.api.ui.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerController;
import com.tencent.qcloud.tuiplayer.core.api.anno.TUIRenderModeParam;
import com.tencent.qcloud.tuiplayer.core.api.common.TUIConstants;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIVideoSource;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUIPlayer;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.PlayerObserver;
import com.tencent.qcloud.tuiplayer.core.tools.TUIPlayerLog;

/**
 * One overlay of a video view; it is a PlayerObserver so it can receive playback callbacks once a
 * controller is bound.
 */
public abstract class TUIBaseLayer extends PlayerObserver implements TUIVideoViewListener {
    private View layerView;

    protected TUILayerManger mLayerManger;
    /**
     * Starts true, so a layer is shown as soon as it joins a manager unless hidden() was called
     * first.
     */
    protected boolean        mIsShow = true;

    @TUIRenderModeParam
    private int renderMode = TUIConstants.TUIRenderMode.FULL_FILL_SCREEN;

    /**
     * Reapplies the visibility saved before binding, because show and hidden only record the flag
     * while no manager is set.
     */
    void bindLayerManager(TUILayerManger layerManager) {
        this.mLayerManger = layerManager;
        TUIPlayerLog.v("TUIBaseLayer", "layer bind LayerManager current showStatus:" + mIsShow + ",tag:" + tag());
        if (mIsShow) {
            show();
        } else {
            hidden();
        }
    }

    /**
     * Keeps the manager reference, so isShowing can report true until the flag changes.
     */
    protected void unBindLayerManager() {
        TUIPlayerLog.v("TUIBaseLayer", "layer target unbind,tag:" + tag());
        hidden();
    }

    /**
     * The view is created once on the first show with a manager and reused afterwards; it stays
     * null if createView returns null.
     */
    public void show() {
        mIsShow = true;
        if (mLayerManger != null) {
            if (layerView == null) {
                layerView = createView(mLayerManger.getContainer());
            }
            if (layerView != null) {
                layerView.setVisibility(View.VISIBLE);
            }

            // Adds the view only when it has no parent, so repeated calls do not add it twice.
            mLayerManger.addLayerView(TUIBaseLayer.this);
            TUIPlayerLog.v("TUIBaseLayer", "layer show success,tag:" + tag());
        }
    }

    /**
     * Before a manager is bound this only records the flag.
     */
    public void hidden() {
        mIsShow = false;
        if (mLayerManger != null) {
            View view = getView();
            // Removal happens only if a view exists; with no view the call changes just the flag.
            if (view != null) {
                view.setVisibility(View.GONE);
                mLayerManger.removeLayerView(TUIBaseLayer.this);
                TUIPlayerLog.v("TUIBaseLayer", "layer hidden success,tag:" + tag());
            }
        }
    }

    /**
     * Called at most once per layer with the manager's container; null is tolerated.
     */
    public abstract View createView(ViewGroup tuiBackdropContainer);
    public abstract String tag();

    /**
     * Unchecked cast; a wrong type parameter fails with ClassCastException at the caller.
     */
    public <T extends View> T getView(){
        return (T)layerView;
    }

    public @Nullable TUIBaseVideoView getVideoView() {
        if (mLayerManger != null) {
            return mLayerManger.getVideoView();
        }
        return null;
    }

    /**
     * Null when there is no manager, no video view, or no bound controller.
     */
    public @Nullable TUIPlayerController getPlayerController() {
        ITUIVideoView videoView = getVideoView();
        if (videoView != null) {
            return videoView.getController();
        }
        return null;
    }

    public @Nullable ITUIPlayer getPlayer() {
        TUIPlayerController controller = getPlayerController();
        if (controller != null) {
            return controller.getPlayer();
        }
        return null;
    }

    @Override
    public void onPlayPrepare() {
        super.onPlayPrepare();
    }

    @Override
    public void onControllerBind(TUIPlayerController controller) {
        TUIPlayerLog.v("TUIBaseLayer","onControllerBind,tag:" + tag());
        // Registering here means the layer gets playback events only while a controller is bound.
        controller.addPlayerObserver(this);
    }

    @Override
    public void onControllerUnBind(TUIPlayerController controller) {
        TUIPlayerLog.v("TUIBaseLayer","onControllerUnBind,tag:" + tag());
        controller.removePlayerObserver(this);
    }

    @Override
    public void onBindData(TUIVideoSource model) {

    }

    @Override
    public void onViewRecycled(TUIBaseVideoView videoView) {

    }

    /**
     * True only when bound to a manager and not hidden.
     */
    public boolean isShowing() {
        return mLayerManger != null && mIsShow;
    }

    /**
     * Package-private; TUILayerManger sets it from the strategy when the layer is added.
     */
    void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public @TUIRenderModeParam int getRenderMode() {
        return renderMode;
    }
}
