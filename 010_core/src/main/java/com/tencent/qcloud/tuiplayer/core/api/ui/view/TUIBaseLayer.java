/*
 * Adapter layer for on-demand video. It implements the vod view callbacks and player observer
 * callbacks with empty bodies, so a subclass overrides only the ones it needs. It reaches the
 * controller and player through the chain layer manager, video view, controller, and each getter
 * returns null when a link is missing. When a controller binds, the layer registers itself as a
 * player observer and then calls onControllerBind. Unbinding removes the observer before
 * onControllerUnBind runs.
 */
package com.tencent.qcloud.tuiplayer.core.api.ui.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerController;
import com.tencent.qcloud.tuiplayer.core.api.anno.TUIRenderModeParam;
import com.tencent.qcloud.tuiplayer.core.api.common.TUIConstants;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIFileVideoInfo;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIVideoSource;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUIPlayer;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUIVodPlayer;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.TUIVodObserver;
import com.tencent.qcloud.tuiplayer.core.api.ui.view.vod.TUIVodViewListener;
import com.tencent.qcloud.tuiplayer.core.tools.TUIPlayerLog;
import com.tencent.rtmp.TXTrackInfo;

import java.util.List;

/**
 * Corresponding to ITUILayer, please replace with ITUILayer
 */
@Deprecated
public abstract class TUIBaseLayer extends ITUILayer implements TUIVodViewListener, TUIVodObserver {
    private static final String TAG = "TUIBaseLayer";

    /**
     * 绑定在播放器的ITUIVideoView View  实例
     */
    @Nullable
    public TUIBaseVideoView getVideoView() {
        // Null while the layer has no manager, or while the manager has not yet been given a video
        // view through bindVideoView.
        if (mLayerManger != null) {
            return mLayerManger.getVideoView();
        }
        return null;
    }

    /**
     * 绑定在播放器对应的 TUIPlayerController 实例
     */
    @Nullable
    public TUIPlayerController getPlayerController() {
        ITUIVideoView videoView = getVideoView();
        if (videoView != null) {
            return videoView.getController();
        }
        return null;
    }

    /**
     * 绑定在播放器对应的 ITUIPlayer 实例
     */
    @Deprecated
    @Nullable
    public ITUIPlayer getPlayer() {
        TUIPlayerController controller = getPlayerController();
        if (controller != null) {
            // The controller's player is cast to ITUIPlayer, so it must implement that interface.
            return (ITUIPlayer) controller.getPlayer();
        }
        return null;
    }

    /**
     * Layer content view
     */
    @Override
    public abstract View createView(ViewGroup container);

    @Override
    public abstract String tag();

    @Override
    public void onPlayEvent(ITUIVodPlayer player, int event, Bundle bundle) {

    }

    @Override
    public void onPlayPrepare() {

    }

    @Override
    public void onPlayBegin() {

    }

    @Override
    public void onPlayPause() {

    }

    @Override
    public void onPlayStop() {

    }

    @Override
    public void onPlayLoading() {

    }

    @Override
    public void onPlayLoadingEnd() {

    }

    @Override
    public void onPlayEnd() {

    }

    @Override
    public void onPlayProgress(long current, long total, long playable) {

    }

    @Override
    public void onSeek(float position) {

    }

    @Override
    public void onError(int errorCode, String errorMsg, Bundle extraInfo) {
        // Forwards to the two-argument hook and drops extraInfo. A subclass that overrides this
        // form without calling super bypasses the two-argument hook.
        onError(errorCode, errorMsg);
    }

    public void onError(int errorCode, String errorMsg) {

    }

    @Override
    public void onRcvFirstIframe() {

    }

    @Override
    public void onRcvTrackInformation(List<TXTrackInfo> list) {

    }

    @Override
    public void onRcvSubTitleTrackInformation(List<TXTrackInfo> list) {

    }

    @Override
    public void onRecFileVideoInfo(TUIFileVideoInfo fileVideoInfo) {

    }

    @Override
    public void onResolutionChanged(long width, long height) {

    }

    @Override
    public void onFirstFrameRendered() {

    }

    /**
     * Final so that observer registration cannot be skipped: the layer is added as a player
     * observer before the subclass hook runs.
     */
    @Override
    public final void onPlayerControllerBind(TUIPlayerController controller) {
        TUIPlayerLog.v(TAG, "onPlayerControllerBind,tag:" + tag());
        controller.addPlayerObserver(this);
        onControllerBind(controller);
    }

    /**
     * 播放控制器绑定回调
     */
    public void onControllerBind(TUIPlayerController controller) {

    }

    /**
     * The observer is removed before the hook, so the layer is no longer registered with that
     * controller when onControllerUnBind runs.
     */
    @Override
    public final void onPlayerControllerUnBind(TUIPlayerController controller) {
        TUIPlayerLog.v(TAG, "onPlayerControllerUnBind,tag:" + tag());
        controller.removePlayerObserver(this);
        onControllerUnBind(controller);
    }

    /**
     * 播放控制器解绑回调
     */
    public void onControllerUnBind(TUIPlayerController controller) {

    }

    @Override
    public void onBindData(TUIVideoSource videoInfo) {

    }

    @Override
    public void onViewRecycled(TUIBaseVideoView videoView) {

    }

    @Override
    public void onExtInfoChanged(TUIVideoSource videoInfo) {

    }

    @Override
    public void onShortVideoDestroyed() {

    }

    /**
     * Whether the layer is showing
     */
    @Override
    public boolean isShowing() {
        // Same rule as the base class: the layer is bound to a manager and has not been hidden.
        return mLayerManger != null && mIsShow;
    }

    /**
     * 当前播放器渲染模式
     */
    @TUIRenderModeParam
    public int getRenderMode() {
        // Falls back in order: the bound player's mode, then the manager's strategy, then
        // ADJUST_RESOLUTION when there is no manager. For example, a layer whose manager has a
        // video view but no controller yet gets the strategy's mode.
        if (getPlayer() != null) {
            return getPlayer().getRenderMode();
        }
        if (mLayerManger != null) {
            return mLayerManger.getStrategy().getRenderMode();
        }
        return TUIConstants.TUIRenderMode.ADJUST_RESOLUTION;
    }
}
