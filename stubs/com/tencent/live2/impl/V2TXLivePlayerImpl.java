// Stand-in for the video player SDK's live player (com.tencent.live2): keeps the state its callers set and read
// and posts the observer events on the main looper (connected, then video playing unless video is paused; stream
// switched, snapshot, playout volume, local recording). It connects to nothing: a stream "connects" at the next
// turn of the main looper. A new play session (startLivePlay) starts with audio and video unpaused.
package com.tencent.live2.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;

import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class V2TXLivePlayerImpl implements V2TXLivePlayer {
    /** Events of the current play session; stopPlay drops the pending ones. */
    private final Handler events = new Handler(Looper.getMainLooper());
    private final Handler ticker = new Handler(Looper.getMainLooper());
    private V2TXLivePlayerObserver observer = new V2TXLivePlayerObserver() { };
    private String url;
    private boolean playing;
    private boolean connected;
    private TXCloudVideoView renderView;
    private TextureView textureView;
    private boolean audioPaused;
    private boolean videoPaused;
    private V2TXLiveDef.V2TXLiveRotation rotation = V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation0;
    private V2TXLiveDef.V2TXLiveFillMode fillMode = V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFill;
    private int volume = 100;
    private int volumeInterval;
    private boolean debugView;
    private int seiPayloadType = -1;
    private float cacheMinTime;
    private float cacheMaxTime;
    private final Map<String, Object> properties = new HashMap<>();
    private V2TXLiveDef.V2TXLiveLocalRecordingParams recording;

    private final Runnable volumeTick = new Runnable() {
        @Override
        public void run() {
            if (connected && !audioPaused) {
                observer.onPlayoutVolumeUpdate(V2TXLivePlayerImpl.this, volume);
            }
            ticker.postDelayed(this, volumeInterval);
        }
    };

    /**
     * The context is ignored in this stub, unlike the SDK's player, which uses it.
     */
    public V2TXLivePlayerImpl(Context context) {
    }

    @Override
    public void setObserver(V2TXLivePlayerObserver observer) {
        this.observer = observer != null ? observer : new V2TXLivePlayerObserver() { };
    }

    @Override
    public int startLivePlay(String url) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        this.url = url;
        playing = true;
        audioPaused = false;
        videoPaused = false;
        events.post(() -> {
            connected = true;
            observer.onConnected(this, new Bundle());
            if (!videoPaused) {
                observer.onVideoPlaying(this, true, new Bundle());
            }
        });
        return 0;
    }

    @Override
    public int stopPlay() {
        events.removeCallbacksAndMessages(null);
        playing = false;
        connected = false;
        return 0;
    }

    public boolean isPlaying() { return playing; }
    public String getUrl() { return url; }
    @Override public int setRenderView(TXCloudVideoView view) { renderView = view; return 0; }
    @Override public int setRenderView(TextureView view) { textureView = view; return 0; }
    public TXCloudVideoView getRenderView() { return renderView; }

    @Override
    public int switchStream(String url) {
        this.url = url;
        events.post(() -> observer.onStreamSwitched(this, url, 0));
        return 0;
    }

    @Override public int setRenderRotation(V2TXLiveDef.V2TXLiveRotation rotation) { this.rotation = rotation; return 0; }
    public V2TXLiveDef.V2TXLiveRotation getRenderRotation() { return rotation; }
    @Override public int setPlayoutVolume(int volume) { this.volume = volume; return 0; }
    public int getPlayoutVolume() { return volume; }

    /** The stream being played, if any. */
    @Override
    public ArrayList<V2TXLiveDef.V2TXLiveStreamInfo> getStreamList() {
        ArrayList<V2TXLiveDef.V2TXLiveStreamInfo> streams = new ArrayList<>();
        if (playing) {
            V2TXLiveDef.V2TXLiveStreamInfo info = new V2TXLiveDef.V2TXLiveStreamInfo();
            info.url = url;
            streams.add(info);
        }
        return streams;
    }

    @Override
    public int enableVolumeEvaluation(int intervalMs) {
        volumeInterval = intervalMs;
        ticker.removeCallbacks(volumeTick);
        if (intervalMs > 0) {
            ticker.postDelayed(volumeTick, intervalMs);
        }
        return 0;
    }

    /** Draws the render view as it is into a bitmap; no stream connected is an error. */
    @Override
    public int snapshot() {
        if (!connected) {
            return -1;
        }
        View view = renderView != null ? renderView : textureView;
        Bitmap bitmap = Bitmap.createBitmap(view != null ? Math.max(1, view.getWidth()) : 1,
                view != null ? Math.max(1, view.getHeight()) : 1, Bitmap.Config.ARGB_8888);
        if (view != null) {
            view.draw(new Canvas(bitmap));
        }
        events.post(() -> observer.onSnapshotComplete(this, bitmap));
        return 0;
    }

    @Override public int enableReceiveSeiMessage(boolean enable, int payloadType) { seiPayloadType = enable ? payloadType : -1; return 0; }
    public int getSeiPayloadType() { return seiPayloadType; }
    @Override public void showDebugView(boolean show) { debugView = show; }
    public boolean isDebugViewShown() { return debugView; }
    @Override public int setProperty(String key, Object value) { properties.put(key, value); return 0; }
    public Map<String, Object> getProperties() { return properties; }

    @Override
    public int startLocalRecording(V2TXLiveDef.V2TXLiveLocalRecordingParams params) {
        if (params == null || TextUtils.isEmpty(params.filePath)) {
            return -1;
        }
        recording = params;
        events.post(() -> observer.onLocalRecordBegin(this, 0, params.filePath));
        return 0;
    }

    @Override
    public void stopLocalRecording() {
        if (recording != null) {
            String path = recording.filePath;
            events.post(() -> observer.onLocalRecordComplete(this, 0, path));
        }
        recording = null;
    }

    @Override public int pauseAudio() { audioPaused = true; return 0; }
    @Override public int pauseVideo() { videoPaused = true; return 0; }
    @Override public int resumeAudio() { audioPaused = false; return 0; }

    /** Video resumed on a connected stream plays again. */
    @Override
    public int resumeVideo() {
        if (videoPaused && connected) {
            events.post(() -> observer.onVideoPlaying(this, false, new Bundle()));
        }
        videoPaused = false;
        return 0;
    }

    public boolean isAudioPaused() { return audioPaused; }
    public boolean isVideoPaused() { return videoPaused; }

    @Override
    public int setCacheParams(float minTime, float maxTime) {
        cacheMinTime = minTime;
        cacheMaxTime = maxTime;
        return 0;
    }

    @Override public int setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode mode) { fillMode = mode; return 0; }
    public V2TXLiveDef.V2TXLiveFillMode getRenderFillMode() { return fillMode; }
}
