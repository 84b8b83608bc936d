/*
 * Wraps one live-stream player behind the ITUILivePlayer interface and keeps a LiveStatus value
 * that both the public calls and the player's observer callbacks move along. Playback requests go
 * through startSource, which restarts the stream. The onConnected callback then finishes the job
 * using two flags: needToPause, set by prePlay so a pre-loaded stream halts once connected, and
 * startOnPrepare, set when playback is asked for before the connection exists. Player callbacks
 * are logged and passed on to registered TUILiveObserver instances through the dispatcher.
 * Statistics are also flattened into a Bundle for an attached net status dispatcher. The render
 * view, fill mode, last video size and a deferred mute choice are kept here so they can be
 * reapplied when a view is bound or video starts.
 */
package com.tencent.qcloud.tuiplayer.core.player.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.TextureView;

import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.live2.impl.V2TXLivePlayerImpl;
import com.tencent.qcloud.tuiplayer.core.api.common.LiveStatus;
import com.tencent.qcloud.tuiplayer.core.api.common.TUIConstants;
import com.tencent.qcloud.tuiplayer.core.api.model.TUILiveSource;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIPlayerLiveConfig;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUILivePlayer;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.TUILiveObserver;
import com.tencent.qcloud.tuiplayer.core.api.ui.view.TUIVideoRenderView;
import com.tencent.qcloud.tuiplayer.core.config.PlayerConfigManager;
import com.tencent.qcloud.tuiplayer.core.config.dispatch.LiveConfigListener;
import com.tencent.qcloud.tuiplayer.core.engine.EngineResetListener;
import com.tencent.qcloud.tuiplayer.core.player.LiveObserverDispatcher;
import com.tencent.qcloud.tuiplayer.core.player.NetStatusDispatcher;
import com.tencent.qcloud.tuiplayer.core.player.PlayerHost;
import com.tencent.qcloud.tuiplayer.core.tools.StrategyHelper;
import com.tencent.qcloud.tuiplayer.core.tools.TUIPlayerLog;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;

/**
 * Registers itself as the observer of the player it creates, so the player's callbacks arrive in
 * the overrides at the end of this class and are forwarded from there with this delegate, not the
 * raw player, as the source.
 */
