/*
 * Fronts VOD playback by forwarding every call from ITUIVodPlayer, ITUIPlayer, EngineResetListener
 * and IVodPlayerExtension to one VodPlayerImpl built from the Context. Most methods write a
 * verbose log line with the class tag and this wrapper's hashCode before forwarding, and return
 * the inner result unchanged. The overloads that take the wider PlayerObserver and
 * TXCloudVideoView types, and setNetStatusHolder, do not reach the player directly. They cast or
 * redirect to the VOD-specific method in this class, so each such call is logged once and takes a
 * single path into the player.
 */
package com.tencent.qcloud.tuiplayer.core.player.vod;

import android.content.Context;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.tencent.liteav.txcplayer.model.TXSubtitleRenderModel;
import com.tencent.qcloud.tuiplayer.core.api.common.TUIVideoStatus;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIFileVideoInfo;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIPlayerBitrateItem;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIVideoSource;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUIPlayer;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUIVodPlayer;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.PlayerObserver;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.TUIVodObserver;
import com.tencent.qcloud.tuiplayer.core.api.ui.view.TUIVideoRenderView;
import com.tencent.qcloud.tuiplayer.core.resolution.ResolutionSelector;
import com.tencent.qcloud.tuiplayer.core.config.PlayerConfigManager;
import com.tencent.qcloud.tuiplayer.core.engine.EngineResetListener;
import com.tencent.qcloud.tuiplayer.core.model.PlaybackInfo;
import com.tencent.qcloud.tuiplayer.core.player.NetStatusDispatcher;
import com.tencent.qcloud.tuiplayer.core.tools.TUIPlayerLog;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXTrackInfo;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.rtmp.ui.TXSubtitleView;

import java.util.List;

public class TUIVodPlayerDelegate implements ITUIVodPlayer, ITUIPlayer, EngineResetListener, IVodPlayerExtension {

    /**
     * The only collaborator. It is final and assigned once in the constructor, so every forwarded
     * call reaches the same VodPlayerImpl and it is never null.
     */
    private final VodPlayerImpl player;

    public TUIVodPlayerDelegate(Context context) {
        // Nothing else is configured at construction. View, surface, config and observers reach
        // the player only through the setters below.
        this.player = new VodPlayerImpl(context);
    }

    @Override
    public void pause() {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target pause, " + "player:" + hashCode());
        player.pause();
    }

    @Override
    public void release() {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target clearShadowState, " + "player:" + hashCode());
        player.release();
    }

    @Override
    public void onReset() {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target resetPlayer, " + "player:" + hashCode());
        // Entry point for EngineResetListener. It goes to the inner player's onReset, which is a
        // separate method from reset at the end of the class.
        player.onReset();
    }

    @Override
    public void stop(boolean bClearLastImage) {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target stop, " + "needClearLastImg:" + bClearLastImage + ", player:" + hashCode());
        // The two stop variants stay distinct all the way down. This one passes the caller's
        // choice about clearing the last image, while the no-argument stop leaves that choice to
        // VodPlayerImpl.
        player.stop(bClearLastImage);
    }

    @Override
    public void stop() {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target default stop, " + "player:" + hashCode());
        player.stop();
    }

    @Override
    public float getCurrentPlayTime() {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target getCurrentPlayTime, " + "player:" + hashCode());
        // getCurrentPlayTime and getCurrentPlaybackTime forward to two distinct inner methods.
        // Neither calls the other here.
        return player.getCurrentPlayTime();
    }

    @Override
    public void setDisplayView(TUIVideoRenderView displayView) {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target setDisplayView:" + displayView + ", " + "player:" + hashCode());
        player.setDisplayView(displayView);
    }

    @Override
    public void setSurface(Surface surface) {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target setSurface, " + "player:" + hashCode());
        // The Surface itself is not logged, only the wrapper hash. A null surface is passed on
        // unchecked.
        player.setSurface(surface);
    }

