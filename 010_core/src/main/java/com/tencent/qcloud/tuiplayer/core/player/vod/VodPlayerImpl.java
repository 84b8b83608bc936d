/*
 * Wraps a TXVodPlayer as the on-demand player behind ITUIVodPlayer. prePlay, startPlay and
 * resumePlay all lead into startPlayInternal, and the SDK reports back through onPlayEvent, which
 * moves the TUIVideoStatus field and forwards every event to the VodObserverDispatcher. Requests
 * made before the prepared event (2013) are kept in fields and applied when it arrives: a pending
 * pause (mNeedToPause), a pending resume (mAutoPlay), a pending bitrate area (mBitrate) and the
 * track dispatch held in mPlayerTask. Frames go either to a TUIVideoRenderView, whose surface is
 * bound directly or later through a TextureSurfaceBinder, or to a raw Surface. stop(boolean)
 * records the resume position and clears per-play flags, and onReset returns the instance to
 * defaults so it can be reused.
 */
package com.tencent.qcloud.tuiplayer.core.player.vod;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;

import com.tencent.liteav.base.util.LiteavLog;
import com.tencent.liteav.txcplayer.model.TXSubtitleRenderModel;
import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerVodStrategy;
import com.tencent.qcloud.tuiplayer.core.api.anno.TUISRModeParam;
import com.tencent.qcloud.tuiplayer.core.api.common.TUIConstants;
import com.tencent.qcloud.tuiplayer.core.api.common.TUIVideoStatus;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIFileVideoInfo;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIPlayerBitrateItem;
import com.tencent.qcloud.tuiplayer.core.api.model.TUISubtitleSource;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIVideoSource;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUIVodPlayer;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.TUIVodObserver;
import com.tencent.qcloud.tuiplayer.core.api.ui.view.TUIVideoRenderView;
import com.tencent.qcloud.tuiplayer.core.compat.VodVersionAdapter;
import com.tencent.qcloud.tuiplayer.core.resolution.ResolutionSelector;
import com.tencent.qcloud.tuiplayer.core.config.PlayerConfigManager;
import com.tencent.qcloud.tuiplayer.core.engine.EngineResetListener;
import com.tencent.qcloud.tuiplayer.core.model.PlaybackInfo;
import com.tencent.qcloud.tuiplayer.core.player.NetStatusDispatcher;
import com.tencent.qcloud.tuiplayer.core.player.OnceRunner;
import com.tencent.qcloud.tuiplayer.core.player.TextureSurfaceBinder;
import com.tencent.qcloud.tuiplayer.core.player.VodObserverDispatcher;
import com.tencent.qcloud.tuiplayer.core.tools.SdkVersionUtil;
import com.tencent.qcloud.tuiplayer.core.tools.StrategyHelper;
import com.tencent.qcloud.tuiplayer.core.tools.TUIPlayerLog;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXBitrateItem;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXPlayInfoParams;
import com.tencent.rtmp.TXTrackInfo;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXSubtitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 播放器录像播放业务代码层
 *
 * </pre>
 */
