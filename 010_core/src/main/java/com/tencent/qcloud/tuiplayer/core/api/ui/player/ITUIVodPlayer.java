package com.tencent.qcloud.tuiplayer.core.api.ui.player;

import android.view.Surface;

import androidx.annotation.NonNull;

import com.tencent.liteav.txcplayer.model.TXSubtitleRenderModel;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIPlayerBitrateItem;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIVideoSource;
import com.tencent.qcloud.tuiplayer.core.config.PlayerConfigManager;
import com.tencent.qcloud.tuiplayer.core.config.dispatch.VodConfigListener;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXTrackInfo;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.ui.TXSubtitleView;

import java.util.List;

/**
 * The player also listens for vod configuration changes, so a global resolution or config update
 * reaches each registered vod player.
 */
public interface ITUIVodPlayer extends ITUIBasePlayer, VodConfigListener {
    /**
     * 预加载源
     *
     * @param source 短视频源基础信息
     */
    void prePlay(TUIVideoSource source);

    /**
     * skip video
     *
     * @param time time, seconds
     */
    void seekTo(float time);

    /**
     * 播放源，开始播放
     *
     * @param source 短视频源基础信息
     */
    void startPlay(TUIVideoSource source);

    /**
     * 获取当前播放时间
     *
     * @return float
     */
    float getCurrentPlayTime();

    /**
     * set surface view
     *
     * @param surface surface
     */
    void setSurface(Surface surface);

    /**
     * 添加播放器监听器
     *
     * @param observer 监听器
     */
    void addPlayerObserver(TUIVodObserver observer);

    /**
     * 删除播放监听器
     *
     * @param observer 监听器
     */
    void removePlayerObserver(TUIVodObserver observer);

    /**
     * 设置播放器配置项
     *
     * @param config 播放器配置项
     */
    void setConfig(TXVodPlayConfig config);

    /**
     * 获取播放器配置项信息
     *
     * @return 当前播放器配置项
     */
    TXVodPlayConfig getConfig();

    /**
     * set Start time
     *
     * @param startTime time, seconds
     */
    void setStartTime(float startTime);

    /**
     * set loop back
     *
     * @param loop loop
     */
    void setLoop(boolean loop);

    /**
     * set decoder bitrate index
     *
     * @param index bitrate index
     */
    void setBitrateIndex(int index);

    /**
     * 切换分辨率
     *
     * @param resolution 分辨率，宽高之积
     */
    void switchResolution(long resolution);

    /**
     * 获取播放器支持分辨率
     */
    List<TUIPlayerBitrateItem> getSupportResolution();

    /**
     * get decoder bitrate index
     *
     * @return bitrate index
     */
    int getBitrateIndex();

    /**
     * set play rate
     *
     * @param rate play rate
     */
    void setRate(float rate);

    /**
     * get current playback time
     *
     * @return current time, seconds
     */
    float getCurrentPlaybackTime();

    /**
     * get buffer duration
     *
     * @return buffer duration, seconds
     */
    float getBufferDuration();

    /**
     * get video duration
     *
     * @return duration, seconds
     */
    float getDuration();

    /**
     * Obtain the playable length of the current video
     *
     * @return The playable length of the current video, in seconds
     */
    float getPlayableDuration();

    /**
     * get video width
     *
     * @return width
     */
    int getWidth();

    /**
     * get video height
     *
     * @return height
     */
    int getHeight();

    /**
     * Set the rotation angle of the video image
     *
     * @param rotation rotation angle
     */
    void setRenderRotation(int rotation);

    /**
     * Enable hardware decoding
     *
     * @param enable enable flag
     * @return false:software decoding, true:hardware decoding
     */
    boolean enableHardwareDecode(boolean enable);

    /**
     * 设置点播音量大小
     *
     * @param volume 音量大小
     */
    void setAudioPlayoutVolume(int volume);

    /**
     * 是否开启 SDK 的 AudioFocus 模式。
     *
     * @param require true : 开启 AudioFocus 抢占;false : 不开启 AudioFocus 抢占
     */
    boolean setRequestAudioFocus(boolean require);

    /**
     * 截取当前视频画面，生成一张图片
     *
     * @param listener 截图回调
     */
    void snapshot(TXLivePlayer.ITXSnapshotListener listener);

    /**
     * 设置图像的镜像模式
     *
     * @param mirror true : 镜像；false : 非镜像
     */
    void setMirror(boolean mirror);

    /**
     * 设置加密视频的解密 Token
     *
     * @param token 解密Token
     */
    void setToken(String token);

    /**
     * 是否开启视频循环播放
     *
     * @return true 开启视频循环播放；false 没开启视频循环播放
     */
    boolean isLoop();

    /**
     * 绑定一个音画同步播放器
     *
     * @param trtcCloudImpl TRTC 对象
     */
    void attachTRTC(Object trtcCloudImpl);

    /**
     * 解绑音画同步播放器
     */
    void detachTRTC();

    /**
     * 设置扩展选项
     */
    void setStringOption(String keyName, Object value);

    /**
     * The subtitle view must be set for added subtitle sources to be drawn on screen.
     */
    void setSubtitleView(TXSubtitleView subtitleView);

    /**
     * The url and name are required. The type may be null.
     */
    void addSubtitleSource(@NonNull String url, @NonNull String name, String type);

    /**
     * The index is a track index taken from the track lists returned by getSubtitleTrackInfo or
     * getAudioTrackInfo.
     */
    void selectTrack(int index);

    /**
     * Reverses a selectTrack call that used the same track index.
     */
    void deselectTrack(int trackIndex);

    /**
     * 设置音频归一化参数
     */
    void setAudioNormalization(float param);

    /**
     * set subtitle style
     * 设置字幕样式
     */
    void setSubtitleStyle(TXSubtitleRenderModel style);

    /**
     * 获取字幕轨道列表
     */
    List<TXTrackInfo> getSubtitleTrackInfo();

    /**
     * 获取声道列表
     */
    List<TXTrackInfo> getAudioTrackInfo();

    /**
     * The resolution value comes from the global config dispatch and keeps that unit unchanged.
     */
    @Override
    void onGlobalResolutionChanged(long resolution);

    @Override
    void onVodConfigChanged(PlayerConfigManager config);
}