    @Override
    public void setSRMode(int srMode) {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target setSRMode, " + "srMode:" + srMode + ", player:" + hashCode());
        // The interface marks srMode with @TUISRModeParam, so callers are expected to pass one of
        // that annotation's constants. This method forwards the value without checking it.
        player.setSRMode(srMode);
    }

    @Override
    public void setDisplayView(TXCloudVideoView displayView) {
        // The cast makes overload resolution pick setDisplayView(TUIVideoRenderView) above, so the
        // call is logged there once. Without the cast this method would call itself until the
        // stack overflows. A view that is not a TUIVideoRenderView at runtime makes the cast throw
        // ClassCastException.
        setDisplayView((TUIVideoRenderView) displayView);
    }

    @Override
    public void addPlayerObserver(PlayerObserver observer) {
        // Same routing as the display view. The cast selects the TUIVodObserver overload, which
        // logs and forwards. An observer that is not a TUIVodObserver throws ClassCastException
        // here.
        addPlayerObserver((TUIVodObserver) observer);
    }

    @Override
    public void removePlayerObserver(PlayerObserver observer) {
        // Mirror of addPlayerObserver. Removal is routed through the TUIVodObserver overload by
        // the same cast and fails the same way for non-VOD observers.
        removePlayerObserver((TUIVodObserver) observer);
    }

    @Override
    public void setNetStatusHolder(NetStatusDispatcher netStatusHolder) {
        // Alias for attachNetStatusManager. It calls that method on this object rather than on the
        // player, so logging and forwarding live in one place.
        attachNetStatusManager(netStatusHolder);
    }

    @Override
    public void addPlayerObserver(TUIVodObserver observer) {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target addPlayerObserver, " + "observer:" + observer + ", player:" + hashCode());
        player.addPlayerObserver(observer);
    }

    @Override
    public void removePlayerObserver(TUIVodObserver observer) {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target removePlayerObserver, " + "observer:" + observer + ", player:" + hashCode());
        player.removePlayerObserver(observer);
    }

    @Override
    public void setPreloadFileInfo(TUIFileVideoInfo fileInfo) {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target setPreloadFileInfo, " + "info:" + fileInfo + ", player:" + hashCode());
        player.setPreloadFileInfo(fileInfo);
    }

    @Override
    public void setConfig(TXVodPlayConfig playConfig) {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target setConfig, " + "config:" + playConfig + ", player:" + hashCode());
        // The config object is handed over as is. No defaults are merged or fields checked at this
        // level.
        player.setConfig(playConfig);
    }

    @Override
    public TXVodPlayConfig getConfig() {
        return player.getConfig();
    }

    @Override
    public void setRenderMode(int renderMode) {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target setRenderMode, " + "renderMode:" + renderMode + ", player:" + hashCode());
        player.setRenderMode(renderMode);
    }

    @Override
    public int getRenderMode() {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target getRenderMode, " + "player:" + hashCode());
        // Even this simple getter logs on every call, as do the time, duration, width and height
        // getters below. Polling them from a UI refresh loop therefore adds a log line per call.
        return player.getRenderMode();
    }

    @Override
    public void setStartTime(float startTime) {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target setStartTime, " + "startTime:" + startTime + ", player:" + hashCode());
        player.setStartTime(startTime);
    }

    @Override
    public List<TXTrackInfo> getSubtitleTrackInfo() {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target getSubtitleTrackInfo, " + "player:" + hashCode());
        // Track lists are returned exactly as the inner player gives them. This wrapper neither
        // copies nor filters them.
        return player.getSubtitleTrackInfo();
    }

    @Override
    public List<TXTrackInfo> getAudioTrackInfo() {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target getAudioTrackInfo, " + "player:" + hashCode());
        return player.getAudioTrackInfo();
    }

    @Override
    public void resumePlay() {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target resumePlay, " + "player:" + hashCode());
        player.resumePlay();
    }

