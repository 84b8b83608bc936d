// Stand-in for the video player SDK's VOD player (com.tencent.rtmp): keeps the state its callers set and read;
// it decodes nothing and sends no events yet.
package com.tencent.rtmp;

import android.content.Context;
import android.view.Surface;

import com.tencent.liteav.txcplayer.model.TXSubtitleRenderModel;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.rtmp.ui.TXSubtitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TXVodPlayer {
    private ITXVodPlayListener listener;
    private TXVodPlayConfig config;
    private Surface surface;
    private TXCloudVideoView playerView;
    private TXSubtitleView subtitleView;
    private TXSubtitleRenderModel subtitleStyle;
    private boolean autoPlay = true;
    private boolean loop;
    private float startTime;
    private boolean playing;
    private float currentTime;
    private float duration;
    private float rate = 1;
    private boolean mute;
    private int volume = 100;
    private int renderMode;
    private int rotation;
    private boolean mirror;
    private boolean hardwareDecode;
    private boolean requestAudioFocus;
    private String token;
    private Object trtc;
    private float audioNormalization;
    private int bitrateIndex = -1;
    private final List<TXBitrateItem> bitrates = new ArrayList<>();
    private final List<TXTrackInfo> audioTracks = new ArrayList<>();
    private final List<TXTrackInfo> subtitleTracks = new ArrayList<>();
    private final Map<String, Object> options = new HashMap<>();
    private String playUrl;
    private TXPlayInfoParams playParams;

    public TXVodPlayer(Context context) {
    }

    public void setVodListener(ITXVodPlayListener listener) { this.listener = listener; }
    public ITXVodPlayListener getVodListener() { return listener; }
    public void setConfig(TXVodPlayConfig config) { this.config = config; }
    public TXVodPlayConfig getConfig() { return config; }
    public void setSurface(Surface surface) { this.surface = surface; }
    public Surface getSurface() { return surface; }
    public void setPlayerView(TXCloudVideoView view) { this.playerView = view; }
    public TXCloudVideoView getPlayerView() { return playerView; }
    public void setAutoPlay(boolean autoPlay) { this.autoPlay = autoPlay; }
    public boolean isAutoPlay() { return autoPlay; }
    public void setLoop(boolean loop) { this.loop = loop; }
    public boolean isLoop() { return loop; }
    public void setStartTime(float time) { this.startTime = time; }
    public float getStartTime() { return startTime; }

    public int startVodPlay(String url) {
        playUrl = url;
        playParams = null;
        return start();
    }

    public int startVodPlay(TXPlayInfoParams params) {
        playParams = params;
        playUrl = params.getUrl();
        return start();
    }

    private int start() {
        currentTime = startTime;
        playing = autoPlay;
        return 0;
    }

    public String getPlayUrl() { return playUrl; }
    public TXPlayInfoParams getPlayParams() { return playParams; }

    public void pause() { playing = false; }
    public void resume() { playing = true; }

    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        playUrl = null;
        playParams = null;
        return 0;
    }

    public void seek(float time) { currentTime = time; }
    public boolean isPlaying() { return playing; }
    public void setRate(float rate) { this.rate = rate; }
    public float getRate() { return rate; }
    public void setMute(boolean mute) { this.mute = mute; }
    public boolean isMute() { return mute; }
    public void setAudioPlayoutVolume(int volume) { this.volume = volume; }
    public int getAudioPlayoutVolume() { return volume; }
    public boolean setRequestAudioFocus(boolean request) { requestAudioFocus = request; return true; }
    public void setRenderMode(int mode) { renderMode = mode; }
    public int getRenderMode() { return renderMode; }
    public void setRenderRotation(int rotation) { this.rotation = rotation; }
    public int getRenderRotation() { return rotation; }
    public void setMirror(boolean mirror) { this.mirror = mirror; }
    public boolean isMirror() { return mirror; }
    public boolean enableHardwareDecode(boolean enable) { hardwareDecode = enable; return true; }
    public float getCurrentPlaybackTime() { return currentTime; }
    public float getDuration() { return duration; }
    public float getBufferDuration() { return duration; }
    public float getPlayableDuration() { return duration; }

    public int getWidth() {
        return bitrateIndex >= 0 && bitrateIndex < bitrates.size() ? bitrates.get(bitrateIndex).width : 0;
    }

    public int getHeight() {
        return bitrateIndex >= 0 && bitrateIndex < bitrates.size() ? bitrates.get(bitrateIndex).height : 0;
    }

    public List<TXBitrateItem> getSupportedBitrates() { return bitrates; }
    public void setBitrateIndex(int index) { bitrateIndex = index; }
    public int getBitrateIndex() { return bitrateIndex; }
    public List<TXTrackInfo> getAudioTrackInfo() { return audioTracks; }
    public List<TXTrackInfo> getSubtitleTrackInfo() { return subtitleTracks; }

    public void addSubtitleSource(String url, String name, String mimeType) {
        TXTrackInfo info = new TXTrackInfo();
        info.isInternal = false;
        subtitleTracks.add(info);
    }

    public void selectTrack(int index) { }
    public void deselectTrack(int index) { }
    public void setSubtitleView(TXSubtitleView view) { subtitleView = view; }
    public void setSubtitleStyle(TXSubtitleRenderModel style) { subtitleStyle = style; }
    public void setStringOption(String key, Object value) { options.put(key, value); }
    public Map<String, Object> getStringOptions() { return options; }
    public void setToken(String token) { this.token = token; }
    public String getToken() { return token; }
    public void attachTRTC(Object trtc) { this.trtc = trtc; }
    public void detachTRTC() { trtc = null; }
    public Object getTRTC() { return trtc; }
    public void setAudioNormalization(float value) { audioNormalization = value; }
    public float getAudioNormalization() { return audioNormalization; }

    public void snapshot(TXLivePlayer.ITXSnapshotListener listener) {
    }
}
