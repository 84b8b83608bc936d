package com.tencent.qcloud.tuiplayer.core.controller.delegate;

import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerController;
import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerLiveStrategy;
import com.tencent.qcloud.tuiplayer.core.api.model.TUILiveSource;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIPlaySource;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUIBasePlayer;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUILivePlayer;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.TUILiveObserver;
import com.tencent.qcloud.tuiplayer.core.api.ui.view.ITUIVideoView;
import com.tencent.qcloud.tuiplayer.core.config.PlayerConfigManager;
import com.tencent.qcloud.tuiplayer.core.player.ITUIBasePlayerObserver;
import com.tencent.qcloud.tuiplayer.core.player.NetStatusDispatcher;
import com.tencent.qcloud.tuiplayer.core.player.PlayerHost;
import com.tencent.qcloud.tuiplayer.core.player.PlayerObservable;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Controls a live player bound to a view: play controls go to the player, live observers are
 * registered on it. A live stream neither loops nor seeks.
 */
public class LivePlayControllerDelegate implements PlayControllerDelegate, PlayerObservable {
    private final NetStatusDispatcher netStatusDispatcher;
    /**
     * A copy-on-write set lets release walk it while others add or remove, and holds each observer
     * once.
     */
    private final Set<TUILiveObserver> observers = new CopyOnWriteArraySet<>();
    private ITUIVideoView videoView;
    private ITUILivePlayer player;

    public LivePlayControllerDelegate(NetStatusDispatcher netStatusDispatcher, TUIPlayerLiveStrategy strategy) {
        this.netStatusDispatcher = netStatusDispatcher;
    }

    @Override
    public void detachController(TUIPlayerController controller) {
        // Before bind there is no view, so detaching does nothing.
        if (videoView != null) {
            videoView.unBindController(controller);
        }
    }

    /**
     * View and player are kept before the view gets the controller, because layers add their
     * observers from inside bindController.
     */
    @Override
    public void bind(ITUIVideoView videoView, ITUIBasePlayer player, String playerName,
            TUIPlayerController controller) {
        this.videoView = videoView;
        this.player = (ITUILivePlayer) player;
        // Only a PlayerHost player is handed to the dispatcher; for others the dispatcher's host
        // is left as it was.
        if (player instanceof PlayerHost) {
            netStatusDispatcher.setHost((PlayerHost) player);
        }
        videoView.bindController(controller);
        player.setDisplayView(videoView.getDisplayView());
    }

    @Override
    public void release() {
        // Only observers added through this delegate are taken off, and the player is not stopped.
        // bind must have run first, or player is null.
        for (TUILiveObserver observer : observers) {
            player.removeLiveObserver(observer);
        }
        observers.clear();
    }

    @Override
    public void onConfigChanged(PlayerConfigManager config) {
        // The live player listens to the live strategy itself (PlayerConfigManager.applyLiveConfig).
    }

    /**
     * A live stream has no end to loop back to, so the flag is ignored.
     */
    @Override
    public void setLoop(boolean loop) {
    }

    @Override
    public int pause() {
        player.pause();
        // Always 0; the player's own outcome is not read.
        return 0;
    }

    @Override
    public int stop() {
        player.stop();
        return 0;
    }

    @Override
    public int start() {
        // The bound view's model must be a TUILiveSource, or this cast throws.
        player.startPlay((TUILiveSource) videoView.getVideoModel());
        return 0;
    }

    @Override
    public TUIPlaySource getModel() {
        return videoView.getVideoModel();
    }

    @Override
    public int resume() {
        player.resumePlay();
        return 0;
    }

    /**
     * Seeking has no meaning for a live stream, so the time is ignored.
     */
    @Override
    public void seekTo(float time) {
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void togglePlay() {
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.resumePlay();
        }
    }

    @Override
    public void addPlayerObserver(ITUIBasePlayerObserver observer) {
        // Observers of other kinds are ignored, and containObserver stays false for them.
        if (observer instanceof TUILiveObserver) {
            observers.add((TUILiveObserver) observer);
            player.addLiveObserver((TUILiveObserver) observer);
        }
    }

    @Override
    public void removePlayerObserver(ITUIBasePlayerObserver observer) {
        if (observer instanceof TUILiveObserver) {
            observers.remove(observer);
            player.removeLiveObserver((TUILiveObserver) observer);
        }
    }

    @Override
    public boolean containObserver(ITUIBasePlayerObserver observer) {
        return observers.contains(observer);
    }
}
