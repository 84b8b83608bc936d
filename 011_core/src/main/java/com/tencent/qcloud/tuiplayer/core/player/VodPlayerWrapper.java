/*
 * Adapts one TXVodPlayer to the ITUIPlayer interface and registers itself as that player's event
 * listener. A status field is changed both by caller commands (startPlay, prePlay, resumePlay,
 * pause, stop) and by player events, and each change is reported to the observer list. prePlay
 * opens a source with autoplay off, so a later startPlay or resumePlay only has to resume it
 * rather than reload it. A resume that is asked for and a resolution that is chosen before the
 * stream is ready are both held in fields and applied when the prepared event arrives. Network
 * stats go to an optional dispatcher, and bitrate choice can follow a shared ResolutionSelector.
 */
package com.tencent.qcloud.tuiplayer.core.player;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.tencent.qcloud.tuiplayer.core.api.common.TUIVideoStatus;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIFileVideoInfo;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIPlayerBitrateItem;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIVideoSource;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUIPlayer;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.PlayerObserver;
import com.tencent.qcloud.tuiplayer.core.resolution.ResolutionSelector;
import com.tencent.qcloud.tuiplayer.core.tools.StrategyHelper;
import com.tencent.qcloud.tuiplayer.core.tools.TUIPlayerLog;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXBitrateItem;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXPlayInfoParams;
import com.tencent.rtmp.TXTrackInfo;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.qcloud.tuiplayer.core.api.ui.view.TUIVideoRenderView;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.rtmp.ui.TXSubtitleView;

import java.util.ArrayList;
import java.util.List;

public class VodPlayerWrapper implements ITUIPlayer, ITXVodPlayListener {

    private static final String TAG = "TXVodPlayerWrapper";

    /**
     * Created once in the constructor and reused for every source; playSource stops and reopens it
     * instead of replacing it.
     */
    private final TXVodPlayer        vodPlayer;
    /**
     * Kept so that onGlobalResolutionChanged can set a preferred resolution on the same config
     * object and push it back to the player.
     */
    private       TXVodPlayConfig    config;
    private       ResolutionSelector resolutionSelector;

    /**
     * Defaults to true and is reapplied on every playSource, because stopPlay plus a new start
     * would not otherwise carry the flag across sources.
     */
    private boolean looping = true;
    /**
     * Seconds offset used by the next playSource; cleared on the play-begin event so later reopens
     * start from zero. Example: setStartTime(12.5) and then startPlay opens at 12.5, and after
     * event 2004 the value is 0 again.
     */
    private float startTime = 0;
    /**
     * Wall-clock time of the last startPlay, used only to log the time taken until the first
     * I-frame event.
     */
    private long  startTimeMillis;
    /**
     * Area (width times height) requested while the stream is not ready; -1 means none. It is
     * applied and reset on the prepared event.
     */
    private long  pendingResolution = -1L;
    /**
     * When true, the next prepared event calls resume, so a start request made while the source is
     * still opening is not lost.
     */
    private boolean autoPlayPending;
    /**
     * Null until the first playSource, and switchResolution checks for that.
     */
    private TUIVideoStatus  status;
    private TUIVideoSource currentSource;

    private final  ObserverList observers = new ObserverList();

    private NetStatusDispatcher      netStatusHolder;
    private int renderMode;

    /**
     * Forwards every audio track the player reports, with no filtering.
     */
    private void notifyAudioTracks() {
        List<TXTrackInfo> audioTrackInfos = vodPlayer.getAudioTrackInfo();
        observers.onRcvTrackInformation(audioTrackInfos);
    }

    /**
     * Keeps only tracks whose isInternal is false, so observers see just the non-internal subtitle
     * tracks.
     */
    private void notifySubtitleTracks() {
        List<TXTrackInfo> out = new ArrayList<>();
        List<TXTrackInfo> subtitleTrackInfos = vodPlayer.getSubtitleTrackInfo();
        for (TXTrackInfo txTrackInfo: subtitleTrackInfos) {
            if (!txTrackInfo.isInternal) {
                out.add(txTrackInfo);
            }
        }
        observers.onRcvSubTitleTrackInformation(out);
    }

