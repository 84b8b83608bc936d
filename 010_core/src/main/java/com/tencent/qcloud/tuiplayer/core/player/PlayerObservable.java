/*
 * Lets callers add, remove and test for ITUIBasePlayerObserver registrations on a player.
 */
package com.tencent.qcloud.tuiplayer.core.player;

public interface PlayerObservable {
    void addPlayerObserver(ITUIBasePlayerObserver observer);

    void removePlayerObserver(ITUIBasePlayerObserver observer);

    boolean containObserver(ITUIBasePlayerObserver observer);
}
