package com.tencent.qcloud.tuiplayer.core.controller.delegate;

import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerBridge;
import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerController;
import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerVodStrategy;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIPlaySource;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUIBasePlayer;
import com.tencent.qcloud.tuiplayer.core.api.ui.view.ITUIVideoView;
import com.tencent.qcloud.tuiplayer.core.config.PlayerConfigManager;
import com.tencent.qcloud.tuiplayer.core.player.ITUIBasePlayerObserver;
import com.tencent.qcloud.tuiplayer.core.player.NetStatusDispatcher;
import com.tencent.qcloud.tuiplayer.core.player.PlayerObservable;

/**
 * Controls a VOD player bound to a view.
 * Smallest compiling form: the play logic is still to be written.
 */
public class VodPlayControllerDelegate implements PlayControllerDelegate, PlayerObservable {

    public VodPlayControllerDelegate(NetStatusDispatcher playerHost, TUIPlayerVodStrategy strategy,
            TUIPlayerBridge bridge) {
    }

    @Override
    public void attachController(TUIPlayerController controller) {
    }

    @Override
    public void bind(ITUIVideoView videoView, ITUIBasePlayer player, String playerName,
            TUIPlayerController controller) {
    }

    @Override
    public void release() {
    }

    @Override
    public void onConfigChanged(PlayerConfigManager config) {
    }

    @Override
    public void setLoop(boolean loop) {
    }

    @Override
    public int pause() {
        return 0;
    }

    @Override
    public int stop() {
        return 0;
    }

    @Override
    public int start() {
        return 0;
    }

    @Override
    public TUIPlaySource getModel() {
        return null;
    }

    @Override
    public int resume() {
        return 0;
    }

    @Override
    public void seekTo(float time) {
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void togglePlay() {
    }

    @Override
    public void addPlayerObserver(ITUIBasePlayerObserver observer) {
    }

    @Override
    public void removePlayerObserver(ITUIBasePlayerObserver observer) {
    }

    @Override
    public boolean containObserver(ITUIBasePlayerObserver observer) {
        return false;
    }
}
