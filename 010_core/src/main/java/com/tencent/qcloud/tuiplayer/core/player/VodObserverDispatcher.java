/*
 * Forwards every TUIVodObserver callback to each registered VOD observer in registration order, so
 * one dispatcher can be handed to a player while many listeners subscribe through addObserver. The
 * copy-on-write list makes each loop walk a snapshot, so an observer can unregister itself or
 * others mid-callback, with the change taking effect from the next event. Delivery is synchronous
 * on the caller's thread, and an exception from one observer skips the rest for that event.
 */
package com.tencent.qcloud.tuiplayer.core.player;

import android.os.Bundle;

import com.tencent.qcloud.tuiplayer.core.api.model.TUIFileVideoInfo;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUIVodPlayer;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.TUIVodObserver;
import com.tencent.rtmp.TXTrackInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VodObserverDispatcher implements TUIVodObserver {
    /**
     * The list is package-visible, so same-package code can reach it directly and bypass
     * addObserver's duplicate check.
     */
    List<TUIVodObserver> tuiVodObservers = new CopyOnWriteArrayList<>();

    public void addObserver(TUIVodObserver observer) {
        // Duplicates are judged by equals(). Re-adding an observer already present leaves a single
        // entry, so it still gets one call per event.
        if (!tuiVodObservers.contains(observer)) {
            tuiVodObservers.add(observer);
        }
    }

    public void removeObserver(TUIVodObserver observer) {
        tuiVodObservers.remove(observer);
    }

    public boolean containsObserver(TUIVodObserver observer) {
        return tuiVodObservers.contains(observer);
    }

    /**
     * After clearing, every dispatch method loops over an empty list and does nothing.
     */
    public void clearObservers() {
        tuiVodObservers.clear();
    }

    @Override
    public void onPlayPrepare() {
        for (TUIVodObserver observer : tuiVodObservers) {
            observer.onPlayPrepare();
        }
    }

    @Override
    public void onPlayBegin() {
        for (TUIVodObserver observer : tuiVodObservers) {
            observer.onPlayBegin();
        }
    }

    @Override
    public void onPlayPause() {
        for (TUIVodObserver observer : tuiVodObservers) {
            observer.onPlayPause();
        }
    }

    @Override
    public void onPlayStop() {
        for (TUIVodObserver observer : tuiVodObservers) {
            observer.onPlayStop();
        }
    }

    @Override
    public void onPlayEnd() {
        for (TUIVodObserver observer : tuiVodObservers) {
            observer.onPlayEnd();
        }
    }

    @Override
    public void onPlayLoading() {
        for (TUIVodObserver observer : tuiVodObservers) {
            observer.onPlayLoading();
        }
    }

    @Override
    public void onPlayLoadingEnd() {
        for (TUIVodObserver observer : tuiVodObservers) {
            observer.onPlayLoadingEnd();
        }
    }

    @Override
    public void onPlayProgress(long progress, long duration, long playable) {
        for (TUIVodObserver observer : tuiVodObservers) {
            observer.onPlayProgress(progress, duration, playable);
        }
    }

    @Override
    public void onSeek(float offset) {
        for (TUIVodObserver observer : tuiVodObservers) {
            observer.onSeek(offset);
        }
    }

    @Override
    public void onError(int code, String message, Bundle extraInfo) {
        // The error code, message and Bundle go unchanged to every observer. The Bundle is shared,
        // so edits by one observer are visible to the next.
        for (TUIVodObserver observer : tuiVodObservers) {
            observer.onError(code, message, extraInfo);
        }
    }

    @Override
    public void onRcvFirstIframe() {
        for (TUIVodObserver observer : tuiVodObservers) {
            observer.onRcvFirstIframe();
        }
    }

    @Override
    public void onRcvTrackInformation(List<TXTrackInfo> trackInfo) {
        // All observers get the same list instance, so one that modifies it changes what later
        // observers receive.
        for (TUIVodObserver observer : tuiVodObservers) {
            observer.onRcvTrackInformation(trackInfo);
        }
    }

    @Override
    public void onRcvSubTitleTrackInformation(List<TXTrackInfo> subTitleTracks) {
        // The same shared-list rule applies here as for track information.
        for (TUIVodObserver observer : tuiVodObservers) {
            observer.onRcvSubTitleTrackInformation(subTitleTracks);
        }
    }

    @Override
    public void onRecFileVideoInfo(TUIFileVideoInfo info) {
        // All observers share the file video info object by reference.
        for (TUIVodObserver observer : tuiVodObservers) {
            observer.onRecFileVideoInfo(info);
        }
    }

    @Override
    public void onResolutionChanged(long width, long height) {
        for (TUIVodObserver observer : tuiVodObservers) {
            observer.onResolutionChanged(width, height);
        }
    }

    @Override
    public void onPlayEvent(ITUIVodPlayer player, int type, Bundle extraInfo) {
        for (TUIVodObserver observer : tuiVodObservers) {
            observer.onPlayEvent(player, type, extraInfo);
        }
    }

    @Override
    public void onFirstFrameRendered() {
        for (TUIVodObserver observer : tuiVodObservers) {
            observer.onFirstFrameRendered();
        }
    }
}