    /**
     * Finds the bitrate whose width times height equals the requested area and switches to it. The
     * cast to long keeps the product from overflowing int. Example: 1280x720 gives 921600, which
     * matches the item reporting those sizes. If nothing matches, or the match is already the
     * current index, the player is left alone.
     */
    private void applyResolution(long resolution) {
        List<TXBitrateItem> bitrates = vodPlayer.getSupportedBitrates();
        if (bitrates == null) {
            return;
        }
        int index = -1;
        for (TXBitrateItem item : bitrates) {
            if (resolution == (long) item.width * item.height) {
                index = item.index;
                break;
            }
        }
        if (index >= 0 && index != vodPlayer.getBitrateIndex()) {
            vodPlayer.setBitrateIndex(index);
        }
    }

    /**
     * Stores the status before notifying, so observers that query the wrapper see the new value.
     * IDLE, START and ERROR have no case here and notify nobody; errors are reported separately
     * through onError.
     */
    private void updateStatus(TUIVideoStatus newStatus) {
        status = newStatus;
        switch (newStatus) {
            case TUI_VIDEO_STATUS_PREPARED:
                observers.onPlayPrepare();
                break;
            case TUI_VIDEO_STATUS_LOADING:
                observers.onPlayLoading();
                break;
            case TUI_VIDEO_STATUS_PLAYING:
                observers.onPlayBegin();
                break;
            case TUI_VIDEO_STATUS_PAUSED:
                observers.onPlayPause();
                break;
            case TUI_VIDEO_STATUS_ENDED:
                observers.onPlayEnd();
                break;
            case TUI_VIDEO_STATUS_STOPPED:
                observers.onPlayStop();
                break;
            default:
                break;
        }

    }

    /**
     * These are the states where the player holds no live stream (an error stops it), so resuming
     * must reopen the source.
     */
    private boolean isInactive() {
        return status == TUIVideoStatus.TUI_VIDEO_STATUS_IDLE || status == TUIVideoStatus.TUI_VIDEO_STATUS_ENDED || status == TUIVideoStatus.TUI_VIDEO_STATUS_STOPPED
                || status == TUIVideoStatus.TUI_VIDEO_STATUS_ERROR;
    }

    /**
     * The listener and config are set at construction, so events and getConfig are valid even
     * before any source is played.
     */
    public VodPlayerWrapper(Context context) {
        vodPlayer = new TXVodPlayer(context);
        vodPlayer.setVodListener(this);
        config = new TXVodPlayConfig();
        vodPlayer.setConfig(config);
    }

