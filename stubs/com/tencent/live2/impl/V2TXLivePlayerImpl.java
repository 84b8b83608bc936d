// Stand-in for the video player SDK's live player (com.tencent.live2): keeps the state its callers set and read;
// it connects to nothing and sends no events yet.
package com.tencent.live2.impl;

import android.content.Context;
import android.view.TextureView;

import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class V2TXLivePlayerImpl implements V2TXLivePlayer {
    private V2TXLivePlayerObserver observer;
    private String url;
    private boolean playing;
    private TXCloudVideoView renderView;
    private TextureView textureView;
    private boolean audioPaused;
    private boolean videoPaused;
    private V2TXLiveDef.V2TXLiveRotation rotation = V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation0;
    private V2TXLiveDef.V2TXLiveFillMode fillMode = V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFill;
    private int volume = 100;
    private int volumeInterval;
    private boolean debugView;
    private float cacheMinTime;
    private float cacheMaxTime;
    private final Map<String, Object> properties = new HashMap<>();
    private final ArrayList<V2TXLiveDef.V2TXLiveStreamInfo> streams = new ArrayList<>();
    private V2TXLiveDef.V2TXLiveLocalRecordingParams recording;

    public V2TXLivePlayerImpl(Context context) {
    }

    @Override public void setObserver(V2TXLivePlayerObserver observer) { this.observer = observer; }

    @Override
    public int startLivePlay(String url) {
        this.url = url;
        playing = true;
        return 0;
    }

    @Override
    public int stopPlay() {
        playing = false;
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
        return 0;
    }

    @Override public int setRenderRotation(V2TXLiveDef.V2TXLiveRotation rotation) { this.rotation = rotation; return 0; }
    public V2TXLiveDef.V2TXLiveRotation getRenderRotation() { return rotation; }
    @Override public int setPlayoutVolume(int volume) { this.volume = volume; return 0; }
    public int getPlayoutVolume() { return volume; }
    @Override public ArrayList<V2TXLiveDef.V2TXLiveStreamInfo> getStreamList() { return streams; }
    @Override public int enableVolumeEvaluation(int intervalMs) { volumeInterval = intervalMs; return 0; }
    @Override public int snapshot() { return 0; }
    @Override public int enableReceiveSeiMessage(boolean enable, int payloadType) { return 0; }
    @Override public void showDebugView(boolean show) { debugView = show; }
    @Override public int setProperty(String key, Object value) { properties.put(key, value); return 0; }
    public Map<String, Object> getProperties() { return properties; }
    @Override public int startLocalRecording(V2TXLiveDef.V2TXLiveLocalRecordingParams params) { recording = params; return 0; }
    @Override public void stopLocalRecording() { recording = null; }
    @Override public int pauseAudio() { audioPaused = true; return 0; }
    @Override public int pauseVideo() { videoPaused = true; return 0; }
    @Override public int resumeAudio() { audioPaused = false; return 0; }
    @Override public int resumeVideo() { videoPaused = false; return 0; }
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
