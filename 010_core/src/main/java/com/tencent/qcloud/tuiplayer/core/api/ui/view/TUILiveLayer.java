/*
 * Base layer for live playback that reaches its player through the layer manager's video view and
 * gets both data updates and live player events. getPlayerController goes from mLayerManger to the
 * manager's video view and then to that view's controller. Every lookup therefore yields null
 * until the layer is attached to a manager whose view holds a controller. When a controller is
 * bound, the layer registers itself as that controller's player observer and then calls
 * onControllerBind. Unbinding removes the observer before onControllerUnBind runs. All callbacks
 * are empty, so a subclass overrides only the events it needs.
 */
package com.tencent.qcloud.tuiplayer.core.api.ui.view;

import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.tencent.live2.V2TXLiveDef;
import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerController;
import com.tencent.qcloud.tuiplayer.core.api.anno.TUIRenderModeParam;
import com.tencent.qcloud.tuiplayer.core.api.common.TUIConstants;
import com.tencent.qcloud.tuiplayer.core.api.model.TUILiveSource;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUILivePlayer;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.TUILiveObserver;
import com.tencent.qcloud.tuiplayer.core.api.ui.view.live.TUILiveViewListener;
import com.tencent.qcloud.tuiplayer.core.tools.TUIPlayerLog;

/**
 * 直播层.
 *
 * <p>
 * 该类是直播播放层的基类，继承 {@link ITUILayer}，集成 TUIPlayerCore 直播播放模块
 */
public abstract class TUILiveLayer extends ITUILayer implements TUILiveViewListener, TUILiveObserver {
    private static final String TAG = "TUILiveLayer";

    /**
     * 获取在本层级可用的视频播放控制器 {@link TUIPlayerController}
     */
    @Nullable
    public TUIPlayerController getPlayerController() {
        // Null when the layer has no manager yet or the manager has no video view.
        TUIBaseVideoView videoView = getVideoView();
        if (videoView != null) {
            return videoView.getController();
        }
        return null;
    }

    /**
     * 获取底层播放器 {@link ITUILivePlayer}
     */
    protected ITUILivePlayer getPlayer() {
        TUIPlayerController controller = getPlayerController();
        if (controller != null) {
            // The cast assumes the bound controller holds a live player; nothing here checks the
            // type first.
            return (ITUILivePlayer) controller.getPlayer();
        }
        return null;
    }

    /**
     * 获取渲染模式 {@link TUIRenderModeParam}
     */
    @TUIRenderModeParam
    public int getRenderMode() {
        // The fallback order is the bound live player's own mode, then the manager strategy's
        // mode, then ADJUST_RESOLUTION when the layer is detached. getPlayer is resolved twice
        // here, walking manager, view and controller each time.
        if (getPlayer() != null) {
            return getPlayer().getRenderMode();
        } else if (mLayerManger != null) {
            return mLayerManger.getStrategy().getRenderMode();
        }
        return TUIConstants.TUIRenderMode.ADJUST_RESOLUTION;
    }

    /**
     * 获取 TUI 播放容器.
     */
    @Nullable
    public TUIBaseVideoView getVideoView() {
        if (mLayerManger != null) {
            return mLayerManger.getVideoView();
        }
        return null;
    }

    /**
     * 播控设置回调接口.
     */
    @Override
    public final void onPlayerControllerBind(TUIPlayerController controller) {
        TUIPlayerLog.v(TAG, "onPlayerControllerBind,tag:" + tag());
        // Registration happens here rather than in the overridable hook, and this method is final,
        // so a subclass cannot forget to subscribe the layer to player events.
        controller.addPlayerObserver(this);
        onControllerBind(controller);
    }

    /**
     * 播控解除回调接口.
     */
    @Override
    public final void onPlayerControllerUnBind(TUIPlayerController controller) {
        TUIPlayerLog.v(TAG, "onPlayerControllerUnBind,tag:" + tag());
        // The observer is removed before the subclass hook runs, so onControllerUnBind executes
        // with this layer already unsubscribed from the controller.
        controller.removePlayerObserver(this);
        onControllerUnBind(controller);
    }

    /**
     * 播控设置回调接口.
     */
    public void onControllerBind(TUIPlayerController controller) {

    }

    /**
     * 播控解除接口.
     */

    public void onControllerUnBind(TUIPlayerController controller) {

    }

    /**
     * 数据更新回调接口.
     */
    @Override
    public void onBindData(TUILiveSource source) {

    }

    /**
     * 高级扩展参数更新回调接口.
     */
    @Override
    public void onExtInfoChanged(TUILiveSource source) {

    }

    /**
     * From here on, every player and observer callback is a no-op default; a subclass overrides
     * only the ones it reacts to.
     */
    @Override
    public void onPlayPause() {

    }

    @Override
    public void onPlayStop() {

    }

    /**
     * Errors and warnings carry the reporting player, so a subclass can tell which instance raised
     * them.
     */
    @Override
    public void onError(ITUILivePlayer player, int code, String message, Bundle extraInfo) {

    }

    @Override
    public void onWarning(ITUILivePlayer player, int code, String message, Bundle extraInfo) {

    }

    @Override
    public void onVideoResolutionChanged(ITUILivePlayer player, int width, int height) {

    }

    @Override
    public void onConnected(ITUILivePlayer player, Bundle extraInfo) {

    }

    @Override
    public void onVideoPlaying(ITUILivePlayer player, boolean firstPlay, Bundle extraInfo) {

    }

    @Override
    public void onAudioPlaying(ITUILivePlayer player, boolean firstPlay, Bundle extraInfo) {

    }

    @Override
    public void onVideoLoading(ITUILivePlayer player, Bundle extraInfo) {

    }

    @Override
    public void onAudioLoading(ITUILivePlayer player, Bundle extraInfo) {

    }

    @Override
    public void onPlayoutVolumeUpdate(ITUILivePlayer player, int volume) {

    }

    @Override
    public void onStatisticsUpdate(ITUILivePlayer player, V2TXLiveDef.V2TXLivePlayerStatistics statistics) {

    }

    @Override
    public void onSnapshotComplete(ITUILivePlayer player, Bitmap image) {

    }

    @Override
    public void onRenderVideoFrame(ITUILivePlayer player, V2TXLiveDef.V2TXLiveVideoFrame videoFrame) {

    }

    @Override
    public void onPlayoutAudioFrame(ITUILivePlayer player, V2TXLiveDef.V2TXLiveAudioFrame audioFrame) {

    }

    @Override
    public void onReceiveSeiMessage(ITUILivePlayer player, int payloadType, byte[] payload) {

    }

    @Override
    public void onStreamSwitched(ITUILivePlayer player, String URL, int errorCode) {

    }

    @Override
    public void onLocalRecordBegin(ITUILivePlayer player, int errCode, String storagePath) {

    }

    @Override
    public void onLocalRecording(ITUILivePlayer player, long durationMs, String storagePath) {

    }

    @Override
    public void onLocalRecordComplete(ITUILivePlayer player, int errCode, String storagePath) {

    }
}
