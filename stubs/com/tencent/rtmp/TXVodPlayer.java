// Stand-in for the video player SDK's VOD player (com.tencent.rtmp): keeps the state its callers set and read and
// plays a media of the length and bitrate levels put in its catalogue (putMedia) on a clock; it decodes nothing.
// Events go to the listener posted on the main looper: 2010 (file id), 2013, then on play 2004, 2003, 2008, 2009,
// 2005 every progress interval, 2006 at the end unless looping; -2301 for a source the catalogue lacks.
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import com.tencent.liteav.txcplayer.model.TXSubtitleRenderModel;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.rtmp.ui.TXSubtitleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TXVodPlayer {
    private static final Map<String, Media> CATALOGUE = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable beginEvents = this::dispatchBegin;
    private final Runnable progressTick = this::tick;
    private boolean prepared;
    private boolean begun;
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
    private List<TXBitrateItem> bitrates = new ArrayList<>();
    private final List<TXTrackInfo> audioTracks = new ArrayList<>();
    private final List<TXTrackInfo> subtitleTracks = new ArrayList<>();
    private final Map<String, Object> options = new HashMap<>();
    private String playUrl;
    private TXPlayInfoParams playParams;

    private static class Media {
        final float duration;
        final List<TXBitrateItem> bitrates;

        Media(float duration, List<TXBitrateItem> bitrates) {
            this.duration = duration;
            this.bitrates = bitrates;
        }
    }

    /** Serves a media of the given length (seconds) and bitrate levels at a URL or file id. */
    public static void putMedia(String source, float duration, TXBitrateItem... bitrates) {
        CATALOGUE.put(source, new Media(duration, new ArrayList<>(Arrays.asList(bitrates))));
    }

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
        return start(url, false);
    }

    public int startVodPlay(TXPlayInfoParams params) {
        playParams = params;
        playUrl = params.getUrl();
        boolean byFileId = TextUtils.isEmpty(playUrl);
        return start(byFileId ? params.getFileId() : playUrl, byFileId);
    }

    private int start(final String source, final boolean byFileId) {
        handler.removeCallbacksAndMessages(null);
        playing = false;
        prepared = false;
        begun = false;
        final Media media = source == null ? null : CATALOGUE.get(source);
        if (media == null) {
            Bundle error = event("no media at " + source);
            error.putString("EVT_MSG", "no media at " + source);
            post(-2301, error);
            return 0;
        }
        bitrates = media.bitrates;
        duration = media.duration;
        currentTime = Math.min(startTime, duration);
        if (byFileId) {
            Bundle info = event("video info");
            info.putString("EVT_PLAY_NAME", source);
            info.putInt("EVT_PLAY_DURATION", (int) duration);
            post(2010, info);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                prepared = true;
                if (autoPlay) {
                    begin();
                }
                dispatch(2013, event("prepared"));
            }
        });
        return 0;
    }

    private void begin() {
        playing = true;
        handler.post(beginEvents);
        handler.removeCallbacks(progressTick);
        handler.postDelayed(progressTick, progressInterval());
    }

    private void dispatchBegin() {
        if (begun) {
            return;
        }
        begun = true;
        dispatch(2004, event("play begin"));
        dispatch(2003, event("first I-frame"));
        dispatch(2008, event("decoder started"));
        if (getWidth() > 0) {
            dispatch(2009, sizeEvent());
        }
    }

    private int progressInterval() {
        return config != null && config.getProgressInterval() > 0 ? config.getProgressInterval() : 500;
    }

    private void tick() {
        currentTime = Math.min(duration, currentTime + progressInterval() * rate / 1000f);
        Bundle progress = event("progress");
        progress.putInt("EVT_PLAY_PROGRESS_MS", (int) (currentTime * 1000));
        progress.putInt("EVT_PLAY_DURATION_MS", (int) (duration * 1000));
        progress.putInt("EVT_PLAYABLE_DURATION_MS", (int) (duration * 1000));
        dispatch(2005, progress);
        if (listener != null) {
            Bundle status = new Bundle();
            status.putInt("VIDEO_WIDTH", getWidth());
            status.putInt("VIDEO_HEIGHT", getHeight());
            status.putInt("VIDEO_BITRATE", bitrateIndex >= 0 && bitrateIndex < bitrates.size()
                    ? bitrates.get(bitrateIndex).bitrate : 0);
            listener.onNetStatus(this, status);
        }
        if (currentTime < duration) {
            handler.postDelayed(progressTick, progressInterval());
        } else if (loop) {
            currentTime = 0;
            handler.postDelayed(progressTick, progressInterval());
        } else {
            playing = false;
            dispatch(2006, event("play end"));
        }
    }

    private Bundle sizeEvent() {
        Bundle size = event("resolution changed");
        size.putInt("EVT_PARAM1", getWidth());
        size.putInt("EVT_PARAM2", getHeight());
        return size;
    }

    private static Bundle event(String description) {
        Bundle bundle = new Bundle();
        bundle.putString("EVT_PLAY_DESCRIPTION", description);
        return bundle;
    }

    private void post(final int code, final Bundle bundle) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dispatch(code, bundle);
            }
        });
    }

    private void dispatch(int code, Bundle bundle) {
        if (listener != null) {
            listener.onPlayEvent(this, code, bundle);
        }
    }

    public String getPlayUrl() { return playUrl; }
    public TXPlayInfoParams getPlayParams() { return playParams; }

    public void pause() {
        playing = false;
        handler.removeCallbacks(beginEvents);
        handler.removeCallbacks(progressTick);
    }

    public void resume() {
        if (prepared && !playing && currentTime < duration) {
            begin();
        }
    }

    /**
     * clearLastFrame is ignored in this stub; no frame is ever drawn.
     */
    public int stopPlay(boolean clearLastFrame) {
        handler.removeCallbacksAndMessages(null);
        playing = false;
        prepared = false;
        currentTime = 0;
        playUrl = null;
        playParams = null;
        return 0;
    }

    public void seek(float time) { currentTime = Math.max(0, Math.min(time, duration)); }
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
    /**
     * Always reports success in this stub and changes no decoding.
     */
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
    public void setBitrateIndex(int index) {
        bitrateIndex = index;
        if (prepared && index >= 0 && index < bitrates.size()) {
            post(2009, sizeEvent());
        }
    }

    public int getBitrateIndex() { return bitrateIndex; }
    public List<TXTrackInfo> getAudioTrackInfo() { return audioTracks; }
    public List<TXTrackInfo> getSubtitleTrackInfo() { return subtitleTracks; }

    /**
     * Only an external track entry is added; url, name and mimeType are ignored in this stub.
     */
    public void addSubtitleSource(String url, String name, String mimeType) {
        TXTrackInfo info = new TXTrackInfo();
        info.isInternal = false;
        subtitleTracks.add(info);
    }

    /**
     * An empty body, so no track is switched in this stub, unlike the SDK, which selects the track
     * at that index.
     */
    public void selectTrack(int index) { }
    /**
     * An empty body, so no track is switched off in this stub.
     */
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

    /**
     * This stub gives a blank bitmap sized to the current bitrate level (at least 1x1), not the
     * picture being shown.
     */
    public void snapshot(final TXLivePlayer.ITXSnapshotListener listener) {
        final Bitmap frame = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()),
                Bitmap.Config.ARGB_8888);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSnapshot(frame);
            }
        });
    }
}