public class LivePlayerDelegate extends V2TXLivePlayerObserver implements ITUILivePlayer, EngineResetListener,
        LiveConfigListener, PlayerHost {
    private final LiveObserverDispatcher dispatcher = new LiveObserverDispatcher(); // 用于直播msg的分发机制
    /**
     * Current step of the playback state machine; prePlay, startPlay, resumePlay and setMute read
     * it to choose a path, and it changes only through setStatus.
     */
    private LiveStatus status = LiveStatus.TUI_LIVE_STATUS_IDLE;
    /**
     * Created once in the constructor and never replaced, so every call on this delegate, before
     * and after onReset, drives the same player instance.
     */
    private final V2TXLivePlayer player;
    /**
     * Kept for getConfig; only its cache min and max times are pushed to the player, when it is
     * set.
     */
    private TUIPlayerLiveConfig config;
    private TUIVideoRenderView renderView; // 直播视图
    private boolean startOnPrepare; // 是否需要在直播prepare之后，自动开始播放
    /**
     * Set by startSource for pre-play requests and cleared by a non-pre startSource, by startPlay,
     * resumePlay and stop, and by onConnected after it has paused the stream; when it and
     * startOnPrepare are both set, onConnected pauses.
     */
    private boolean needToPause = false; // 直播拉流建立以后，直接暂停
    private Boolean pendingMute = null; // 视频开始播放以后再应用的静音设置
    /**
     * Reset by startSource, resumePlay and startPlay and zeroed by stop; onRenderVideoFrame logs
     * the current time minus this value as the play cost.
     */
    private long playStartTime; // 开始播放的时间
    private TUILiveSource source; // 当前正在播放的直播流
    private NetStatusDispatcher statsListener; // 网络拉流信息管理器
    /**
     * Fill mode handed to the player; the render view gets the matching TUI render mode through
     * toRenderMode, so Fit pairs with ADJUST_RESOLUTION and Fill with FULL_FILL_SCREEN.
     */
    private V2TXLiveDef.V2TXLiveFillMode fillMode = V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFit;
    /**
     * Last size reported by onVideoResolutionChanged; both stay 0 until the first report, and
     * applyVideoSize passes them to any render view bound later.
     */
    private int videoWidth;
    private int videoHeight;

    /**
     * The observer is registered before the default config is applied, and setConfig here pushes
     * the default cache times to the player so a new delegate starts with them.
     */
    public LivePlayerDelegate(Context context) {
        player = new V2TXLivePlayerImpl(context);
        player.setObserver(this);
        config = new TUIPlayerLiveConfig();
        setConfig(config);
    }

    /**
     * Restarts playback of source from scratch: it stops the player, starts the URL and moves
     * status to IDLE and then START, leaving the rest to onConnected. With isPre true the stream
     * is paused up front, and needToPause makes onConnected pause it again once connected, so a
     * pre-played stream loads but does not play. A null source only logs and keeps the previous
     * source and status.
     */
    private void startSource(final TUILiveSource source, boolean isPre) {
        if (source == null) {
            TUIPlayerLog.e("TUILivePlayerDelegate", "startPlay receive a null model, invalid play," +
                    " isPre:" + isPre);
            return;
        }
        this.source = source;
        needToPause = isPre;
        if (!isPre) {
            TUIPlayerLog.w("TUILivePlayerDelegate", "[noPrePlay]player is play directly, jump " +
                    "prePlay:" + this.source.getUrl());
        } else {
            TUIPlayerLog.w("TUILivePlayerDelegate", "target prePlay, should pause first，source:" +
                    this.source.getUrl());
            // pause also sets status to PAUSED and tells observers, before the IDLE and START
            // steps below overwrite it.
            pause();
        }
        // 开始播放
        setStatus(LiveStatus.TUI_LIVE_STATUS_IDLE);
        // stopPlay ends any earlier stream, so startLivePlay always opens the URL afresh, even
        // when it equals the old one.
        player.stopPlay();
        player.startLivePlay(source.getUrl());
        // Timing starts right after the stream request, so playCost in onRenderVideoFrame is
        // measured from here; a start at 1000 ms and a frame at 1350 ms logs 350.
        playStartTime = System.currentTimeMillis();
        setStatus(LiveStatus.TUI_LIVE_STATUS_START);
    }

    /**
     * 绑定渲染view到播放器
     *
     * @param videoRender 渲染view
     */
    private void bindRenderView(TUIVideoRenderView videoRender) {
        player.setRenderView(videoRender);
        videoRender.resetRecycled();
        applyVideoSize();
    }

    /**
     * Fit gives ADJUST_RESOLUTION, while Fill and any other value give FULL_FILL_SCREEN;
     * getRenderMode and onLiveConfigChanged depend on this matching how setRenderMode maps those
     * two modes back.
     */
    private int toRenderMode(V2TXLiveDef.V2TXLiveFillMode fillMode) {
        if (fillMode == V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFit) {
            return TUIConstants.TUIRenderMode.ADJUST_RESOLUTION;
        }
        if (fillMode == V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFill) {
            return TUIConstants.TUIRenderMode.FULL_FILL_SCREEN;
        }
        return TUIConstants.TUIRenderMode.FULL_FILL_SCREEN;
    }

    /**
     * 解析网络信息
     *
     * @param statusInfo 网络信息，具体看属性key，就是其定义的key值
     * @return 解析之后的网络信息
     */
    private Bundle buildStatisticsBundle(V2TXLiveDef.V2TXLivePlayerStatistics statusInfo) {
        Bundle bundle = new Bundle();
        if (statusInfo == null) {
            return bundle;
        }
        bundle.putInt("CPU_USAGE", statusInfo.appCpu);
        bundle.putInt("VIDEO_WIDTH", statusInfo.width); // 宽
        bundle.putInt("VIDEO_HEIGHT", statusInfo.height); // 高
        bundle.putInt("NET_SPEED", statusInfo.netSpeed); // 网络速度
        bundle.putInt("VIDEO_FPS", statusInfo.fps); // fps
        bundle.putInt("VIDEO_BITRATE", statusInfo.videoBitrate);
        bundle.putInt("AUDIO_BITRATE", statusInfo.audioBitrate);
        // NET_JITTER carries the jitter buffer delay field.
        bundle.putInt("NET_JITTER", statusInfo.jitterBufferDelay);
        bundle.putInt("SYSTEM_CPU", statusInfo.systemCpu);
        bundle.putInt("VIDEO_PACKET_LOSS", statusInfo.videoPacketLoss);
        bundle.putInt("AUDIO_PACKET_LOSS", statusInfo.audioPacketLoss);
        bundle.putInt("AUDIO_TOTAL_BLOCK_TIME", statusInfo.audioTotalBlockTime);
        bundle.putInt("VIDEO_TOTAL_BLOCK_TIME", statusInfo.videoTotalBlockTime);
        bundle.putInt("VIDEO_BLOCK_RATE", statusInfo.videoBlockRate);
        bundle.putInt("AUDIO_BLOCK_RATE", statusInfo.audioBlockRate);
        bundle.putInt("RTT", statusInfo.rtt);
        return bundle;
    }

    /**
     * Does nothing without a render view; bindRenderView calls this again when a view arrives, so
     * the stored size is not lost.
     */
    private void applyVideoSize() {
        if (renderView != null) {
            renderView.getRenderView().setVideoSize(videoWidth, videoHeight);
        }
    }

    private void setStatus(LiveStatus status) {
        setStatus(status, new Bundle());
    }

    /**
     * Records the status first and then notifies observers only for PAUSED, CONNECT and STOPPED;
     * other statuses such as IDLE, START, LOADING and PLAYING are kept silently, and extra reaches
     * observers only with CONNECT.
     */
    private void setStatus(LiveStatus status, Bundle extra) {
        this.status = status;
        switch (status) {
            case TUI_LIVE_STATUS_PAUSED:
                dispatcher.onPlayPause();
                break;

            case TUI_LIVE_STATUS_CONNECT:
                dispatcher.onConnected(this, extra);
                break;

            case TUI_LIVE_STATUS_STOPPED:
                dispatcher.onPlayStop();
                break;

            default:
                break;
        }
        TUIPlayerLog.v("TUILivePlayerDelegate", "playerStatusChanged:" + status);
    }

    /**
     * These two states have no active stream; prePlay and resumePlay treat them as needing a full
     * restart through startSource.
     */
    private boolean isStoppedOrIdle() {
        return status == LiveStatus.TUI_LIVE_STATUS_IDLE || status == LiveStatus.TUI_LIVE_STATUS_STOPPED;
    }

    /**
     * Loads a stream without showing it. Unless model matches the current source and that stream
     * is still active, startSource runs with isPre true. For example, prePlay(A) twice in a row
     * starts A once, while prePlay(A) after stop starts it again; a null model is ignored.
     */
    @Override
    public void prePlay(TUILiveSource model) {
        if (model == null) {
            return;
        }
        if (StrategyHelper.isSameLiveSource(model, source) && !isStoppedOrIdle()) {
            TUIPlayerLog.v("TUILivePlayerDelegate", "prePlay already target, jump prePlay");
            return;
        }
        startSource(model, true);
    }

    /**
     * 切换视频流URL地址
     *
     * @param model 要切换到的直播源
     * @return 视频流 URL 为空时返回 -1，否则返回播放器的切换结果
     */
    @Override
    public int switchStream(TUILiveSource model) {
        TUIPlayerLog.v("TUILivePlayerDelegate", "called switchStream," + "model:" + model + ",player:" + this.hashCode());
        // A null model or an empty URL returns -1 and keeps the old source; otherwise source is
        // replaced before the player's result is known, whatever that result is.
        String url = model != null ? model.getUrl() : "";
        if (!TextUtils.isEmpty(url)) {
            source = model;
            return player.switchStream(url);
        }
        return -1;
    }


    /**
     * 设置图像渲染方向
     *
     * @param rotation 旋转角度
     * @return 播放器的设置结果
     */
    @Override
    public int setRenderRotation(V2TXLiveDef.V2TXLiveRotation rotation) {
        TUIPlayerLog.v("TUILivePlayerDelegate", "called setRenderRotation,"
                + "rotation:" + rotation + ",player:" + this.hashCode());
        return player.setRenderRotation(rotation);
    }

    /**
     * 设置播放音量
     *
     * @param volume 音量大小
     * @return 播放器的设置结果
     */
    @Override
    public int setPlayoutVolume(int volume) {
        TUIPlayerLog.v("TUILivePlayerDelegate", "called setPlayoutVolume,"
                + "volume:" + volume + ",player:" + this.hashCode());
        return player.setPlayoutVolume(volume);
    }

    /**
     * 获取视频流列表
     *
     * @return 音视频流列表
     */
    @Override
    public ArrayList<V2TXLiveDef.V2TXLiveStreamInfo> getStreamList() {
        ArrayList<V2TXLiveDef.V2TXLiveStreamInfo> streamInfo = player.getStreamList();
        TUIPlayerLog.v("TUILivePlayerDelegate", "called getStreamList,"
                + "data:" + streamInfo + ",player:" + this.hashCode());
        return streamInfo;
    }

    /**
     * 启用播放音量大小提示，音量通过
     * {@link TUILiveObserver#onPlayoutVolumeUpdate(ITUILivePlayer, int)} 回调
     *
     * @param intervals 反馈音量大小的时间间隔
     * @return 播放器的设置结果
     */
    @Override
    public int enableVolumeEvaluation(int intervals) {
        TUIPlayerLog.v("TUILivePlayerDelegate", "called enableVolumeEvaluation,"
                + "value:" + intervals + ",player:" + this.hashCode());
        return player.enableVolumeEvaluation(intervals);
    }

    /**
     * 截图，结果通过 onSnapshotComplete 回调
     *
     * @return 播放器的调用结果
     */
    @Override
    public int snapshot() {
        TUIPlayerLog.v("TUILivePlayerDelegate", "called snapshot" + ", player:" + this.hashCode());
        return player.snapshot();
    }

    /**
     * 开启或关闭 SEI 消息的接收，收到的消息通过 onReceiveSeiMessage 回调
     *
     * @param enabled     是否开启
     * @param payloadType SEI 的 payloadType
     * @return 播放器的调用结果
     */
    @Override
    public int enableReceiveSeiMessage(boolean enabled, int payloadType) {
        TUIPlayerLog.v("TUILivePlayerDelegate", "called enableReceiveSeiMessage "
                + "enable:" + enabled + ",payloadType:" + payloadType + ", player:" + this.hashCode());
        return player.enableReceiveSeiMessage(enabled, payloadType);
    }

    /**
     * 显示调试浮层
     *
     * @param isShow 是否显示
     */
    @Override
    public void showDebugView(boolean isShow) {
        TUIPlayerLog.v("TUILivePlayerDelegate", "called showDebugView," +
                "isShow:" + isShow + ",player:" + this.hashCode());
        player.showDebugView(isShow);
    }


    /**
     * 设置拉流相关参数
     *
     * @param key   属性名
     * @param value 属性值
     * @return 播放器的设置结果
     */
    @Override
    public int setProperty(String key, Object value) {
        TUIPlayerLog.v("TUILivePlayerDelegate", "called setProperty key:" +
                key + ",value:" + value + ", player:" + this.hashCode());
        // Key and value pass through unchecked, and the return code is the player's own.
        return player.setProperty(key, value);
    }

    /**
     * 启动本地录制
     *
     * @param params 录制参数
     * @return 播放器的调用结果
     */
    @Override
    public int startLocalRecording(V2TXLiveDef.V2TXLiveLocalRecordingParams params) {
        TUIPlayerLog.v("TUILivePlayerDelegate", "called startLocalRecording,"
                + "params:" + params + ",player:" + this.hashCode());
        return player.startLocalRecording(params);
    }

    /**
     * 停止本地录制
     */
    @Override
    public void stopLocalRecording() {
        TUIPlayerLog.v("TUILivePlayerDelegate", "called stopLocalRecording,"
                + " player:" + this.hashCode());
        player.stopLocalRecording();
    }

    /**
     * Chooses by status: with no source nothing happens, and IDLE or STOPPED restart the source
     * without pre-play. START only arms startOnPrepare for onConnected. Any other status resumes
     * video and audio at once and marks PLAYING.
     */
    @Override
    public void resumePlay() {
        TUIPlayerLog.v("TUILivePlayerDelegate", "called resumePlay");
        if (source != null) {
            if (isStoppedOrIdle()) { // 处于空闲或停止状态，重新开始播放
                startSource(source, false);
            } else {
                // While START, onConnected has not run yet; the request is kept in startOnPrepare,
                // and needToPause is cleared because onConnected checks that flag first and would
                // otherwise pause.
                if (status == LiveStatus.TUI_LIVE_STATUS_START) {
                    playStartTime = System.currentTimeMillis();
                    startOnPrepare = true;
                    needToPause = false;
                    return;
                }
                playStartTime = System.currentTimeMillis();
                player.resumeVideo();
                player.resumeAudio();
                setStatus(LiveStatus.TUI_LIVE_STATUS_PLAYING);
            }
        }
    }

    @Override
    public boolean isPlaying() {
        TUIPlayerLog.v("TUILivePlayerDelegate", "called isPlaying,"
                + "mStatus:" + status + " player:" + this.hashCode());
        return status == LiveStatus.TUI_LIVE_STATUS_PLAYING;
    }

    /**
     * Plays model, reusing an existing stream where it can. A different or first source always
     * restarts through startSource without pre-play, and a null model is ignored.
     */
    @Override
    public void startPlay(TUILiveSource model) {
        if (model == null) {
            return;
        }
        // For the same source, START or PLAYING only arm startOnPrepare. For example, after
        // prePlay(A) the status is START, so startPlay(A) makes the coming onConnected resume A as
        // PLAYING instead of pausing it.
        if (StrategyHelper.isSameLiveSource(model, source)) {
            if (status == LiveStatus.TUI_LIVE_STATUS_START || status == LiveStatus.TUI_LIVE_STATUS_PLAYING) {
                startOnPrepare = true;
                needToPause = false;
                playStartTime = System.currentTimeMillis();
                TUIPlayerLog.v("TUILivePlayerDelegate", "player already handled start, " +
                        "just set auto play true,mStatus:" + status + ",live:" + model.getUrl());
                return;
            }
            // These states have a connected stream, so resumePlay takes its resume branch rather
            // than restarting; the remaining states, IDLE and STOPPED, fall through to startSource
            // below.
            if (status == LiveStatus.TUI_LIVE_STATUS_CONNECT || status == LiveStatus.TUI_LIVE_STATUS_PAUSED ||
                    status == LiveStatus.TUI_LIVE_STATUS_LOADING) {
                TUIPlayerLog.v("TUILivePlayerDelegate", "player is ready, resume player,mStatus:"
                        + status + ",live:" + model.getUrl());
                resumePlay();
                return;
            }
            TUIPlayerLog.v("TUILivePlayerDelegate", "player live source is equal, but not start, " +
                    "replay it,mStatus:" + status + ",live:" + model.getUrl());
        } else {
            TUIPlayerLog.v("TUILivePlayerDelegate", "start new live," +
                    "because origin model is null ,or model not equal,old:" + source + ",live:" + model.getUrl());
        }
        startSource(model, false);
    }

    /**
     * Status becomes PAUSED and observers are told before the player pauses audio and video.
     */
    @Override
    public void pause() {
        TUIPlayerLog.v("TUILivePlayerDelegate", "called pause" + ", player:" + this.hashCode());
        setStatus(LiveStatus.TUI_LIVE_STATUS_PAUSED);
        player.pauseAudio();
        player.pauseVideo();
    }

    @Override
    public void stop() {
        stop(true);
    }

    /**
     * Stops the player and clears startOnPrepare, needToPause and pendingMute, so nothing armed
     * for the old stream carries over. With isNeedClear the render view is recycled and unbound;
     * otherwise it stays bound to the player.
     */
    @Override
    public void stop(boolean isNeedClear) {
        TUIPlayerLog.v("TUILivePlayerDelegate", "called stop" + ", needClearLastImg:" + isNeedClear);
        player.stopPlay();
        if (isNeedClear && renderView != null) {//需要清除画面的时候才回收渲染视图
            renderView.handleRenderRecycle();
            TUIPlayerLog.v("TUILivePlayerDelegate", "stop called setDisplayView to null");
            // setDisplayView(null) unbinds the view from the player and forgets it, so the next
            // setDisplayView with any view binds again.
            setDisplayView(null);
        }
        pendingMute = null;
        playStartTime = 0;
        startOnPrepare = false;
        needToPause = false;
        // STOPPED is set last and dispatched to observers, after all flags are cleared.
        setStatus(LiveStatus.TUI_LIVE_STATUS_STOPPED);
    }

    @Override
    public void release() {
    }

    @Override
    public void reset() {
    }

    /**
     * Brings the delegate back to a bare state for reuse: it stops without clearing the frame,
     * unbinds both render view types, and drops observers, the source and its net status
     * dispatcher, whose listeners belong to the manager.
     * The render view is only forgotten and not recycled.
     */
    @Override
    public void onReset() {
        // stop(false) runs before clearObservers, so the STOPPED event it dispatches still reaches
        // the current observers.
        stop(false);
        release();
        renderView = null;
        player.setRenderView((TextureView) null);
        player.setRenderView((TXCloudVideoView) null);
        dispatcher.clearObservers();
        source = null;
        statsListener = null;
    }

    /**
     * Binding the same view again is skipped unless it has been recycled since. A different or
     * recycled view first gets the render mode derived from fillMode and is then bound. Null
     * unbinds the TXCloudVideoView slot of the player and forgets the view without recycling it.
     */
    @Override
    public void setDisplayView(TUIVideoRenderView videoRender) {
        TUIPlayerLog.v("TUILivePlayerDelegate", "called setDisplayView:" + videoRender);
        if (videoRender != null) {
            if (renderView == videoRender && !renderView.isRecycled()) {
                TUIPlayerLog.v("TUILivePlayerDelegate", "called setDisplayView conflict");
                return;
            }
            renderView = videoRender;
            renderView.getRenderView().setRenderMode(toRenderMode(fillMode));
            bindRenderView(renderView);
            return;
        }
        player.setRenderView((TXCloudVideoView) null);
        renderView = null;
    }

    @Override
    public void attachNetStatusManager(NetStatusDispatcher statsListener) {
        this.statsListener = statsListener;
    }

    @Override
    public void setConfig(TUIPlayerLiveConfig config) {
        TUIPlayerLog.v("TUILivePlayerDelegate", "called setConfig:" + config);
        this.config = config;
        player.setCacheParams(config.getCacheMinTime(), config.getCacheMaxTime());
    }

    @Override
    public TUIPlayerLiveConfig getConfig() {
        return config;
    }

    @Override
    public void addLiveObserver(TUILiveObserver observer) {
        dispatcher.addObserver(observer);
    }

    @Override
    public void removeLiveObserver(TUILiveObserver observer) {
        dispatcher.removeObserver(observer);
    }

    @Override
    public void setRenderMode(int renderMode) {
        TUIPlayerLog.v("TUILivePlayerDelegate", "called setRenderMode:" + renderMode);
        if (renderMode == TUIConstants.TUIRenderMode.ADJUST_RESOLUTION) {
            fillMode = V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFit;
        } else if (renderMode == TUIConstants.TUIRenderMode.FULL_FILL_SCREEN) {
            fillMode = V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFill;
        }
        player.setRenderFillMode(fillMode);
        if (renderView != null) {
            renderView.getRenderView().setRenderMode(renderMode);
        }
    }

    @Override
    public void setMute(boolean isMute) {
        TUIPlayerLog.v("TUILivePlayerDelegate", "called setMute:" + isMute);
        // compareTo on an enum compares declaration order, so each LiveStatus declared up to and
        // including LOADING stores the choice in pendingMute for onVideoPlaying to apply; later
        // statuses act on the player at once.
        if (status.compareTo(LiveStatus.TUI_LIVE_STATUS_LOADING) <= 0) {
            pendingMute = isMute;
            return;
        }

        // Muting pauses and resumes the audio stream rather than changing the playout volume.
        if (isMute) {
            player.pauseAudio();
        } else {
            player.resumeAudio();
        }
    }

    @Override
    public int getRenderMode() {
        return toRenderMode(fillMode);
    }

    /***** V2TXLivePlayerObserver 相关回调函数 *****/
    @Override
    public void onConnected(V2TXLivePlayer v2TXLivePlayer, Bundle bundle) {
        String key = this.source == null ? "" : this.source.getUrl();
        TUIPlayerLog.v("TUILivePlayerDelegate", "onLivePlayEvent,event:onConnected,des:"
                + bundle + ",source:" + key);
        setStatus(LiveStatus.TUI_LIVE_STATUS_CONNECT, bundle);
        if (needToPause) {
            TUIPlayerLog.v("TUILivePlayerDelegate", "needToPause target, source:" + key);
            player.pauseAudio();
            player.pauseVideo();
            // Each flag is cleared once used, so a later connection of the same delegate does not
            // repeat the action unless it is armed again.
            needToPause = false;
            setStatus(LiveStatus.TUI_LIVE_STATUS_PAUSED);
        } else if (startOnPrepare) {
            TUIPlayerLog.v("TUILivePlayerDelegate", "mStartOnPrepare target, source:" + key);
            player.resumeVideo();
            player.resumeAudio();
            setStatus(LiveStatus.TUI_LIVE_STATUS_PLAYING);
            startOnPrepare = false;
        }
    }

    @Override
    public void onLocalRecordBegin(V2TXLivePlayer v2TXLivePlayer, int code, String storagePath) {
        // Like the callbacks below, this one logs with the current source URL, or an empty string
        // when none is set, and forwards the event with this delegate as the player argument.
        String key = this.source == null ? "" : this.source.getUrl();
        TUIPlayerLog.v("TUILivePlayerDelegate", "onLivePlayEvent,event:onLocalRecordComplete,code:"
                + code + "storagePath" + storagePath + ",source" + key);
        dispatcher.onLocalRecordBegin(this, code, storagePath);
    }

    @Override
    public void onLocalRecordComplete(V2TXLivePlayer v2TXLivePlayer, int code, String storagePath) {
        String key = this.source == null ? "" : this.source.getUrl();
        TUIPlayerLog.v("TUILivePlayerDelegate", "onLivePlayEvent,event:onLocalRecordComplete,code:"
                + code + "storagePath" + storagePath + ",source" + key);
        dispatcher.onLocalRecordComplete(this, code, storagePath);
    }

    @Override
    public void onLocalRecording(V2TXLivePlayer v2TXLivePlayer, long durationMs, String storagePath) {
        String key = this.source == null ? "" : this.source.getUrl();
        TUIPlayerLog.v("TUILivePlayerDelegate", "onLivePlayEvent,event:onLocalRecording,durationMs:"
                + durationMs + "storagePath" + storagePath + ",source" + key);
        dispatcher.onLocalRecording(this, durationMs, storagePath);
    }

    @Override
    public void onPlayoutAudioFrame(V2TXLivePlayer v2TXLivePlayer, V2TXLiveDef.V2TXLiveAudioFrame v2TXLiveAudioFrame) {
        String key = this.source == null ? "" : this.source.getUrl();
        TUIPlayerLog.v("TUILivePlayerDelegate", "onLivePlayEvent,event:onPlayoutAudioFrame"
                + ", source:" + key);
        dispatcher.onPlayoutAudioFrame(this, v2TXLiveAudioFrame);
    }

    @Override
    public void onPlayoutVolumeUpdate(V2TXLivePlayer v2TXLivePlayer, int volume) {
        String key = this.source == null ? "" : this.source.getUrl();
        TUIPlayerLog.v("TUILivePlayerDelegate", "onLivePlayEvent,event:onPlayoutVolumeUpdate"
                + ",volume:" + volume + ",source:" + key);
        dispatcher.onPlayoutVolumeUpdate(this, volume);
    }

    @Override
    public void onWarning(V2TXLivePlayer v2TXLivePlayer, int code, String msg, Bundle bundle) {
        String key = this.source == null ? "" : this.source.getUrl();
        TUIPlayerLog.v("TUILivePlayerDelegate", "onLivePlayEvent,event:onWarning,des:" + bundle
                + ",source:" + key);
        dispatcher.onWarning(this, code, msg, bundle);
    }

    @Override
    public void onAudioPlaying(V2TXLivePlayer v2TXLivePlayer, boolean firstPlay, Bundle bundle) {
        String key = this.source == null ? "" : this.source.getUrl();
        TUIPlayerLog.v("TUILivePlayerDelegate", "onLivePlayEvent,event:onAudioPlaying,des:" + bundle
                + ",source:" + key);
        dispatcher.onAudioPlaying(this, firstPlay, bundle);
    }

    @Override
    public void onRenderVideoFrame(V2TXLivePlayer v2TXLivePlayer, V2TXLiveDef.V2TXLiveVideoFrame v2TXLiveVideoFrame) {
        String key = this.source == null ? "" : this.source.getUrl();
        TUIPlayerLog.v("TUILivePlayerDelegate", "playCost:" +
                (System.currentTimeMillis() - playStartTime) + ",source:" + key);
        dispatcher.onRenderVideoFrame(this, v2TXLiveVideoFrame);
    }

    @Override
    public void onAudioLoading(V2TXLivePlayer v2TXLivePlayer, Bundle bundle) {
        String key = this.source == null ? "" : this.source.getUrl();
        TUIPlayerLog.v("TUILivePlayerDelegate", "onLivePlayEvent,event:onAudioLoading,des:"
                + bundle + ",source:" + key);
        // LOADING is kept silently; setMute called while in this state is deferred until
        // onVideoPlaying.
        setStatus(LiveStatus.TUI_LIVE_STATUS_LOADING);
        dispatcher.onAudioLoading(this, bundle);
    }

    @Override
    public void onVideoLoading(V2TXLivePlayer v2TXLivePlayer, Bundle bundle) {
        String key = this.source == null ? "" : this.source.getUrl();
        TUIPlayerLog.v("TUILivePlayerDelegate", "onLivePlayEvent,event:onVideoLoading,des:"
                + bundle + ",source:" + key);
        setStatus(LiveStatus.TUI_LIVE_STATUS_LOADING);
        dispatcher.onVideoLoading(this, bundle);
    }

    @Override
    public void onVideoPlaying(V2TXLivePlayer v2TXLivePlayer, boolean firstPlay, Bundle bundle) {
        String key = this.source == null ? "" : this.source.getUrl();
        TUIPlayerLog.v("TUILivePlayerDelegate", "onLivePlayEvent,event:onVideoPlaying,des:" +
                bundle + ",source:" + key);
        // A mute chosen while connecting is applied here once and then cleared, before observers
        // hear of playback.
        setStatus(LiveStatus.TUI_LIVE_STATUS_PLAYING);
        if (pendingMute != null) {
            if (pendingMute) {
                player.pauseAudio();
            } else {
                player.resumeAudio();
            }
            pendingMute = null;
        }
        dispatcher.onVideoPlaying(this, firstPlay, bundle);
    }

    @Override
    public void onStreamSwitched(V2TXLivePlayer v2TXLivePlayer, String url, int code) {
        String key = this.source == null ? "" : this.source.getUrl();
        TUIPlayerLog.v("TUILivePlayerDelegate", "onLivePlayEvent,event:onStreamSwitched"
                + ",code:" + code + ",url:" + url + ",source:" + key);
        dispatcher.onStreamSwitched(this, url, code);
    }

    @Override
    public void onVideoResolutionChanged(V2TXLivePlayer v2TXLivePlayer, int width, int height) {
        String key = this.source == null ? "" : this.source.getUrl();
        TUIPlayerLog.v("TUILivePlayerDelegate", "onLivePlayEvent,event:onVideoResolutionChanged" +
                ",width:" + width + ",height:" + height + ",source:" + key);
        // The size is kept so that applyVideoSize can use it; a render view bound later gets it
        // too.
        videoWidth = width;
        videoHeight = height;
        applyVideoSize();
        dispatcher.onVideoResolutionChanged(this, width, height);
    }

    @Override
    public void onError(V2TXLivePlayer v2TXLivePlayer, int code, String msg, Bundle bundle) {
        String key = this.source == null ? "" : this.source.getUrl();
        TUIPlayerLog.v("TUILivePlayerDelegate", "onLivePlayEvent,event:onVideoPlaying,des:"
                + bundle + ",source:" + key);
        dispatcher.onError(this, code, msg, bundle);
    }

    @Override
    public void onReceiveSeiMessage(V2TXLivePlayer v2TXLivePlayer, int payloadType, byte[] data) {
        String key = this.source == null ? "" : this.source.getUrl();
        TUIPlayerLog.v("TUILivePlayerDelegate", "onLivePlayEvent,event:onVideoPlaying,"
                + "payloadType:" + payloadType + ",data:" + new String(data) + ",source:" + key);
        dispatcher.onReceiveSeiMessage(this, payloadType, data);
    }

    @Override
    public void onStatisticsUpdate(V2TXLivePlayer v2TXLivePlayer, V2TXLiveDef.V2TXLivePlayerStatistics v2TXLivePlayerStatistics) {
        // The Bundle is built only when a net status dispatcher is attached; observers receive the
        // raw statistics either way.
        if (statsListener != null) {
            Bundle bundle = buildStatisticsBundle(v2TXLivePlayerStatistics);
            statsListener.notifyNetStatus(source, bundle);
        }
        dispatcher.onStatisticsUpdate(this, v2TXLivePlayerStatistics);
    }

    @Override
    public void onSnapshotComplete(V2TXLivePlayer v2TXLivePlayer, Bitmap bitmap) {
        dispatcher.onSnapshotComplete(this, bitmap);
    }

    @Override
    public void onLiveConfigChanged(PlayerConfigManager configManager) {
        int renderMode = configManager.getLiveStrategy().getRenderMode();
        // 配置中的渲染模式与当前不一致时，更新渲染模式
        if (toRenderMode(fillMode) != renderMode) {
            setRenderMode(renderMode);
        }
    }
}