    /**
     * Opens a source from scratch. Status goes to IDLE before stopPlay and to START after the
     * start call, so while the source opens, startPlay and resumePlay see START and only arm
     * autoplay. When prePlay is true, autoplay is forced off and the video stays paused once
     * prepared.
     */
    private void playSource(TUIVideoSource videoModel, boolean prePlay) {
        if (videoModel == null) {
            TUIPlayerLog.e(TAG, "startPlay receive a null model, invalid play, isPre:" + prePlay);
            return;
        }
        currentSource = videoModel;
        // Set before stopPlay so that any events raised during the stop see the source as not yet
        // active.
        updateStatus(TUIVideoStatus.TUI_VIDEO_STATUS_IDLE);
        vodPlayer.stopPlay(true);
        vodPlayer.setAutoPlay(!prePlay && videoModel.isAutoPlay);
        vodPlayer.setLoop(looping);
        vodPlayer.setStartTime(startTime);
        // A source with a pSign must be played through the fileid parameters even if a URL is
        // present, because the URL path is skipped for it.
        boolean isPSign = !TextUtils.isEmpty(videoModel.pSign);
        if (isPSign) {
            TUIPlayerLog.w(TAG, "startPlay " + videoModel.fileid + ", this is a pSign video, url play is invalid, isPre:" + prePlay);
        }
        if (!TextUtils.isEmpty(videoModel.videoURL) && !isPSign) {
            TUIPlayerLog.v(TAG, "startPlay " + videoModel.videoURL + ", isPre:" + prePlay);
            vodPlayer.startVodPlay(videoModel.videoURL);
        } else if (!TextUtils.isEmpty(videoModel.fileid)) {
            TUIPlayerLog.v(TAG, "startPlay " + videoModel.fileid + ", isPre:" + prePlay);
            vodPlayer.startVodPlay(new TXPlayInfoParams(videoModel.appid, videoModel.fileid, videoModel.pSign));
        }
        updateStatus(TUIVideoStatus.TUI_VIDEO_STATUS_START);
    }

    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle bundle) {
        // Log label only: the URL when present, otherwise the fileid, or empty when no source is
        // set.
        String source = currentSource == null ? "" : (TextUtils.isEmpty(currentSource.videoURL) ? currentSource.fileid : currentSource.videoURL);
        // progress events (2005) are too frequent to log
        if (event != 2005) {
            TUIPlayerLog.v(TAG, "onPlayEvent,event:" + event + ",des:" + bundle.get("EVT_PLAY_DESCRIPTION") + ",source:" + source);
        }
        switch (event) {
            case 2013: // prepared
                updateStatus(TUIVideoStatus.TUI_VIDEO_STATUS_PREPARED);
                // A start request arrived while the source was opening, so the prepared event is
                // where playback actually begins.
                if (autoPlayPending) {
                    autoPlayPending = false;
                    vodPlayer.resume();
                    updateStatus(TUIVideoStatus.TUI_VIDEO_STATUS_PLAYING);
                }
                notifyAudioTracks();
                notifySubtitleTracks();
                // An explicit request waiting from switchResolution wins over the selector's
                // shared value.
                if (pendingResolution > 0) {
                    applyResolution(pendingResolution);
                    pendingResolution = -1;
                } else if (resolutionSelector != null) {
                    applyResolution(resolutionSelector.getResolution());
                }
                break;
            case 2014: // loading end
                observers.onPlayLoadingEnd();
                break;
            case 2004: // play begin
                updateStatus(TUIVideoStatus.TUI_VIDEO_STATUS_PLAYING);
                // The offset has been used for this start; clearing it stops a loop or a later
                // reopen from jumping back to it.
                if (startTime > 0) {
                    startTime = 0;
                    vodPlayer.setStartTime(0);
                }
                break;
            case 2003: // first I-frame received
                TUIPlayerLog.v(TAG, "playCost:" + (System.currentTimeMillis() - startTimeMillis));
                TUIPlayerLog.v(TAG, "i frame source:" + source);
                observers.onRcvFirstIframe();
                break;
            case 2005: // progress
                // The bundle values are ints widened to long before they are passed on.
                long progress = bundle.getInt("EVT_PLAY_PROGRESS_MS");
                long duration = bundle.getInt("EVT_PLAY_DURATION_MS");
                long playable = bundle.getInt("EVT_PLAYABLE_DURATION_MS");
                // Progress is forwarded only once a nonzero duration is known.
                if (duration != 0) {
                    observers.onPlayProgress(progress, duration, playable);
                }
                break;
            case 2007: // loading
                updateStatus(TUIVideoStatus.TUI_VIDEO_STATUS_LOADING);
                break;
            case 2006: // play end
                updateStatus(TUIVideoStatus.TUI_VIDEO_STATUS_ENDED);
                break;
            case 2009: // resolution changed
                long width = bundle.getInt("EVT_PARAM1");
                long height = bundle.getInt("EVT_PARAM2");
                // The area is stored in the selector as well as reported, so the next source's
                // prepared event can apply the same area when nothing is pending.
                long resolution = width * height;
                observers.onResolutionChanged(width, height);
                if (resolutionSelector != null) {
                    resolutionSelector.setResolution(resolution);
                }
                break;
            case 2010: // video info
                TUIPlayerLog.v(TAG, " player patch video info:" + bundle + ",source:" + source);
                TUIFileVideoInfo videoInfo = StrategyHelper.parseVideoInfo(bundle);
                // Player-reported file info reaches observers through the same path as preload
                // info set from outside.
                setPreloadFileInfo(videoInfo);
                break;

        }
        // Observers get every raw event, including ones with no case above, before error handling
        // runs.
        observers.onPlayEvent(this, event, bundle);
        // Any negative event code is treated as an error. The player is stopped and status becomes
        // ERROR, which isInactive counts, so the next resumePlay or startPlay reopens the source.
        if (event < 0) {
            vodPlayer.stopPlay(true);
            updateStatus(TUIVideoStatus.TUI_VIDEO_STATUS_ERROR);
            observers.onError(event, bundle.getString("EVT_MSG"));
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer player, Bundle bundle) {
        // Without a dispatcher, net status bundles are dropped.
        if (netStatusHolder != null) {
            netStatusHolder.notifyNetStatus(currentSource, bundle);
        }
    }

    @Override
    public void pause() {
        TUIPlayerLog.v(TAG, "target pause");
        vodPlayer.pause();
        updateStatus(TUIVideoStatus.TUI_VIDEO_STATUS_PAUSED);
    }

    @Override
    public void stop() {
        TUIPlayerLog.v(TAG, "target stop");
        // Rate is reset to 1 so the next source does not inherit a changed speed.
        vodPlayer.setRate(1f);
        vodPlayer.stopPlay(true);
        // Clears every deferred request, so nothing from the stopped session is applied to a later
        // prepared event.
        pendingResolution = -1;
        startTime = 0;
        startTimeMillis = 0;
        autoPlayPending = false;
        updateStatus(TUIVideoStatus.TUI_VIDEO_STATUS_STOPPED);
    }

    @Override
    public float getCurrentPlayTime() {
        return vodPlayer.getCurrentPlaybackTime();
    }

    @Override
    public void setDisplayView(TXCloudVideoView displayView) {
        TUIPlayerLog.v(TAG, "target setDisplayView:" + displayView);
        vodPlayer.setPlayerView(displayView);
    }

    @Override
    public void setDisplayView(TUIVideoRenderView displayView) {
        // Relies on the render view being a TXCloudVideoView at runtime; the cast throws
        // ClassCastException if it is not.
        setDisplayView((TXCloudVideoView) displayView);
    }

    @Override
    public void stop(boolean needClearLastImg) {
        stop();
    }

    @Override
    public void setSurface(Surface surface) {
        TUIPlayerLog.v(TAG, "target setSurface");
        vodPlayer.setSurface(surface);
    }

    @Override
    public void addPlayerObserver(PlayerObserver target) {
        observers.addObserver(target);
    }

    @Override
    public void removePlayerObserver(PlayerObserver target) {
        observers.removeObserver(target);
        observers.purgeObservers();
    }

    @Override
    public void setPreloadFileInfo(TUIFileVideoInfo videoInfo) {
        observers.onRecFileVideoInfo(videoInfo);
    }

    @Override
    public void setConfig(TXVodPlayConfig config) {
        this.config = config;
        vodPlayer.setConfig(config);
    }

    @Override
    public TXVodPlayConfig getConfig() {
        return config;
    }

    @Override
    public void setRenderMode(int mode) {
        renderMode = mode;
        vodPlayer.setRenderMode(mode);
    }

    @Override
    public int getRenderMode() {
        return renderMode;
    }

    @Override
    public void setStartTime(float startTime) {
        this.startTime = startTime;
    }

    @Override
    public void resumePlay() {
        TUIPlayerLog.v(TAG, "target resumePlay");
        // Without a remembered source there is nothing to reopen or resume.
        if (currentSource == null) {
            return;
        }
        if (isInactive()) {
            playSource(currentSource, false);
            // A source without autoplay only opens; the prepared event then resumes it.
            autoPlayPending = !currentSource.isAutoPlay;
            return;
        }
        // Still opening: autoplay and the pending flag together make sure playback starts,
        // whichever way the player reaches the prepared event.
        if (status == TUIVideoStatus.TUI_VIDEO_STATUS_START) {
            vodPlayer.setAutoPlay(true);
            autoPlayPending = true;
            return;
        }
        // Covers PREPARED, PAUSED, LOADING and PLAYING, where the stream is already open and can
        // be resumed directly.
        vodPlayer.resume();
        updateStatus(TUIVideoStatus.TUI_VIDEO_STATUS_PLAYING);
    }

    @Override
    public void seekTo(float seekTime) {
        vodPlayer.seek(seekTime);
        // Observers are told the requested time right after the seek call, not after the player
        // reports completion.
        observers.onSeek(seekTime);
    }

    @Override
    public boolean isPlaying() {
        return vodPlayer.isPlaying();
    }

    @Override
    public void prePlay(TUIVideoSource model) {
        if (model == null) {
            return;
        }
        // The same source that is already opening or open is not restarted; isSameSource decides
        // what counts as the same.
        if (StrategyHelper.isSameSource(model, currentSource) && !isInactive()) {
            TUIPlayerLog.v(TAG, "prePlay already target, jump prePlay");
            return;
        }
        playSource(model, true);
    }

    @Override
    public void startPlay(TUIVideoSource videoModel) {
        if (videoModel == null) {
            return;
        }
        // Taken even when the source is only resumed, so the logged first-frame cost runs from
        // this call.
        startTimeMillis = System.currentTimeMillis();
        boolean sourceIsEqual = StrategyHelper.isSameSource(videoModel, currentSource);
        if (sourceIsEqual) {
            // A prePlay is still opening this source; only autoplay is switched on, with no
            // reload. If isAutoPlay is false, the source just prepares and stays paused.
            if (status == TUIVideoStatus.TUI_VIDEO_STATUS_START) {
                vodPlayer.setAutoPlay(videoModel.isAutoPlay);
                autoPlayPending = videoModel.isAutoPlay;
                TUIPlayerLog.v(TAG, "player already handled start, just set auto play true,mStatus:" + status);
            } else if (status == TUIVideoStatus.TUI_VIDEO_STATUS_PREPARED || status == TUIVideoStatus.TUI_VIDEO_STATUS_PAUSED) {
                TUIPlayerLog.v(TAG, "player is ready, resume player,mStatus:" + status);
                resumePlay();
            } else {
                TUIPlayerLog.v(TAG, "player video source is equal, but not start, replay it,mStatus:" + status);
                playSource(videoModel, false);
            }

        } else {
            TUIPlayerLog.v(TAG, "start new video,because origin model is null ,or model not equal");
            playSource(videoModel, false);
        }
    }

    @Override
    public void setLoop(boolean looping) {
        this.looping = looping;
        vodPlayer.setLoop(looping);
    }

    @Override
    public void setBitrateIndex(int index) {
        vodPlayer.setBitrateIndex(index);
    }

    @Override
    public void setNetStatusHolder(NetStatusDispatcher statusHolder) {
        this.netStatusHolder = statusHolder;
    }

    @Override
    public void switchResolution(long resolution) {
        // Compares enum positions, so every status declared before PREPARED also defers. Stopped
        // and errored players defer as well, and the value is applied on the next prepared event.
        if (status == null
                || status.compareTo(TUIVideoStatus.TUI_VIDEO_STATUS_PREPARED) < 0
                || status == TUIVideoStatus.TUI_VIDEO_STATUS_ERROR
                || status == TUIVideoStatus.TUI_VIDEO_STATUS_STOPPED) {
            pendingResolution = resolution;
            return;
        }
        applyResolution(resolution);
    }

    @Override
    public List<TUIPlayerBitrateItem> getSupportResolution() {
        List<TUIPlayerBitrateItem> info = new ArrayList<>();
        List<TXBitrateItem> bitrates = vodPlayer.getSupportedBitrates();
        if (bitrates == null) {
            return info;
        }
        for (TXBitrateItem bit : bitrates) {
            TUIPlayerBitrateItem item = new TUIPlayerBitrateItem();
            item.setWidth(bit.width);
            item.setHeight(bit.height);
            item.setIndex(bit.index);
            item.setBitrate(bit.bitrate);
            info.add(item);
        }
        return info;
    }

    @Override
    public int getBitrateIndex() {
        return vodPlayer.getBitrateIndex();
    }

    @Override
    public void setResolutionSelector(ResolutionSelector selector) {
        this.resolutionSelector = selector;
    }

    @Override
    public void setRate(float rate) {
        vodPlayer.setRate(rate);
    }

    @Override
    public float getCurrentPlaybackTime() {
        return vodPlayer.getCurrentPlaybackTime();
    }

    @Override
    public float getBufferDuration() {
        return vodPlayer.getBufferDuration();
    }

    @Override
    public float getDuration() {
        return vodPlayer.getDuration();
    }

    @Override
    public float getPlayableDuration() {
        return vodPlayer.getPlayableDuration();
    }

    @Override
    public int getWidth() {
        return vodPlayer.getWidth();
    }

    @Override
    public int getHeight() {
        return vodPlayer.getHeight();
    }

    @Override
    public void setRenderRotation(int rotation) {
        vodPlayer.setRenderRotation(rotation);
    }

    @Override
    public boolean enableHardwareDecode(boolean enable) {
        return vodPlayer.enableHardwareDecode(enable);
    }

    @Override
    public void setMute(boolean mute) {
        vodPlayer.setMute(mute);
    }

    @Override
    public void setAudioPlayoutVolume(int volume) {
        vodPlayer.setAudioPlayoutVolume(volume);
    }

    @Override
    public boolean setRequestAudioFocus(boolean focus) {
        return vodPlayer.setRequestAudioFocus(focus);
    }

    @Override
    public void snapshot(TXLivePlayer.ITXSnapshotListener listener) {
        vodPlayer.snapshot(listener);
    }

    @Override
    public void setMirror(boolean mirror) {
        vodPlayer.setMirror(mirror);
    }

    @Override
    public void setToken(String token) {
        vodPlayer.setToken(token);
    }

    @Override
    public boolean isLoop() {
        return vodPlayer.isLoop();
    }

    @Override
    public void attachTRTC(Object trtcCloud) {
        vodPlayer.attachTRTC(trtcCloud);
    }

    @Override
    public void detachTRTC() {
        vodPlayer.detachTRTC();
    }

    @Override
    public void setStringOption(String key, Object object) {
        vodPlayer.setStringOption(key, object);
    }

    @Override
    public void setSubtitleView(TXSubtitleView subtitleView) {
        vodPlayer.setSubtitleView(subtitleView);
    }

    @Override
    public void addSubtitleSource(@NonNull String source, @NonNull String name, String mimeType) {
        vodPlayer.addSubtitleSource(source, name, mimeType);
    }

    @Override
    public void selectTrack(int index) {
        vodPlayer.selectTrack(index);
    }

    @Override
    public void deselectTrack(int index) {
        vodPlayer.deselectTrack(index);
    }

    @Override
    public void onGlobalResolutionChanged(long resolution) {
        // A null selector or automatic bitrate means shared resolution changes are ignored here.
        if (resolutionSelector == null || resolutionSelector.isAutoBitrate()) {
            return;
        }
        // Opened but not playing: the preferred resolution is written into the config, and the
        // source is reopened as a prePlay so the new stream starts with it and stays paused. A
        // null currentSource only logs inside playSource.
        if ((status == TUIVideoStatus.TUI_VIDEO_STATUS_START || status == TUIVideoStatus.TUI_VIDEO_STATUS_PREPARED) && !vodPlayer.isPlaying()) {
            config.setPreferredResolution(resolution);
            vodPlayer.setConfig(config);
            playSource(currentSource, true);
        } else {
            // Playing or past prepared: switch bitrate in place, or defer it if the state is not
            // ready.
            switchResolution(resolution);
        }
    }
}
