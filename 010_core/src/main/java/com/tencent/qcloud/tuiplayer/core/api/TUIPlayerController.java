/*
 * Public facade over a PlayerControllerImpl: every method forwards its call and return value
 * unchanged, so player control and observer registration behave exactly as the delegate defines
 * them.
 */
package com.tencent.qcloud.tuiplayer.core.api;

import androidx.annotation.Nullable;

import com.tencent.qcloud.tuiplayer.core.api.model.TUIPlaySource;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUIBasePlayer;
import com.tencent.qcloud.tuiplayer.core.controller.delegate.PlayController;
import com.tencent.qcloud.tuiplayer.core.impl.PlayerControllerImpl;
import com.tencent.qcloud.tuiplayer.core.player.ITUIBasePlayerObserver;
import com.tencent.qcloud.tuiplayer.core.player.PlayerObservable;

public class TUIPlayerController implements PlayerObservable, PlayController {

    /**
     * Final and set once in the constructor; it is the only state here, so several controllers
     * built on the same delegate share everything.
     */
    private final PlayerControllerImpl delegate;

    /**
     * The delegate is stored as given with no null check, so a null delegate fails only when a
     * method is first called.
     */
    public TUIPlayerController(PlayerControllerImpl delegate) {
        this.delegate = delegate;
    }

    /**
     * 获取播放器
     */
    @Nullable
    public ITUIBasePlayer getPlayer() {
        // May return null, so callers must check before using the player.
        return delegate.getPlayer();
    }

    @Override
    public void setLoop(boolean loop) {
        delegate.setLoop(loop);
    }

    @Override
    public void addPlayerObserver(ITUIBasePlayerObserver observer) {
        delegate.addPlayerObserver(observer);
    }

    @Override
    public void removePlayerObserver(ITUIBasePlayerObserver observer) {
        delegate.removePlayerObserver(observer);
    }

    @Override
    public boolean containObserver(ITUIBasePlayerObserver observer) {
        return delegate.containObserver(observer);
    }

    /**
     * The int results of pause, stop, start and resume are the delegate's status codes, passed
     * back unchanged.
     */
    @Override
    public int pause() {
        return delegate.pause();
    }

    @Override
    public int stop() {
        return delegate.stop();
    }

    @Override
    public int start() {
        return delegate.start();
    }

    /**
     * 获取播放数据
     */
    @Override
    @Nullable
    public TUIPlaySource getModel() {
        return delegate.getModel();
    }

    @Override
    public int resume() {
        return delegate.resume();
    }

    @Override
    public void seekTo(float timeMs) {
        delegate.seekTo(timeMs);
    }

    @Override
    public boolean isPlaying() {
        return delegate.isPlaying();
    }

    @Override
    public void togglePlay() {
        delegate.togglePlay();
    }

}