    @Override
    public void seekTo(float value) {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target seekTo,time:" + value + ", " + "player:" + hashCode());
        // The seek position is not compared with getDuration here, so negative or too-large values
        // reach VodPlayerImpl as given.
        player.seekTo(value);
    }

    @Override
    public boolean isPlaying() {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target isPlaying, " + "player:" + hashCode());
        return player.isPlaying();
    }

    @Override
    public void prePlay(TUIVideoSource model) {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target prePlay, " + "player:" + hashCode());
        // prePlay and startPlay both take a TUIVideoSource, but only startPlay logs the model.
        // This wrapper enforces no order between them.
        player.prePlay(model);
    }

    @Override
    public void startPlay(TUIVideoSource playerModel) {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target startPlay model:" + playerModel + ", " + "player:" + hashCode());
        player.startPlay(playerModel);
    }

    @Override
    public void setLoop(boolean loop) {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target setLoop " + "isLoop:" + loop + ", player:" + hashCode());
        player.setLoop(loop);
    }

    @Override
    public void setBitrateIndex(int index) {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target setBitrateIndex " + "index:" + index + ", player:" + hashCode());
        // No range check is done on the index here. Whatever getBitrateIndex or
        // getSupportResolution report is the caller's guide to valid values.
        player.setBitrateIndex(index);
    }

    @Override
    public void attachNetStatusManager(NetStatusDispatcher netStatusHolder) {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target setNetStatusHolder, " + "player:" + hashCode());
        player.attachNetStatusManager(netStatusHolder);
    }

    @Override
    public void switchResolution(long resolution) {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target switchResolution, " + "resolution:" + resolution + ", player:" + hashCode());
        // The resolution is a long and is logged and forwarded unchanged.
        player.switchResolution(resolution);
    }

    @Override
    public List<TUIPlayerBitrateItem> getSupportResolution() {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target getSupportResolution, " + "player:" + hashCode());
        return player.getSupportResolution();
    }

    @Override
    public int getBitrateIndex() {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target getBitrateIndex, " + "player:" + hashCode());
        return player.getBitrateIndex();
    }

    @Override
    public void setResolutionSelector(ResolutionSelector controller) {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target setResolutionSelector, " + "player:" + hashCode());
        // The selector is handed to the inner player, and only the wrapper hash is logged.
        player.setResolutionSelector(controller);
    }

    @Override
    public void setRate(float rate) {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target setRate:" + rate + ", " + "player:" + hashCode());
        player.setRate(rate);
    }

    @Override
    public float getCurrentPlaybackTime() {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target getCurrentPlaybackTime, " + "player:" + hashCode());
        return player.getCurrentPlaybackTime();
    }

    @Override
    public float getBufferDuration() {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target getBufferDuration, " + "player:" + hashCode());
        return player.getBufferDuration();
    }

    @Override
    public float getDuration() {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target getDuration, " + "player:" + hashCode());
        return player.getDuration();
    }

    @Override
    public float getPlayableDuration() {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target getPlayableDuration, " + "player:" + hashCode());
        return player.getPlayableDuration();
    }

    @Override
    public int getWidth() {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target getWidth, " + "player:" + hashCode());
        return player.getWidth();
    }

    @Override
    public int getHeight() {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target getHeight, " + "player:" + hashCode());
        return player.getHeight();
    }

    @Override
    public void setRenderRotation(int rotation) {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target setRenderRotation:" + rotation + ", " + "player:" + hashCode());
        player.setRenderRotation(rotation);
    }

    @Override
    public boolean enableHardwareDecode(boolean enable) {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target enableHardwareDecode:" + enable + ", " + "player:" + hashCode());
        // The boolean result of the inner call is returned unchanged to the caller.
        return player.enableHardwareDecode(enable);
    }

    @Override
    public void setMute(boolean mute) {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target setMute:" + mute + ", " + "player:" + hashCode());
        player.setMute(mute);
    }

