// Stand-in for the video player SDK's live player interface (com.tencent.live2).
package com.tencent.live2;

import android.view.TextureView;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;

public interface V2TXLivePlayer {
    void setObserver(V2TXLivePlayerObserver observer);
    int startLivePlay(String url);
    int stopPlay();
    int setRenderView(TXCloudVideoView view);
    int setRenderView(TextureView view);
    int switchStream(String url);
    int setRenderRotation(V2TXLiveDef.V2TXLiveRotation rotation);
    int setPlayoutVolume(int volume);
    ArrayList<V2TXLiveDef.V2TXLiveStreamInfo> getStreamList();
    int enableVolumeEvaluation(int intervalMs);
    int snapshot();
    int enableReceiveSeiMessage(boolean enable, int payloadType);
    void showDebugView(boolean show);
    int setProperty(String key, Object value);
    int startLocalRecording(V2TXLiveDef.V2TXLiveLocalRecordingParams params);
    void stopLocalRecording();
    int pauseAudio();
    int pauseVideo();
    int resumeAudio();
    int resumeVideo();
    int setCacheParams(float minTime, float maxTime);
    int setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode mode);
}
