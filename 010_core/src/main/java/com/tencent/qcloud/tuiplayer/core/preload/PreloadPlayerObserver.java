/*
 * Watches the current VOD player for play event 2008 and passes it to the registered preload
 * conditions. setPlayer moves the observer registration from the old player to the new one.
 * onPlayEvent calls onTriggered on each condition that matches the event and removes from the list
 * every condition whose isEnabled returns true. The other player callbacks do nothing.
 */
package com.tencent.qcloud.tuiplayer.core.preload;

import android.os.Bundle;

import com.tencent.qcloud.tuiplayer.core.api.model.TUIFileVideoInfo;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUIVodPlayer;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.TUIVodObserver;
import com.tencent.qcloud.tuiplayer.core.player.PlayerObservable;
import com.tencent.qcloud.tuiplayer.core.preload.condition.PreloadCondition;
import com.tencent.rtmp.TXTrackInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PreloadPlayerObserver implements TUIVodObserver {
    /**
     * Insertion order, no duplicates, since addCondition checks contains first.
     */
    private final List<PreloadCondition> conditions = new ArrayList<>();
    private PlayerObservable currentPlayer;

    public void addCondition(PreloadCondition condition) {
        if (!conditions.contains(condition)) {
            conditions.add(condition);
        }
    }

    /**
     * Passing the same non-null player again removes and re-adds the observer; passing null only
     * detaches from the old player.
     */
    public void setPlayer(PlayerObservable player) {
        if (currentPlayer != player) {
            if (currentPlayer != null) {
                currentPlayer.removePlayerObserver(this);
            }
            currentPlayer = player;
            if (player != null) {
                player.addPlayerObserver(this);
            }
        } else if (currentPlayer != null) {
            currentPlayer.removePlayerObserver(this);
            currentPlayer.addPlayerObserver(this);
        }
    }

    @Override
    public void onRcvFirstIframe() {

    }

    @Override
    public void onPlayPrepare() {

    }

    @Override
    public void onPlayBegin() {

    }

    @Override
    public void onPlayPause() {

    }

    @Override
    public void onPlayStop() {

    }

    @Override
    public void onPlayEnd() {

    }

    @Override
    public void onPlayProgress(long progress, long duration, long playable) {

    }

    @Override
    public void onPlayLoading() {

    }

    @Override
    public void onPlayLoadingEnd() {

    }

    @Override
    public void onError(int code, String message, Bundle extraInfo) {

    }

    @Override
    public void onSeek(float offset) {

    }

    @Override
    public void onRcvTrackInformation(List<TXTrackInfo> streams) {

    }

    @Override
    public void onRcvSubTitleTrackInformation(List<TXTrackInfo> subtitleTracks) {

    }

    @Override
    public void onFirstFrameRendered() {

    }

    @Override
    public void onRecFileVideoInfo(TUIFileVideoInfo videoInfo) {

    }

    @Override
    public void onResolutionChanged(long width, long height) {

    }

    /**
     * The iterator lets conditions be removed during the loop without a
     * ConcurrentModificationException. isEnabled is checked even for a condition that did not
     * match, and any that reports true is dropped.
     */
    @Override
    public void onPlayEvent(ITUIVodPlayer player, int event, Bundle bundle) {
        if (event == 2008) {
            // notify the waiting conditions and drop the ones that are done
            Iterator<PreloadCondition> iterator = conditions.listIterator();
            while (iterator.hasNext()) {
                PreloadCondition condition = iterator.next();
                if (condition.matches(2008)) {
                    condition.onTriggered(2008);
                }
                if (condition.isEnabled()) {
                    iterator.remove();
                }
            }
        }
    }
}