    @Override
    public void setAudioPlayoutVolume(int volume) {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target setAudioPlayoutVolume:" + volume + ", " + "player:" + hashCode());
        player.setAudioPlayoutVolume(volume);
    }

    @Override
    public boolean setRequestAudioFocus(boolean focus) {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target setRequestAudioFocus:" + focus + ", " + "player:" + hashCode());
        return player.setRequestAudioFocus(focus);
    }

    @Override
    public void snapshot(TXLivePlayer.ITXSnapshotListener listener) {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target snapshot, " + "player:" + hashCode());
        // The listener is passed on untouched. The snapshot result comes back through it, since
        // this method returns nothing.
        player.snapshot(listener);
    }

    @Override
    public void setMirror(boolean mirror) {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target setMirror:" + mirror + ", " + "player:" + hashCode());
        player.setMirror(mirror);
    }

    @Override
    public void setToken(String token) {
        // the token itself is not logged
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target setToken, " + "player:" + hashCode());
        // Only the call and wrapper hash are recorded for setToken.
        player.setToken(token);
    }

    @Override
    public boolean isLoop() {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target isLoop, " + "player:" + hashCode());
        return player.isLoop();
    }

    @Override
    public void attachTRTC(Object trtcCloud) {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target attachTRTC:" + trtcCloud + ", " + "player:" + hashCode());
        // attachTRTC accepts a plain Object, so any type compiles here. The wrapper logs its
        // toString and passes it on without a type check.
        player.attachTRTC(trtcCloud);
    }

    @Override
    public void detachTRTC() {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target detachTRTC, " + "player:" + hashCode());
        player.detachTRTC();
    }

    @Override
    public void setStringOption(String key, Object value) {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target setStringOption, " + "player:" + hashCode());
        // Neither key nor value appears in this log line, only the wrapper hash.
        player.setStringOption(key, value);
    }

    @Override
    public void setSubtitleView(TXSubtitleView view) {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target setSubtitleView, " + "player:" + hashCode());
        player.setSubtitleView(view);
    }

    @Override
    public void addSubtitleSource(@NonNull String url, @NonNull String name, String mimeType) {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target addSubtitleSource:" + url + ", " + "player:" + hashCode());
        // Only the url is logged, while name and mimeType go to the player unlogged. url and name
        // are declared @NonNull, while mimeType carries no such mark.
        player.addSubtitleSource(url, name, mimeType);
    }

    @Override
    public void selectTrack(int index) {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target selectTrack:" + index + ", " + "player:" + hashCode());
        player.selectTrack(index);
    }

    @Override
    public void deselectTrack(int index) {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target deselectTrack:" + index + ", " + "player:" + hashCode());
        player.deselectTrack(index);
    }

    @Override
    public void setAudioNormalization(float volume) {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target setAudioNormalization, " + "value: " + volume);
        // The volume value is logged and forwarded unchanged.
        player.setAudioNormalization(volume);
    }

    @Override
    public void setSubtitleStyle(TXSubtitleRenderModel renderModel) {
        TUIPlayerLog.v("TUIVodPlayerDelegate", "target setSubtitleStyle, " + "renderModel: " + renderModel);
        player.setSubtitleStyle(renderModel);
    }

    @Override
    public void onGlobalResolutionChanged(long value) {
        // Global resolution and VOD config changes are forwarded without logging, unlike most
        // calls in this class.
        player.onGlobalResolutionChanged(value);
    }

    @Override
    public void onVodConfigChanged(PlayerConfigManager config) {
        player.onVodConfigChanged(config);
    }

    @Override
    public PlaybackInfo getPlaybackModel() {
        // Returned as the inner player provides it, with no log line.
        return player.getPlaybackModel();
    }

    @Override
    public TUIVideoStatus getPlayerOptions() {
        return player.getPlayerOptions();
    }

    @Override
    public void reset() {
        // reset is forwarded without logging and is a different call from onReset above.
        player.reset();
    }

}
