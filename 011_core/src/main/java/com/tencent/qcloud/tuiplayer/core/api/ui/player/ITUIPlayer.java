/*
 * Declares the playback contract each player offers: preparing and starting a TUIVideoSource,
 * transport control, display targets, observers, VOD config, bitrate and resolution choice, tracks
 * and subtitles, and output settings such as rate, mute, volume, mirror and rotation. Because it
 * extends ResolutionListener, every player also receives global resolution changes through
 * onGlobalResolutionChanged.
 */
package com.tencent.qcloud.tuiplayer.core.api.ui.player;

import android.view.Surface;

import androidx.annotation.NonNull;

import com.tencent.qcloud.tuiplayer.core.api.anno.TUIRenderModeParam;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIFileVideoInfo;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIPlayerBitrateItem;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIVideoSource;
import com.tencent.qcloud.tuiplayer.core.player.NetStatusDispatcher;
import com.tencent.qcloud.tuiplayer.core.resolution.ResolutionListener;
import com.tencent.qcloud.tuiplayer.core.resolution.ResolutionSelector;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.rtmp.ui.TXSubtitleView;

import java.util.List;

/**
 * The interface for providing basic playback control methods
 * */
public interface ITUIPlayer extends ResolutionListener, ITUIBasePlayer {
    void prePlay(TUIVideoSource videoSource);
    void startPlay(TUIVideoSource videoSource);
    void stop();

    void resumePlay();
    void pause();
    boolean isPlaying();
    void seekTo(float time);

    void setDisplayView(TXCloudVideoView txCloudVideoView);
    void setSurface(Surface surface);
    /**
     * Observers registered here receive the PlayerObserver callbacks; remove them with
     * removePlayerObserver to stop delivery.
     */
    void addPlayerObserver(PlayerObserver playerObserver);
    void removePlayerObserver(PlayerObserver playerObserver);
    void setPreloadFileInfo(TUIFileVideoInfo tuiFileVideoInfo);

    void setConfig(TXVodPlayConfig config);
    TXVodPlayConfig getConfig();

    void setRenderMode(@TUIRenderModeParam int tuiRenderModeParam);
    void setStartTime(float startTime);
    void setLoop(boolean looping);
    /**
     * Selects a bitrate by position, while switchResolution selects by a resolution value;
     * getBitrateIndex reads back the position.
     */
    void setBitrateIndex(int index);
    void setNetStatusHolder(NetStatusDispatcher netStatusHolder);
    /**
     * Takes a long, the same type as the preferred resolution in TUIPlayerVideoConfig and the
     * value passed to onGlobalResolutionChanged.
     */
    void switchResolution(long resolution);
    void setResolutionSelector(ResolutionSelector resolutionSelector);

    List<TUIPlayerBitrateItem> getSupportResolution();
    int getBitrateIndex();

    void setRate(float rate);
    float getCurrentPlayTime();
    float getCurrentPlaybackTime();
    float getBufferDuration();
    float getDuration();
    float getPlayableDuration();
    int getWidth();
    int getHeight();
    void setRenderRotation(int rotation);
    boolean enableHardwareDecode(boolean enable);
    void setMute(boolean isMute);
    void setAudioPlayoutVolume(int volume);
    /**
     * Returns a boolean, unlike the other setters here, so callers can see whether the request
     * took effect.
     */
    boolean setRequestAudioFocus(boolean focus);
    void snapshot(TXLivePlayer.ITXSnapshotListener listener);
    void setMirror(boolean isMirror);
    void setToken(String token);
    boolean isLoop();
    /**
     * Typed as Object, so any object compiles here; the interface itself does not check its type.
     */
    void attachTRTC(Object trtcCloud);
    void detachTRTC();
    /**
     * The value is an Object, so the meaning of each key is left to the implementation.
     */
    void setStringOption(String key, Object object);
    void setSubtitleView(TXSubtitleView view);

    void addSubtitleSource(@NonNull String subtitleUrl, @NonNull String name,
                           String mimeType);

    /**
     * selectTrack and deselectTrack take the same index argument, so they act as a pair.
     */
    void selectTrack(int index);
    void deselectTrack(int index);

    /**
     * Re-declared from ResolutionListener with the same signature; it adds no new method.
     */
    @Override
    void onGlobalResolutionChanged(long resolution);
}
