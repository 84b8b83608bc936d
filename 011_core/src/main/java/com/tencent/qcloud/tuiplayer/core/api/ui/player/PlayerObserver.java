package com.tencent.qcloud.tuiplayer.core.api.ui.player;

import android.os.Bundle;

import com.tencent.qcloud.tuiplayer.core.api.model.TUIFileVideoInfo;
import com.tencent.rtmp.TXTrackInfo;

import java.util.List;

/**
 * Adapter base for player callbacks in which every method has an empty body, so subclasses
 * override only the events they need. The three-argument onError from TUIVodObserver forwards to
 * the two-argument form and drops the Bundle, so overriding the short form catches those errors as
 * well.
 */
public abstract class PlayerObserver implements TUIVodObserver {
    // 准备播放的事件
    public void onPlayPrepare() {
    }

    // 开始播放的事件
    public void onPlayBegin() {

    }

    // 播放暂停
    public void onPlayPause() {

    }

    public void onPlayStop() {

    }

    // 视频结束播放
    public void onPlayEnd() {

    }

    // 视频顿卡的事件
    public void onPlayLoading() {

    }

    // 结束卡顿
    public void onPlayLoadingEnd() {

    }

    // 视频播放的进度
    public void onPlayProgress(long current, long duration, long playable) {

    }

    // 视频seek
    public void onSeek(float offset) {

    }

    // 视频播放发生错误
    public void onError(int code, String msg) {

    }

    @Override
    public void onError(int code, String msg, Bundle extInfo) {
        // The extInfo Bundle is discarded here; override this method instead to read it.
        onError(code, msg);
    }

    // 首帧
    public void onRcvFirstIframe() {

    }

    // 轨道信息
    public void onRcvTrackInformation(List<TXTrackInfo> list) {

    }
    
    // 字幕信息
    public void onRcvSubTitleTrackInformation(List<TXTrackInfo> list) {
        
    }

    public void onRecFileVideoInfo(TUIFileVideoInfo tuiFileVideoInfo) {

    }

    public void onResolutionChanged(long width, long height) {

    }

    /**
     * Takes an ITUIPlayer, while the override below takes an ITUIVodPlayer; they are separate
     * overloads, so overriding one does not receive calls made to the other.
     */
    public void onPlayEvent(ITUIPlayer player, int eventId, Bundle param) {

    }

    @Override
    public void onPlayEvent(ITUIVodPlayer player, int event, Bundle bundles) {

    }

    /**
     * Implements the TUIVodObserver callback with an empty body, so subclasses may ignore it.
     */
    @Override
    public void onFirstFrameRendered() {

    }
}
