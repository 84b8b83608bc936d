/*
 * Base layer for on-demand video playback, the VOD counterpart of the live layer, linked to its
 * player through the layer manager's video view. getPlayerController resolves mLayerManger, then
 * its video view, then that view's controller. Lookups therefore return null until the layer sits
 * in a manager whose view holds a controller. Binding a controller subscribes this layer as its
 * player observer before calling onControllerBind, and unbinding unsubscribes it before
 * onControllerUnBind. Every data and playback callback is an empty default for subclasses to
 * override selectively.
 */
package com.tencent.qcloud.tuiplayer.core.api.ui.view;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerController;
import com.tencent.qcloud.tuiplayer.core.api.anno.TUIRenderModeParam;
import com.tencent.qcloud.tuiplayer.core.api.common.TUIConstants;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIFileVideoInfo;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIVideoSource;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUIVodPlayer;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.TUIVodObserver;
import com.tencent.qcloud.tuiplayer.core.api.ui.view.vod.TUIVodViewListener;
import com.tencent.qcloud.tuiplayer.core.tools.TUIPlayerLog;
import com.tencent.rtmp.TXTrackInfo;

import java.util.List;

/**
 * 视频层.
 *
 * <p>
 * 该类是视频播放层的基类，继承 {@link ITUILayer}，集成 TUIPlayerCore 播放模块
 */
public abstract class TUIVodLayer extends ITUILayer implements TUIVodViewListener, TUIVodObserver {
    private static final String TAG = "TUIVodLayer";

    /**
     * 获取在本层级可用的视频播放控制器 {@link TUIPlayerController}
     */
    @Nullable
    public TUIPlayerController getPlayerController() {
        TUIBaseVideoView videoView = getVideoView();
        if (videoView != null) {
            return videoView.getController();
        }
        return null;
    }

    /**
     * 获取底层播放器 {@link ITUIVodPlayer}
     */
    protected ITUIVodPlayer getPlayer(){
        TUIPlayerController controller = getPlayerController();
        if (controller != null) {
            // The cast assumes the controller wraps a VOD player; the type is not checked first.
            return (ITUIVodPlayer) controller.getPlayer();
        }
        return null;
    }

    /**
     * 获取渲染模式 {@link TUIRenderModeParam}
     */
    @TUIRenderModeParam
    public int getRenderMode() {
        // Prefers the bound player's mode, then the manager strategy's mode, and falls back to
        // ADJUST_RESOLUTION only when neither a player nor a manager exists.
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
    public TUIBaseVideoView getVideoView(){
        if (mLayerManger != null){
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
        // This method is final, so subscription always precedes the subclass hook and overriding
        // onControllerBind cannot skip it.
        controller.addPlayerObserver(this);
        onControllerBind(controller);
    }

    /**
     * 播控解除回调接口.
     */
    @Override
    public final void onPlayerControllerUnBind(TUIPlayerController controller) {
        TUIPlayerLog.v(TAG, "onPlayerControllerUnBind,tag:" + tag());
        // Unsubscribing first means onControllerUnBind runs with this layer already off the
        // controller's observer list.
        controller.removePlayerObserver(this);
        onControllerUnBind(controller);
    }

    /**
     * 播控设置回调接口.
     */
    public void onControllerBind(TUIPlayerController controller){

    }

    /**
     * 播控解除接口.
     */

    public void onControllerUnBind(TUIPlayerController controller){

    }

    /**
     * 数据更新回调接口.
     */
    @Override
    public void onBindData(TUIVideoSource source){

    }

    /**
     * 高级扩展参数更新回调接口.
     */
    @Override
    public void onExtInfoChanged(TUIVideoSource source){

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

    /**
     * The three values come straight from the observer call; nothing here stores them, so a
     * subclass that shows progress must override this.
     */
    @Override
    public void onPlayProgress(long current, long total, long playable) {

    }

    @Override
    public void onPlayEnd() {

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
    public void onError(int errorCode, String errorMsg, Bundle extraInfo) {

    }

    @Override
    public void onSeek(float position) {

    }

    @Override
    public void onRcvTrackInformation(List<TXTrackInfo> trackInfoList) {

    }

    @Override
    public void onRcvSubTitleTrackInformation(List<TXTrackInfo> trackInfoList) {

    }

    @Override
    public void onRcvFirstIframe() {

    }

    @Override
    public void onRecFileVideoInfo(TUIFileVideoInfo videoInfo) {

    }

    @Override
    public void onResolutionChanged(long width, long height) {

    }

    /**
     * Raw events carry the emitting player and an event code with its Bundle, unlike the typed
     * callbacks above.
     */
    @Override
    public void onPlayEvent(ITUIVodPlayer player, int event, Bundle param) {

    }

    @Override
    public void onFirstFrameRendered() {

    }
}
