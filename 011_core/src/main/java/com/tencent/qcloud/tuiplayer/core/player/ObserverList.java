package com.tencent.qcloud.tuiplayer.core.player;

import android.os.Bundle;

import com.tencent.qcloud.tuiplayer.core.api.model.TUIFileVideoInfo;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUIPlayer;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.PlayerObserver;
import com.tencent.rtmp.TXTrackInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One observer that hands every callback on to the observers it holds, in the order they were
 * added; observers may be added or removed during a callback.
 */
public class ObserverList extends PlayerObserver {
    /**
     * Each round walks a snapshot, so an add or remove made inside a callback counts from the next
     * callback on.
     */
    private final List<PlayerObserver> observers = new CopyOnWriteArrayList<>();

    public void addObserver(PlayerObserver observer) {
        // Null and repeated observers are skipped, so each held observer hears an event once.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(PlayerObserver observer) {
        // Removing an observer that is not held does nothing.
        observers.remove(observer);
    }

    public void purgeObservers() {
    }

    @Override
    public void onPlayPrepare() {
        // An exception from one observer ends the round, and the observers after it miss that
        // event.
        for (PlayerObserver observer : observers) {
            observer.onPlayPrepare();
        }
    }

    @Override
    public void onPlayBegin() {
        for (PlayerObserver observer : observers) {
            observer.onPlayBegin();
        }
    }

    @Override
    public void onPlayPause() {
        for (PlayerObserver observer : observers) {
            observer.onPlayPause();
        }
    }

    @Override
    public void onPlayStop() {
        for (PlayerObserver observer : observers) {
            observer.onPlayStop();
        }
    }

    @Override
    public void onPlayEnd() {
        for (PlayerObserver observer : observers) {
            observer.onPlayEnd();
        }
    }

    @Override
    public void onPlayLoading() {
        for (PlayerObserver observer : observers) {
            observer.onPlayLoading();
        }
    }

    @Override
    public void onPlayLoadingEnd() {
        for (PlayerObserver observer : observers) {
            observer.onPlayLoadingEnd();
        }
    }

    @Override
    public void onPlayProgress(long current, long duration, long playable) {
        // Values go on unchanged, in the same order.
        for (PlayerObserver observer : observers) {
            observer.onPlayProgress(current, duration, playable);
        }
    }

    @Override
    public void onSeek(float offset) {
        for (PlayerObserver observer : observers) {
            observer.onSeek(offset);
        }
    }

    @Override
    public void onError(int code, String msg) {
        for (PlayerObserver observer : observers) {
            observer.onError(code, msg);
        }
    }

    @Override
    public void onRcvFirstIframe() {
        for (PlayerObserver observer : observers) {
            observer.onRcvFirstIframe();
        }
    }

    @Override
    public void onRcvTrackInformation(List<TXTrackInfo> list) {
        for (PlayerObserver observer : observers) {
            observer.onRcvTrackInformation(list);
        }
    }

    @Override
    public void onRcvSubTitleTrackInformation(List<TXTrackInfo> list) {
        for (PlayerObserver observer : observers) {
            observer.onRcvSubTitleTrackInformation(list);
        }
    }

    @Override
    public void onRecFileVideoInfo(TUIFileVideoInfo tuiFileVideoInfo) {
        for (PlayerObserver observer : observers) {
            observer.onRecFileVideoInfo(tuiFileVideoInfo);
        }
    }

    @Override
    public void onResolutionChanged(long width, long height) {
        for (PlayerObserver observer : observers) {
            observer.onResolutionChanged(width, height);
        }
    }

    @Override
    public void onPlayEvent(ITUIPlayer player, int eventId, Bundle param) {
        // The reporting player goes on as given, so observers can tell which player sent the
        // event.
        for (PlayerObserver observer : observers) {
            observer.onPlayEvent(player, eventId, param);
        }
    }
}
