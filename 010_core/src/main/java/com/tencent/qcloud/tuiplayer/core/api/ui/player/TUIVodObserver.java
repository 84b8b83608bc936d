package com.tencent.qcloud.tuiplayer.core.api.ui.player;

import android.os.Bundle;

import com.tencent.qcloud.tuiplayer.core.api.model.TUIFileVideoInfo;
import com.tencent.qcloud.tuiplayer.core.player.ITUIBasePlayerObserver;
import com.tencent.rtmp.TXTrackInfo;

import java.util.List;

/**
 * Callbacks for one vod player. Base playback events such as pause and stop come from
 * ITUIBasePlayerObserver.
 */
public interface TUIVodObserver extends ITUIBasePlayerObserver {
    /**
     * 视频源准备
     */
    void onPlayPrepare();

    /**
     * 视频开始播放
     */
    void onPlayBegin();

    /**
     * 视频正在缓冲，请稍候
     */
    void onPlayLoading();

    /**
     * 视频缓冲结束
     */
    void onPlayLoadingEnd();

    /**
     * 视频播放结束
     */
    void onPlayEnd();

    /**
     * 视频播放进度
     *
     * @param currentTime     播放时间
     * @param duration        播放长度
     * @param playableTime 缓冲的播放时间
     */
    void onPlayProgress(long currentTime, long duration, long playableTime);

    /**
     * seek
     *
     * @param position position, second
     */
    void onSeek(float position);

    /**
     * 视频解码遇到错误
     *
     * @param code    错误码
     * @param msg     错误描述
     * @param extInfo 错误扩展信息
     */
    void onError(int code, String msg, Bundle extInfo);

    /**
     * 收到首个 I 帧
     */
    void onRcvFirstIframe();

    /**
     * 收到轨道信息
     *
     * @param list 轨道列表
     */
    void onRcvTrackInformation(List<TXTrackInfo> list);

    /**
     * 收到字幕轨道信息
     *
     * @param list 字幕轨道列表
     */
    void onRcvSubTitleTrackInformation(List<TXTrackInfo> list);

    /**
     * 当前视频播放分辨率变化事件
     *
     * @param width  宽度
     * @param height 高度
     */
    void onResolutionChanged(long width, long height);

    /**
     * 视频文件的信息变化事件回调
     *
     * @param fileVideoInfo 视频源信息
     */
    void onRecFileVideoInfo(TUIFileVideoInfo fileVideoInfo);

    /**
     * 点播事件通知
     *
     * @param player  当前是哪个播放器在通知
     * @param event   事件
     * @param bundles 事件数据
     */
    void onPlayEvent(ITUIVodPlayer player, int event, Bundle bundles);

    /**
     * 首帧画面已经被渲染
     */
    void onFirstFrameRendered();
}