public class VodPlayerImpl implements ITUIVodPlayer, EngineResetListener, ITXVodPlayListener,
        IVodPlayerExtension, TUIVideoRenderView.TUIRenderViewListener {

    private static final String TAG = "TUIVodPlayerImpl";

    /**** 核心 API ****/
    private final TXVodPlayer mVodPlayer;

    /**** 播放器事件监听 ****/
    private final VodObserverDispatcher mVodObserverDispatcher = new VodObserverDispatcher();
    /**
     * Set only by attachNetStatusManager and cleared by onReset; onNetStatus forwards nothing
     * while it is null.
     */
    private NetStatusDispatcher mNetStatusDispatcher;

    /**** 模型数据 ****/
    private TUIVideoSource mModel;
    /**
     * Start offset handed to the SDK before each start; event 6001 and release put it back to 0,
     * so later plays begin from the start.
     */
    private float mStartTime = 0;
    /**
     * Wall-clock millis taken when a start or resume is issued; the first I-frame (2003) and first
     * rendered frame log their cost against it, and stop sets it to 0.
     */
    private long mStartTimeMilli;
    /**
     * Pending resume: on the prepared event (2013) it makes the player resume and report PLAYING,
     * unless a pause is also pending; stop, pause and that event clear it.
     */
    private boolean mAutoPlay;

    /**** 播放器状态 ****/
    private TUIVideoStatus mStatus = TUIVideoStatus.TUI_VIDEO_STATUS_IDLE;
    /**
     * Holds a frame area (width × height), not a bit rate, because selectBitrateByArea compares it
     * with item.width * item.height; any value above 0 is applied once on 2013 and reset to -1.
     */
    private long mBitrate = -1; // 等待推荐码率到来，比较分辨率
    /**
     * Optional selector: on 2013 its resolution is applied when no explicit area is pending, it
     * receives the area of every 2009 event, and onGlobalResolutionChanged acts only when it is
     * set and not in auto mode.
     */
    private ResolutionSelector mBitrateController;

    /**** 视频特征 ****/
    private boolean mLoop = true;
    /**
     * Resume position captured by stop when the video did not reach its end; set to null when
     * playback ends and returned by getPlaybackModel.
     */
    private PlaybackInfo mPlaybackInfo;

    /**** 渲染相关 ****/
    private TUIVideoRenderView mRenderView;
    /**
     * Last surface handed to the SDK; identity comparisons against it skip calling setSurface
     * again with the same object.
     */
    private Surface mSurface;
    /**
     * Pending pause set when pause() arrives before PREPARED; on 2013 it takes precedence over
     * mAutoPlay.
     */
    private boolean mNeedToPause = false;

    private final VodVersionAdapter mVodVersionAdapter;
    /**
     * Holds the audio/subtitle track dispatch for the current play. initPlayerTask installs it
     * before each start, 2013 calls runIfPending, reset() calls runAction, and stop swaps in an
     * empty runner so an old play's task cannot fire.
     */
    private OnceRunner mPlayerTask = new OnceRunner();
    /**
     * The same object that was last passed to the SDK; setConfig appends the SDK version to it,
     * and onGlobalResolutionChanged changes its preferred resolution and applies it again.
     */
    private TXVodPlayConfig mConfig;

    /**
     * Applied to each newly bound render view as well as to the SDK, so a view swap keeps the
     * chosen mode.
     */
    private int mRenderMode = TUIConstants.TUIRenderMode.ADJUST_RESOLUTION;

    // 渲染相关记录
    private int mWidth;
    /**
     * Video size taken from the last 2009 event and pushed to the render view by updateRenderSize;
     * 0 until that event arrives.
     */
    private int mHeight;

    /**
     * Lets only one snapshot run at a time: set in snapshot, then cleared on the main thread after
     * the listener has run, or at once when there is no TextureView.
     */
    private boolean mIsSnapProcessing = false;
    /**
     * Also read by snapshot, which adds a horizontal flip to the captured bitmap when it is set.
     */
    private boolean mMirror = false;

    /**
     * Listener that delivers the TextureView's surface once it exists; any previous binder is
     * removed from the bound view before a new one is added, so repeated binds do not stack
     * listeners.
     */
    private TextureSurfaceBinder mTextureSurfaceBinder;

    /**
     * Super-resolution type: sent to the SDK on every 2004 event, and at once by setSRMode while
     * the player is between PREPARED and ENDED.
     */
    @TUISRModeParam
    private int mSRMode = 0;

    /**
     * Registers this object as the SDK listener so onPlayEvent and onNetStatus receive callbacks.
     * The VodVersionAdapter is used later for the pSign support check and for audio normalization,
     * and a default config is applied at once.
     */
    public VodPlayerImpl(Context context) {
        mVodPlayer = new TXVodPlayer(context);
        mVodPlayer.setVodListener(this);
        mVodVersionAdapter = new VodVersionAdapter(mVodPlayer);
        mConfig = new TXVodPlayConfig();
        mVodPlayer.setConfig(mConfig);
    }

    /**
     * Called after every bind and on every 2009 event; does nothing while no render view is
     * attached.
     */
    private void updateRenderSize() {
        if (mRenderView != null) {
            // VOD 播放器需要把视频宽高同步给渲染控件
            mRenderView.getRenderView().setVideoSize(mWidth, mHeight);
        }
    }

    /**
     * Without a surface on the view, a TextureSurfaceBinder installs the surface once it becomes
     * available; with one, the surface is set at once. Both paths skip the SDK call when the
     * surface is the same object as mSurface, and the view's size is then synced from mWidth and
     * mHeight.
     */
    private void bindRenderView(TUIVideoRenderView view) {
        Surface newSurface = view.getSurface();

        if (newSurface == null) {
            if (mTextureSurfaceBinder != null) {
                view.getRenderView().removeListener(mTextureSurfaceBinder);
            }
            // The callback may run later, when the texture gets its surface, so it compares with
            // mSurface at that time and not at bind time.
            mTextureSurfaceBinder = new TextureSurfaceBinder(new TextureSurfaceBinder.SurfaceConsumer() {
                @Override
                public void setSurface(Surface surface) {
                    if (mSurface != surface) {
                        mVodPlayer.setSurface(surface);
                        mSurface = surface;
                    }
                }
            }, view.getRenderView());
            view.getRenderView().addListener(mTextureSurfaceBinder);
        } else {
            if (mSurface != newSurface) {
                mVodPlayer.setSurface(newSurface);
                mSurface = newSurface;
            }
        }
        // 针对 VOD 播放器，特殊处理 renderView 的问题
        view.resetRecycled();

        updateRenderSize();
    }

    /**
     * Observers are told only when the SDK returns a non-empty audio track list.
     */
    private void dispatchAudioTracks() {
        List<TXTrackInfo> audioInfo = mVodPlayer.getAudioTrackInfo();
        if (audioInfo != null && !audioInfo.isEmpty()) {
            mVodObserverDispatcher.onRcvTrackInformation(audioInfo);
        }
    }

    /**
     * Drops tracks marked isInternal and reports the rest; no callback is made when none are left.
     */
    private void dispatchSubtitleTracks() {
        List<TXTrackInfo> subtitleInfos = getSubtitleTrackInfo();
        List<TXTrackInfo> validInfos = new ArrayList<>();
        for (TXTrackInfo info : subtitleInfos) {
            if (info.isInternal) {
                continue;
            }
            validInfos.add(info);
        }
        if (!validInfos.isEmpty()) {
            mVodObserverDispatcher.onRcvSubTitleTrackInformation(validInfos);
        }
    }

    /**
     * Looks for a supported bitrate whose width × height equals the area exactly, e.g. 1280 × 720
     * = 921600; the first match's index is set, and with no match the current bitrate is left
     * alone. The long casts keep the product from overflowing int.
     */
    private void selectBitrateByArea(long area) {
        List<TXBitrateItem> bitrateItemList = mVodPlayer.getSupportedBitrates();
        if (bitrateItemList != null) {
            int index = -1;
            for (TXBitrateItem item : bitrateItemList) {
                if (area == (long) item.width * (long) item.height) {
                    index = item.index;
                    break;
                }
            }
            // 存在该码率，进行设置
            if (index >= 0) {
                mVodPlayer.setBitrateIndex(index);
            }
        }
    }

    /**
     * A fresh runner per start means the track lists of each new source are dispatched on its own
     * prepared event.
     */
    private void initPlayerTask() {
        mPlayerTask = new OnceRunner(new Runnable() {
            @Override
            public void run() {
                dispatchAudioTracks();
                dispatchSubtitleTracks();
            }
        });
    }

    /**
     * Registers every external subtitle of the model with the SDK; it runs after the start call
     * even when no source could be started.
     */
    private void addExternalSubtitles(TUIVideoSource model) {
        if (model == null) {
            return;
        }
        List<TUISubtitleSource> subtitleSources = model.getExternalSubtitle();
        for (TUISubtitleSource subtitle : subtitleSources) {
            mVodPlayer.addSubtitleSource(subtitle.getUrl(), subtitle.getName(), subtitle.getMimeType());
        }
    }

    /**
     * Posts to the main looper so the listener runs on the UI thread; the in-flight flag is
     * cleared there, after the callback, so a new snapshot can only begin once the previous one is
     * delivered.
     */
    private void deliverSnapshot(final TXLivePlayer.ITXSnapshotListener listener, final Bitmap bitmap) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSnapshot(bitmap);
                mIsSnapProcessing = false;
            }
        });
    }

    /**
     * Stores the new state, then fires the matching observer callback; states without a case, such
     * as IDLE, START and ERROR, send nothing from here. ENDED also drops mPlaybackInfo, so a
     * finished video keeps no resume position.
     */
    private void setPlayStatus(TUIVideoStatus status) {
        mStatus = status;
        switch (mStatus) {
            case TUI_VIDEO_STATUS_PREPARED:
                mVodObserverDispatcher.onPlayPrepare();
                break;
            case TUI_VIDEO_STATUS_PAUSED:
                mVodObserverDispatcher.onPlayPause();
                break;
            case TUI_VIDEO_STATUS_PLAYING:
                mVodObserverDispatcher.onPlayBegin();
                break;
            case TUI_VIDEO_STATUS_LOADING:
                mVodObserverDispatcher.onPlayLoading();
                break;
            case TUI_VIDEO_STATUS_STOPPED:
                mVodObserverDispatcher.onPlayStop();
                break;
            case TUI_VIDEO_STATUS_ENDED:
                mVodObserverDispatcher.onPlayEnd();
                mPlaybackInfo = null;
                break;
            default:
                break;
        }
        TUIPlayerLog.v(TAG, "playerStatusChanged:" + status);
    }

    /**
     * These three states mean no play session is active, so prePlay and resumePlay start the
     * source again instead of reusing the session.
     */
    private boolean isIdleOrFinished() {
        return mStatus == TUIVideoStatus.TUI_VIDEO_STATUS_IDLE
                || mStatus == TUIVideoStatus.TUI_VIDEO_STATUS_ENDED
                || mStatus == TUIVideoStatus.TUI_VIDEO_STATUS_STOPPED;
    }

    /**
     * Shared by prePlay (isPrePlay true) and startPlay/resumePlay. The source is chosen like this:
     * use the URL unless the model has a pSign and the adapter reports the SDK as unsupported,
     * then use the fileId with appId and pSign. If both are empty, only a warning is logged and
     * the status stays IDLE.
     */
    private void startPlayInternal(TUIVideoSource model, boolean isPrePlay) {
        if (model == null) {
            TUIPlayerLog.e(TAG, "startPlay receive a null model, invalid play, isPre:" + isPrePlay);
            return;
        }
        mModel = model;
        if (!isPrePlay) {
            String prepareUrl = TextUtils.isEmpty(mModel.getVideoURL()) ? mModel.getFileId() : mModel.getVideoURL();
            String log = "[noPrePlay]player is play directly, jump prePlay:" + prepareUrl;
            TUIPlayerLog.w(TAG, log);
        }

        TUIPlayerLog.w(TAG, "start target startPlay stop called" + model);
        // stop(false) keeps the last frame on screen, records the old video's resume position and
        // clears per-play flags before the new source is loaded.
        stop(false);
        setPlayStatus(TUIVideoStatus.TUI_VIDEO_STATUS_IDLE);

        // A preload never plays by itself; a direct play follows the model's own autoPlay setting.
        mVodPlayer.setAutoPlay(!isPrePlay && model.isAutoPlay());
        mVodPlayer.setLoop(mLoop);
        mVodPlayer.setStartTime(mStartTime);

        boolean isCanSignUrlPlay = mVodVersionAdapter.isSdkVersionSupported();
        boolean canPreRead = true;
        // Example: a model with a URL and a pSign on an unsupported SDK gets canPreRead false, so
        // the URL is skipped and the fileId branch below is used.
        if (!TextUtils.isEmpty(model.getPSign()) && !isCanSignUrlPlay) {
            // can not using the url of this model for startPlay
            canPreRead = false;
        }
        if (!canPreRead) {
            String log = "startPlay " + model.getFileId() + ", this is a pSign video, and isCanSignUrlPlay:"
                    + isCanSignUrlPlay + ", url play is invalid, isPre:" + isPrePlay;
            TUIPlayerLog.w(TAG, log);
        }

        if (!TextUtils.isEmpty(model.getVideoURL()) && canPreRead) {
            TUIPlayerLog.v(TAG, "startPlay " + model.getVideoURL() + ", isPre:" + isPrePlay);
            // Installed before the start call so that the 2013 event for this source finds the
            // task.
            initPlayerTask();
            mVodPlayer.startVodPlay(mModel.getVideoURL());
            mStartTimeMilli = System.currentTimeMillis();
            setPlayStatus(TUIVideoStatus.TUI_VIDEO_STATUS_START);
        } else if (!TextUtils.isEmpty(model.getFileId())) {
            TUIPlayerLog.v(TAG, "startPlay " + model.getFileId() + ", isPre:" + isPrePlay);
            initPlayerTask();
            mVodPlayer.startVodPlay(new TXPlayInfoParams(mModel.getAppId(), mModel.getFileId(), mModel.getPSign()));
            mStartTimeMilli = System.currentTimeMillis();
            setPlayStatus(TUIVideoStatus.TUI_VIDEO_STATUS_START);
        } else {
            String log = "model's video source is all empty!start play failed!, model:" + mModel;
            TUIPlayerLog.w(TAG, log);
        }
        // External subtitles are added after the start call in every branch.
        addExternalSubtitles(model);
    }

    /**
     * Acts as the state machine for SDK events: it logs every event except progress, updates
     * status for the known codes, then forwards the raw event to observers; any negative code also
     * sets ERROR and sends onError with EVT_MSG.
     */
    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        String videoName = mModel == null ? ""
                : TextUtils.isEmpty(mModel.getVideoURL()) ? mModel.getFileId() : mModel.getVideoURL();

        // 进度事件过于频繁，不打印日志
        if (event != 2005) {
            Object description = param.get("EVT_PLAY_DESCRIPTION");
            String info = "onPlayEvent,event:" + event + ",des:" + description + ",source:" + videoName;
            TUIPlayerLog.v(TAG, info);
        }

        switch (event) {
            // Order matters: a pending pause wins over a pending resume, track lists are
            // dispatched next, then a bitrate is chosen. Example: switchResolution(921600) while
            // in START stores 921600, and here the matching item is selected and the area is reset
            // to -1 so it applies only once.
            case 2013: // 准备完成
                setPlayStatus(TUIVideoStatus.TUI_VIDEO_STATUS_PREPARED);
                if (mNeedToPause) {
                    TUIPlayerLog.v(TAG, "needToPause target, source:" + videoName);
                    mNeedToPause = false;
                    mVodPlayer.pause();
                    setPlayStatus(TUIVideoStatus.TUI_VIDEO_STATUS_PAUSED);
                } else if (mAutoPlay) {
                    mVodPlayer.resume();
                    mAutoPlay = false;
                    setPlayStatus(TUIVideoStatus.TUI_VIDEO_STATUS_PLAYING);
                }
                mPlayerTask.runIfPending();
                if (mBitrate > 0) {
                    // 使用 mBitrate 做码率的判断和设置
                    selectBitrateByArea(mBitrate);
                    mBitrate = -1;
                } else if (mBitrateController != null) {
                    selectBitrateByArea(mBitrateController.getResolution());
                }
                break;
            case 2007: // 加载中
                setPlayStatus(TUIVideoStatus.TUI_VIDEO_STATUS_LOADING);
                break;
            case 2014: // 加载结束
                mVodObserverDispatcher.onPlayLoadingEnd();
                break;
            case 2006: // 播放结束
                setPlayStatus(TUIVideoStatus.TUI_VIDEO_STATUS_ENDED);
                break;
            // Clears the start offset once it is above 0, in the field and in the SDK, so loops
            // and restarts of this player begin at zero.
            case 6001:
                // 清除起播时间，之后的播放从头开始
                if (mStartTime > 0) {
                    mStartTime = 0;
                    mVodPlayer.setStartTime(0);
                }
                break;
            // The super-resolution type is applied again each time playback begins, because
            // setSRMode outside the prepared range only stores it.
            case 2004: // 开始播放
                mVodPlayer.setStringOption("PARAM_SUPER_RESOLUTION_TYPE", mSRMode);
                setPlayStatus(TUIVideoStatus.TUI_VIDEO_STATUS_PLAYING);
                break;
            // Arms onSurfaceTextureUpdated, which reports the first rendered frame only after this
            // flag is set.
            case 2003: // 收到首个 I 帧
                long costTime = System.currentTimeMillis() - mStartTimeMilli;
                TUIPlayerLog.v(TAG, "playCost:" + costTime + ",source:" + videoName);
                mFirstFrameReceived = true;
                mVodObserverDispatcher.onRcvFirstIframe();
                break;
            // Progress with a zero duration is not forwarded to observers.
            case 2005: // 播放进度
                int channelProgressMs = param.getInt("EVT_PLAY_PROGRESS_MS");
                int durationMs = param.getInt("EVT_PLAY_DURATION_MS");
                int playableMs = param.getInt("EVT_PLAYABLE_DURATION_MS");
                if (durationMs != 0) {
                    mVodObserverDispatcher.onPlayProgress(channelProgressMs, durationMs, playableMs);
                }
                break;
            // The area goes to the selector, and the size is stored and pushed to the render view,
            // so views bound later also get it through updateRenderSize.
            case 2009: // 分辨率改变
                int width = param.getInt("EVT_PARAM1");
                int height = param.getInt("EVT_PARAM2");
                long area = (long) width * (long) height;
                mVodObserverDispatcher.onResolutionChanged(width, height);
                if (mBitrateController != null) {
                    mBitrateController.setResolution(area);
                }
                // 关键信息收集并进行渲染尺寸刷新
                mWidth = width;
                mHeight = height;
                updateRenderSize();
                break;
            case 2010:
                // 收到播放信息
                TUIPlayerLog.v(TAG, " player patch video info:" + param + ",source:" + videoName);
                // The event bundle is parsed into the same file-info callback that
                // setPreloadFileInfo uses.
                mVodObserverDispatcher.onRecFileVideoInfo(StrategyHelper.parseVideoInfo(param));
                break;
            default:
                break;
        }

        // Forwarded after the switch so observers reading the status see the state this event
        // produced.
        mVodObserverDispatcher.onPlayEvent(this, event, param);
        if (event < 0) {
            setPlayStatus(TUIVideoStatus.TUI_VIDEO_STATUS_ERROR);
            mVodObserverDispatcher.onError(event, param.getString("EVT_MSG"), param);
        }
    }

    /**
     * Each net status bundle is tagged with the model that is loaded at the time.
     */
    @Override
    public void onNetStatus(TXVodPlayer player, Bundle status) {
        if (mNetStatusDispatcher != null) {
            mNetStatusDispatcher.notifyNetStatus(mModel, status);
        }
    }

    @Override
    public void pause() {
        // Relies on the enum order of TUIVideoStatus: PREPARED and every state declared after it
        // count as pausable now.
        if (mStatus.compareTo(TUIVideoStatus.TUI_VIDEO_STATUS_PREPARED) >= 0) {
            mVodPlayer.pause();
            setPlayStatus(TUIVideoStatus.TUI_VIDEO_STATUS_PAUSED);
        } else {
            // player is not prepared yet, pause it once it is prepared
            TUIPlayerLog.v(TAG, "player not playing, set to need paused");
            // Also cancels a pending resume, so the prepared event pauses instead of resuming.
            mAutoPlay = false;
            mNeedToPause = true;
        }
    }

    /**
     * Only puts the start offset back to 0, both in the field and in the SDK.
     */
    @Override
    public void release() {
        setStartTime(0);
    }

    @Override
    public void onReset() {
        // Stops keeping the last frame, then returns the player to defaults, drops all observers
        // and its net status dispatcher (whose listeners belong to the manager) before reporting
        // IDLE, so the instance can be reused for another source.
        stop(false);
        release();
        TUIPlayerLog.v(TAG, "target resetPlayer");
        mVodPlayer.setPlayerView(null);
        mVodPlayer.setSurface(null);
        mVodPlayer.setStartTime(0);
        mVodPlayer.setMute(false);
        mVodPlayer.setLoop(false);
        // Besides the SDK defaults, fields are reset below because stop does not clear the
        // surface, view, model, loop or selector.
        mVodPlayer.setBitrateIndex(-1);

        mSurface = null;
        mRenderView = null;
        mModel = null;
        // Loop is back on after a reset, as on a new instance.
        mLoop = true;
        mBitrateController = null;
        // mFirstFrameReceived was already cleared by the stop(false) above.
        mFirstFrameRendered = false;
        mBitrate = -1;

        mVodObserverDispatcher.clearObservers();
        mNetStatusDispatcher = null;

        setPlayStatus(TUIVideoStatus.TUI_VIDEO_STATUS_IDLE);
    }

    /**
     * A resume position is recorded only when the player is not already STOPPED and more than 0.5
     * of the duration remains. Example: duration 60 and current time 59.7 leave 0.3, so the
     * earlier mPlaybackInfo stays as it was. With clear true, the render view is also recycled and
     * detached.
     */
    @Override
    public void stop(boolean clear) {
        // if player not play to end, we also need a record!
        TUIPlayerLog.v(TAG, "called stop, needClearLastImg:" + clear);
        float currentTime = getCurrentPlayTime();
        if (mStatus != TUIVideoStatus.TUI_VIDEO_STATUS_STOPPED && getDuration() - currentTime > 0.5f) {
            mPlaybackInfo = new PlaybackInfo();
            mPlaybackInfo.setPlayTime(currentTime);
        }
        if (clear && mRenderView != null) {
            mRenderView.handleRenderRecycle();
            setDisplayView(null);
        }
        // dispose queue task
        mPlayerTask = new OnceRunner();
        // The rate goes back to 1.0, so the next source does not inherit a changed speed.
        mVodPlayer.setRate(1.0f);
        mVodPlayer.stopPlay(clear);
        mBitrate = -1; // 码率状态也被重置
        mFirstFrameReceived = false;
        mFirstFrameRendered = false;
        mStartTimeMilli = 0;
        mAutoPlay = false;
        mNeedToPause = false;
        setPlayStatus(TUIVideoStatus.TUI_VIDEO_STATUS_STOPPED);
    }

    @Override
    public void stop() {
        // The no-argument form also clears the last frame and detaches the render view.
        stop(true);
    }

    @Override
    public float getCurrentPlayTime() {
        return mVodPlayer.getCurrentPlaybackTime();
    }

    /**
     * A new or recycled view is fully bound: the first-rendered flag is reset so that view reports
     * its own first frame, the render mode is applied and this object listens for texture updates.
     * The same live view is only bound again, which picks up a changed surface. null detaches only
     * the SDK surface.
     */
    @Override
    public void setDisplayView(TUIVideoRenderView videoView) {
        TUIPlayerLog.v(TAG, "called setDisplayView:" + videoView);
        if (videoView != null) {
            if (videoView != mRenderView || mRenderView.isRecycled()) {
                mFirstFrameRendered = false;
                mRenderView = videoView;
                mRenderView.getRenderView().setRenderMode(mRenderMode); // 新的渲染模式
                bindRenderView(mRenderView);
                mRenderView.addListener(this);
            } else {
                bindRenderView(videoView);
                TUIPlayerLog.v(TAG, "target setDisplayView conflict");
            }
        } else {
            mVodPlayer.setSurface(null); // mSurface 记录保持不变
            mRenderView = null;
        }
    }

    /**
     * A raw surface replaces the render view, so size updates, rotation, mirror and snapshot no
     * longer reach any view.
     */
    @Override
    public void setSurface(Surface surface) {
        if (surface != mSurface) {
            TUIPlayerLog.v(TAG, "called setSurface");
            mVodPlayer.setSurface(surface);
            mSurface = surface;
            mRenderView = null;
        } else {
            TUIPlayerLog.w(TAG, "called setSurface conflict");
        }
    }

    /**
     * Applied at once only from PREPARED up to, but not including, ENDED in enum order; otherwise
     * only stored for the next 2004 event.
     */
    @Override
    public void setSRMode(@TUISRModeParam int mode) {
        if (mStatus.compareTo(TUIVideoStatus.TUI_VIDEO_STATUS_PREPARED) >= 0
                && mStatus.compareTo(TUIVideoStatus.TUI_VIDEO_STATUS_ENDED) < 0) {
            mVodPlayer.setStringOption("PARAM_SUPER_RESOLUTION_TYPE", mode);
        }
        // 记录超分类型，开始播放时生效
        mSRMode = mode;
    }

    @Override
    public void addPlayerObserver(TUIVodObserver observer) {
        mVodObserverDispatcher.addObserver(observer);
    }

    @Override
    public void removePlayerObserver(TUIVodObserver observer) {
        mVodObserverDispatcher.removeObserver(observer);
    }

    /**
     * Passes file info obtained elsewhere to observers through the same callback as event 2010.
     */
    @Override
    public void setPreloadFileInfo(TUIFileVideoInfo info) {
        mVodObserverDispatcher.onRecFileVideoInfo(info);
    }

    /**
     * The given object itself gets the SDK version appended and is kept, so getConfig returns that
     * same object.
     */
    @Override
    public void setConfig(TXVodPlayConfig config) {
        mConfig = config;
        SdkVersionUtil.appendSdkVersion(mConfig);
        mVodPlayer.setConfig(mConfig);
    }

    @Override
    public TXVodPlayConfig getConfig() {
        return mConfig;
    }

    /**
     * Stored for views bound later, applied to the current view and sent to the SDK.
     */
    @Override
    public void setRenderMode(int modeType) {
        mRenderMode = modeType;
        if (mRenderView != null) {
            mRenderView.getRenderView().setRenderMode(mRenderMode);
        }
        mVodPlayer.setRenderMode(modeType);
    }

    @Override
    public int getRenderMode() {
        return mRenderMode;
    }

    @Override
    public void setStartTime(float startTime) {
        mStartTime = startTime;
        mVodPlayer.setStartTime(startTime);
    }

    @Override
    public List<TXTrackInfo> getSubtitleTrackInfo() {
        return mVodPlayer.getSubtitleTrackInfo();
    }

    @Override
    public List<TXTrackInfo> getAudioTrackInfo() {
        return mVodPlayer.getAudioTrackInfo();
    }

    /**
     * Does nothing without a model. With one, it restarts a finished or idle session, arms the
     * auto-play for one still preparing, or else resumes directly and reports PLAYING.
     */
    @Override
    public void resumePlay() {
        TUIPlayerLog.v(TAG, "called resumePlay");
        if (mModel != null) {
            if (isIdleOrFinished()) {
                // 1. model is idle, stopped or finished to play, should replay; a model without
                // auto play is then resumed by 2013
                startPlayInternal(mModel, false);
                // Set after startPlayInternal, because its stop(false) clears mAutoPlay.
                mAutoPlay = true;
            } else if (mStatus == TUIVideoStatus.TUI_VIDEO_STATUS_START) {
                // 2. model is preparing play, like startPlay
                mStartTimeMilli = System.currentTimeMillis();
                mVodPlayer.setAutoPlay(true);
                mAutoPlay = true;
                mNeedToPause = false;
            } else {
                // 3. model is ready for resume play, just resume
                mStartTimeMilli = System.currentTimeMillis();
                mVodPlayer.resume();
                setPlayStatus(TUIVideoStatus.TUI_VIDEO_STATUS_PLAYING);
            }
        }
    }

    /**
     * Observers hear of the seek as soon as it is requested, not when the SDK finishes it.
     */
    @Override
    public void seekTo(float time) {
        mVodPlayer.seek(time);
        mVodObserverDispatcher.onSeek(time);
    }

    @Override
    public boolean isPlaying() {
        return mVodPlayer.isPlaying();
    }

    /**
     * Skipped when the same source already has an active session; otherwise the source is loaded
     * with auto-play off, so it waits for startPlay or resumePlay.
     */
    @Override
    public void prePlay(TUIVideoSource model) {
        if (model == null) {
            return;
        }

        if (StrategyHelper.isSameVideoSource(model, mModel) && !isIdleOrFinished()) {
            TUIPlayerLog.v(TAG, "prePlay already target, jump prePlay");
        } else {
            startPlayInternal(model, true);
        }
    }

    /**
     * For the same source: START only turns on auto-play and cancels a pending pause, PREPARED
     * resumes at once, and every other state, including PLAYING and PAUSED, restarts the source. A
     * different source always starts fresh.
     */
    @Override
    public void startPlay(TUIVideoSource model) {
        if (model == null) {
            return;
        }

        if (StrategyHelper.isSameVideoSource(model, mModel)) {
            String log;
            String videoName = TextUtils.isEmpty(mModel.getVideoURL()) ? mModel.getFileId() : mModel.getVideoURL();
            if (mStatus == TUIVideoStatus.TUI_VIDEO_STATUS_START) {
                mVodPlayer.setAutoPlay(model.isAutoPlay());
                mAutoPlay = model.isAutoPlay();
                mNeedToPause = false;
                mStartTimeMilli = System.currentTimeMillis();
                log = "player already handled start, just set auto play true";
                log += ",mStatus:" + mStatus + ",video:" + videoName;
                TUIPlayerLog.v(TAG, log);
            } else if (mStatus == TUIVideoStatus.TUI_VIDEO_STATUS_PREPARED) {
                log = "player is ready, resume player";
                log += ",mStatus:" + mStatus + ",video:" + videoName;
                TUIPlayerLog.v(TAG, log);
                resumePlay();
            } else {
                log = "player video source is equal, but not start, replay it";
                log += ",mStatus:" + mStatus + ",video:" + videoName;
                TUIPlayerLog.v(TAG, log);
                startPlayInternal(model, false);
            }
        } else {
            String videoName = TextUtils.isEmpty(model.getVideoURL()) ? model.getFileId() : model.getVideoURL();
            String log = "start new video,because origin model is null ,or model not equal";
            log += ",old:" + mModel + ",video:" + videoName;
            TUIPlayerLog.v(TAG, log);
            startPlayInternal(model, false);
        }
    }

    @Override
    public void setLoop(boolean loop) {
        mLoop = loop;
        mVodPlayer.setLoop(mLoop);
    }

    @Override
    public void setBitrateIndex(int index) {
        mVodPlayer.setBitrateIndex(index);
    }

    @Override
    public void attachNetStatusManager(NetStatusDispatcher manager) {
        mNetStatusDispatcher = manager;
    }

    /**
     * The argument is a frame area as in selectBitrateByArea. It is applied at once from PREPARED
     * onward, except in ERROR and STOPPED; otherwise it waits in mBitrate for the next prepared
     * event.
     */
    @Override
    public void switchResolution(long bitrate) {
        if (mStatus.compareTo(TUIVideoStatus.TUI_VIDEO_STATUS_PREPARED) >= 0
                && mStatus != TUIVideoStatus.TUI_VIDEO_STATUS_ERROR && mStatus != TUIVideoStatus.TUI_VIDEO_STATUS_STOPPED) {
            // 立即进行码率的切换
            selectBitrateByArea(bitrate);
        } else {
            // 进入 prepare 逻辑切换码率
            mBitrate = bitrate;
        }
    }

    /**
     * Copies width, height, index and bitrate of each SDK item; the list is empty when the SDK
     * returns null.
     */
    @Override
    public List<TUIPlayerBitrateItem> getSupportResolution() {
        List<TUIPlayerBitrateItem> list = new ArrayList<>();
        List<TXBitrateItem> bitrateItemList = mVodPlayer.getSupportedBitrates();
        if (bitrateItemList != null) {
            for (TXBitrateItem bitrateItem : bitrateItemList) {
                TUIPlayerBitrateItem item = new TUIPlayerBitrateItem();
                item.setWidth(bitrateItem.width);
                item.setHeight(bitrateItem.height);
                item.setIndex(bitrateItem.index);
                item.setBitrate(bitrateItem.bitrate);
                list.add(item);
            }
        }
        return list;
    }

    @Override
    public int getBitrateIndex() {
        return mVodPlayer.getBitrateIndex();
    }

    @Override
    public void setResolutionSelector(ResolutionSelector controller) {
        mBitrateController = controller;
    }

    @Override
    public void setRate(float rate) {
        mVodPlayer.setRate(rate);
    }

    @Override
    public float getCurrentPlaybackTime() {
        return mVodPlayer.getCurrentPlaybackTime();
    }

    @Override
    public float getBufferDuration() {
        return mVodPlayer.getBufferDuration();
    }

    @Override
    public float getDuration() {
        return mVodPlayer.getDuration();
    }

    @Override
    public float getPlayableDuration() {
        return mVodPlayer.getPlayableDuration();
    }

    @Override
    public int getWidth() {
        return mVodPlayer.getWidth();
    }

    @Override
    public int getHeight() {
        return mVodPlayer.getHeight();
    }

    /**
     * Accepts 0, 90, 180, 270 and 360, with 360 treated as 0; any other value is logged and
     * ignored, and neither the SDK nor the view is changed.
     */
    @Override
    public void setRenderRotation(int rotation) {
        int degree = 0;
        switch (rotation) {
            case 0:
            case 360:
                degree = 0;
                break;
            case 90:
                degree = 90;
                break;
            case 180:
                degree = 180;
                break;
            case 270:
                degree = 270;
                break;
            default:
                LiteavLog.e(TAG, "not support degree " + rotation);
                return;
        }
        mVodPlayer.setRenderRotation(degree);
        if (mRenderView != null) {
            mRenderView.setRenderRotation(degree);
        }
    }

    @Override
    public boolean enableHardwareDecode(boolean enable) {
        return mVodPlayer.enableHardwareDecode(enable);
    }

    @Override
    public void setMute(boolean isMute) {
        mVodPlayer.setMute(isMute);
    }

    @Override
    public void setAudioPlayoutVolume(int volume) {
        mVodPlayer.setAudioPlayoutVolume(volume);
    }

    @Override
    public boolean setRequestAudioFocus(boolean focus) {
        return mVodPlayer.setRequestAudioFocus(focus);
    }

    /**
     * Ignored while a snapshot is in flight or when there is no listener or view. The TextureView
     * bitmap is redrawn through the view's transform, flipped when mirrored, and the source bitmap
     * is recycled after the copy; a null bitmap is still delivered, as null.
     */
    @Override
    public void snapshot(final TXLivePlayer.ITXSnapshotListener listener) {
        if (mIsSnapProcessing || listener == null || mRenderView == null) {
            return;
        }
        mIsSnapProcessing = true;

        TextureView textureView = mRenderView.getRenderView();
        if (textureView != null) {
            Bitmap bmp = textureView.getBitmap();
            if (bmp != null) {
                Matrix transform = textureView.getTransform(null);
                if (mMirror) {
                    transform.postScale(-1, 1);
                }
                Bitmap source = bmp;
                // createBitmap returns a new bitmap when the transform is applied, which is why
                // the source can be recycled on the next line.
                bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), transform, true);
                source.recycle();
            }
            deliverSnapshot(listener, bmp);
        } else {
            mIsSnapProcessing = false;
        }

    }

    @Override
    public void setMirror(boolean mirror) {
        // Kept for snapshot, which needs the flip applied to the captured bitmap.
        mMirror = mirror;
        mVodPlayer.setMirror(mirror);
        if (mRenderView != null) {
            // 渲染控件也一起设置和更新状态
            mRenderView.setMirror(mirror);
        }
    }

    @Override
    public void setToken(String token) {
        mVodPlayer.setToken(token);
    }

    @Override
    public boolean isLoop() {
        return mVodPlayer.isLoop();
    }

    @Override
    public void attachTRTC(Object trtc) {
        mVodPlayer.attachTRTC(trtc);
    }

    @Override
    public void detachTRTC() {
        mVodPlayer.detachTRTC();
    }

    @Override
    public void setStringOption(String key, Object value) {
        mVodPlayer.setStringOption(key, value);
    }

    @Override
    public void setSubtitleView(TXSubtitleView subtitleView) {
        mVodPlayer.setSubtitleView(subtitleView);
    }

    @Override
    public void addSubtitleSource(@NonNull String url, @NonNull String name, String mimeType) {
        mVodPlayer.addSubtitleSource(url, name, mimeType);
    }

    @Override
    public void selectTrack(int index) {
        mVodPlayer.selectTrack(index);
    }

    @Override
    public void deselectTrack(int index) {
        mVodPlayer.deselectTrack(index);
    }

    @Override
    public void setAudioNormalization(float value) {
        String log = "called setAudioNormalization, value: " + value;
        log += ",model:" + mModel;
        TUIPlayerLog.v(TAG, log);
        // Applied through the version adapter instead of the player directly.
        mVodVersionAdapter.applyAudioNormalization(value);
    }

    @Override
    public void setSubtitleStyle(TXSubtitleRenderModel renderModel) {
        String log = "called setSubtitleStyle, renderModel: " + renderModel;
        log += ",model:" + mModel;
        TUIPlayerLog.v(TAG, log);
        mVodPlayer.setSubtitleStyle(renderModel);
    }

    /**
     * Acts only when a selector exists and is not in auto mode. The preferred resolution is
     * written into the config; a player still in START or PREPARED is loaded again as a preload so
     * the new preference applies, and any other state switches bitrate by area.
     */
    @Override
    public void onGlobalResolutionChanged(long bitrate) {
        if (mBitrateController != null && !mBitrateController.isAutoBitrate()) {
            // 如果清晰度策略未锁定，则使用全局策略
            mConfig.setPreferredResolution(bitrate);
            // 使用全局策略配置首选分辨率
            setConfig(mConfig);
            // 处于准备阶段时重新预播放以使用新的首选分辨率，否则切换码率
            if (mStatus == TUIVideoStatus.TUI_VIDEO_STATUS_START
                    || mStatus == TUIVideoStatus.TUI_VIDEO_STATUS_PREPARED) {
                startPlayInternal(mModel, true);
            } else {
                switchResolution(bitrate);
            }
        }
    }

    /**
     * Render mode and super-resolution are applied only when they differ from the current values;
     * audio normalization is applied on every call.
     */
    @Override
    public void onVodConfigChanged(PlayerConfigManager configManager) {
        TUIPlayerVodStrategy strategy = configManager.getVodStrategy();
        int renderMode = strategy.getRenderMode();
        if (renderMode != mRenderMode) {
            setRenderMode(renderMode);
        }
        int superResolutionMode = strategy.getSuperResolutionMode();
        if (mSRMode != superResolutionMode) {
            setSRMode(superResolutionMode);
        }
        setAudioNormalization(strategy.getAudioNormalization());
    }

    /**
     * Null until stop records a position, and null again after playback ends.
     */
    @Override
    public PlaybackInfo getPlaybackModel() {
        return mPlaybackInfo;
    }

    @Override
    public TUIVideoStatus getPlayerOptions() {
        return mStatus;
    }

    /**
     * Calls runAction on the current track task, so track lists are sent again, but only between
     * PREPARED and ENDED in enum order.
     */
    @Override
    public void reset() {
        if (mStatus.compareTo(TUIVideoStatus.TUI_VIDEO_STATUS_PREPARED) >= 0
                && mStatus.compareTo(TUIVideoStatus.TUI_VIDEO_STATUS_ENDED) < 0) {
            mPlayerTask.runAction();
        }
    }

    /**
     * Volatile so the value written from onPlayEvent or stop is seen by whatever thread calls
     * onSurfaceTextureUpdated.
     */
    private volatile boolean mFirstFrameReceived = false;
    /**
     * Makes sure onFirstFrameRendered fires at most once until stop, onReset or a newly bound view
     * clears it.
     */
    private boolean mFirstFrameRendered = false;

    /**
     * Reports the first rendered frame only after the first I-frame event, with its cost measured
     * from mStartTimeMilli; later texture updates do nothing.
     */
    @Override
    public void onSurfaceTextureUpdated() {
        if (mFirstFrameReceived && !mFirstFrameRendered) {
            long cost = System.currentTimeMillis() - mStartTimeMilli;
            TUIPlayerLog.v(TAG, "firstFrameRendered:" + cost);
            mFirstFrameRendered = true;
            mVodObserverDispatcher.onFirstFrameRendered();
        }
    }

    /**
     * Does nothing; surfaces reach the SDK through bindRenderView and setSurface.
     */
    @Override
    public void onSurfaceAvailable(int width, int height) {

    }
}
