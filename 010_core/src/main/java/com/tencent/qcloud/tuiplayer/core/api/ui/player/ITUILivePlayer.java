package com.tencent.qcloud.tuiplayer.core.api.ui.player;

import com.tencent.live2.V2TXLiveDef;
import com.tencent.qcloud.tuiplayer.core.api.model.TUILiveSource;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIPlayerLiveConfig;
import com.tencent.qcloud.tuiplayer.core.config.PlayerConfigManager;
import com.tencent.qcloud.tuiplayer.core.config.dispatch.LiveConfigListener;

import java.util.ArrayList;

/**
 * The player also listens for live configuration changes, so a global config update reaches every
 * live player that is registered.
 */
public interface ITUILivePlayer extends ITUIBasePlayer, LiveConfigListener {
    /**
     * 预加载
     *
     * @param source 直播源信息封装实体
     */
    void prePlay(TUILiveSource source);

    /**
     * 开始播放
     *
     * @param source 直播源信息封装实体
     */
    void startPlay(TUILiveSource source);

    /**
     * 设置播放器配置项
     *
     * @param config 播放器配置项
     */
    void setConfig(TUIPlayerLiveConfig config);

    /**
     * 获取播放器配置项信息
     *
     * @return 当前播放器配置项
     */
    TUIPlayerLiveConfig getConfig();

    /**
     * 添加播放器监听器
     *
     * @param observer 监听器
     */
    void addLiveObserver(TUILiveObserver observer);

    /**
     * 删除播放监听器
     *
     * @param observer 监听器
     */
    void removeLiveObserver(TUILiveObserver observer);

    /**
     * 切流
     *
     * @param source 直播源信息封装实体
     * @return 切流操作结果
     */
    int switchStream(TUILiveSource source);

    /**
     * The int return values of these calls are passed back to the caller as status codes; this
     * interface does not define their meaning.
     */
    int setRenderRotation(V2TXLiveDef.V2TXLiveRotation rotation);

    int setPlayoutVolume(int volume);

    ArrayList<V2TXLiveDef.V2TXLiveStreamInfo> getStreamList();

    /**
     * The interval sets how often volume is evaluated; the unit and the value that disables it
     * belong to the underlying live player.
     */
    int enableVolumeEvaluation(int interval);

    /**
     * 截取当前视频画面，生成一张图片
     */
    int snapshot();

    /**
     * 启用或者禁用接收 SEI 消息功能。
     *
     * @param enabled true : 开启 SEI 消息接收；false : 关闭 SEI 消息接收
     * @param SEIType 要接收的 SEI 消息的 payloadType 值
     */
    int enableReceiveSeiMessage(boolean enabled, int SEIType);

    /**
     * 显示播放器的log信息
     *
     * @param show 是否显示
     */
    void showDebugView(boolean show);

    /**
     * 设置扩展参数
     *
     * @param key   参数键
     * @param value 参数值
     */
    int setProperty(String key, Object value);

    /**
     * 开启录制
     *
     * @param params 录制参数
     */
    int startLocalRecording(V2TXLiveDef.V2TXLiveLocalRecordingParams params);

    /**
     * 停止录制
     */
    void stopLocalRecording();

    @Override
    void onLiveConfigChanged(PlayerConfigManager config);
}
