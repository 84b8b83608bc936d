/*
 * Fans each TUILiveObserver callback out to every registered observer in registration order, so a
 * player can expose one observer while many listeners subscribe. Observers sit in a
 * CopyOnWriteArrayList, so each dispatch loop walks a snapshot. An observer may add or remove
 * observers, itself included, during a callback without breaking the loop, and the change applies
 * from the next event. Callbacks run synchronously on the calling thread, and an exception from
 * one observer stops that event from reaching the observers after it.
 */
package com.tencent.qcloud.tuiplayer.core.player;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.live2.V2TXLiveDef;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUILivePlayer;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.TUILiveObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LiveObserverDispatcher implements TUILiveObserver {
    /**
     * Membership is judged by equals(), so removeObserver drops the first equal entry. The list is
     * package-visible, so same-package code can reach it without going through addObserver.
     */
    List<TUILiveObserver> tuiLiveObservers = new CopyOnWriteArrayList<>();

    public void addObserver(TUILiveObserver observer) {
        // Adding an observer already present does nothing, so a repeated registration still gets
        // one call per event.
        if (!tuiLiveObservers.contains(observer)) {
            tuiLiveObservers.add(observer);
        }
    }

    public void removeObserver(TUILiveObserver observer) {
        tuiLiveObservers.remove(observer);
    }

    public boolean containsObserver(TUILiveObserver observer) {
        return tuiLiveObservers.contains(observer);
    }

    /**
     * After this, every dispatch method loops over an empty list and does nothing until observers
     * are added again.
     */
    public void clearObservers() {
        tuiLiveObservers.clear();
    }

    @Override
    public void onPlayPause() {
        for (TUILiveObserver observer : tuiLiveObservers) {
            observer.onPlayPause();
        }
    }

    @Override
    public void onPlayStop() {
        for (TUILiveObserver observer : tuiLiveObservers) {
            observer.onPlayStop();
        }
    }

    @Override
    public void onError(ITUILivePlayer player, int code, String msg, Bundle extraInfo) {
        // The extraInfo Bundle is passed by reference to each observer in turn, so changes one
        // observer makes are seen by the next.
        for (TUILiveObserver observer : tuiLiveObservers) {
            observer.onError(player, code, msg, extraInfo);
        }
    }

    @Override
    public void onReceiveSeiMessage(ITUILivePlayer player, int payloadType, byte[] data) {
        // Every observer receives the same byte array, so bytes changed by one observer are what
        // later observers see.
        for (TUILiveObserver observer : tuiLiveObservers) {
            observer.onReceiveSeiMessage(player, payloadType, data);
        }
    }

    @Override
    public void onStreamSwitched(ITUILivePlayer player, String url, int code) {
        for (TUILiveObserver observer : tuiLiveObservers) {
            observer.onStreamSwitched(player, url, code);
        }
    }

    @Override
    public void onLocalRecordBegin(ITUILivePlayer player, int errCode, String storagePath) {
        for (TUILiveObserver observer : tuiLiveObservers) {
            observer.onLocalRecordBegin(player, errCode, storagePath);
        }
    }

    @Override
    public void onLocalRecording(ITUILivePlayer player, long durationMs, String storagePath) {
        for (TUILiveObserver observer : tuiLiveObservers) {
            observer.onLocalRecording(player, durationMs, storagePath);
        }

    }

    @Override
    public void onLocalRecordComplete(ITUILivePlayer player, int errCode, String storagePath) {
        for (TUILiveObserver observer : tuiLiveObservers) {
            observer.onLocalRecordComplete(player, errCode, storagePath);
        }
    }

    @Override
    public void onWarning(ITUILivePlayer player, int warningCode, String warningMsg, Bundle extraInfo) {
        for (TUILiveObserver observer : tuiLiveObservers) {
            observer.onWarning(player, warningCode, warningMsg, extraInfo);
        }
    }

    @Override
    public void onVideoResolutionChanged(ITUILivePlayer player, int width, int height) {
        for (TUILiveObserver observer : tuiLiveObservers) {
            observer.onVideoResolutionChanged(player, width, height);
        }
    }

    @Override
    public void onConnected(ITUILivePlayer player, Bundle extraInfo) {
        for (TUILiveObserver observer : tuiLiveObservers) {
            observer.onConnected(player, extraInfo);
        }
    }

    @Override
    public void onVideoPlaying(ITUILivePlayer player, boolean firstPlay, Bundle extraInfo) {
        for (TUILiveObserver observer : tuiLiveObservers) {
            observer.onVideoPlaying(player, firstPlay, extraInfo);
        }
    }

    @Override
    public void onAudioPlaying(ITUILivePlayer player, boolean firstPlay, Bundle extraInfo) {
        for (TUILiveObserver observer : tuiLiveObservers) {
            observer.onAudioPlaying(player, firstPlay, extraInfo);
        }
    }

    @Override
    public void onVideoLoading(ITUILivePlayer player, Bundle extraInfo) {
        for (TUILiveObserver observer : tuiLiveObservers) {
            observer.onVideoLoading(player, extraInfo);
        }
    }

    @Override
    public void onAudioLoading(ITUILivePlayer player, Bundle extraInfo) {
        for (TUILiveObserver observer : tuiLiveObservers) {
            observer.onAudioLoading(player, extraInfo);
        }
    }

    @Override
    public void onPlayoutVolumeUpdate(ITUILivePlayer player, int volume) {
        for (TUILiveObserver observer : tuiLiveObservers) {
            observer.onPlayoutVolumeUpdate(player, volume);
        }
    }

    @Override
    public void onStatisticsUpdate(ITUILivePlayer player, V2TXLiveDef.V2TXLivePlayerStatistics statistics) {
        for (TUILiveObserver observer : tuiLiveObservers) {
            observer.onStatisticsUpdate(player, statistics);
        }
    }

    @Override
    public void onSnapshotComplete(ITUILivePlayer player, Bitmap image) {
        // The same Bitmap instance goes to every observer, so one that recycles it leaves a
        // recycled bitmap for those after it.
        for (TUILiveObserver observer : tuiLiveObservers) {
            observer.onSnapshotComplete(player, image);
        }
    }

    @Override
    public void onRenderVideoFrame(ITUILivePlayer player, V2TXLiveDef.V2TXLiveVideoFrame videoFrame) {
        // This runs once per rendered frame, so the time every observer spends is added to each
        // frame's delivery on the calling thread.
        for (TUILiveObserver observer : tuiLiveObservers) {
            observer.onRenderVideoFrame(player, videoFrame);
        }
    }

    @Override
    public void onPlayoutAudioFrame(ITUILivePlayer player, V2TXLiveDef.V2TXLiveAudioFrame audioFrame) {
        // The same per-frame cost applies to audio frames, and all observers share one frame
        // object.
        for (TUILiveObserver observer : tuiLiveObservers) {
            observer.onPlayoutAudioFrame(player, audioFrame);
        }
    }
}
