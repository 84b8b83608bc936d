package com.tencent.qcloud.tuiplayer.core.controller.delegate;

import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerBridge;
import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerController;
import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerVodStrategy;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIPlaySource;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIVideoSource;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUIBasePlayer;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUIVodPlayer;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.PlayerObserver;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.TUIVodObserver;
import com.tencent.qcloud.tuiplayer.core.api.ui.view.ITUIVideoView;
import com.tencent.qcloud.tuiplayer.core.config.PlayerConfigManager;
import com.tencent.qcloud.tuiplayer.core.player.ITUIBasePlayerObserver;
import com.tencent.qcloud.tuiplayer.core.player.NetStatusDispatcher;
import com.tencent.qcloud.tuiplayer.core.player.PlayerHost;
import com.tencent.qcloud.tuiplayer.core.player.PlayerObservable;
import com.tencent.qcloud.tuiplayer.core.tools.TUIPlayerLog;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Controls a VOD player bound to a view: starts it by the source's auto play flag, forwards the
 * play controls and observers, and tells the bridge when the current video ends.
 */
public class VodPlayControllerDelegate implements PlayControllerDelegate, PlayerObservable {
    private static final String TAG = "VodPlayControllerDelegate";

    private final NetStatusDispatcher netStatusDispatcher;
    private final TUIPlayerBridge bridge;
    private final Set<TUIVodObserver> observers = new CopyOnWriteArraySet<>();
    /**
     * Kept apart from the observers set, so release takes it off even though it never went through
     * addPlayerObserver.
     */
    private final TUIVodObserver playEndObserver = new PlayerObserver() {
        @Override
        public void onPlayEnd() {
            // With no bridge, the end of a video is not passed on.
            if (bridge != null) {
                bridge.onCurrentPlayEnd();
            }
        }
    };
    /**
     * Replaced on every config change, so it is not final.
     */
    private TUIPlayerVodStrategy strategy;
    private ITUIVideoView videoView;
    private ITUIVodPlayer player;

    public VodPlayControllerDelegate(NetStatusDispatcher netStatusDispatcher, TUIPlayerVodStrategy strategy,
            TUIPlayerBridge bridge) {
        this.netStatusDispatcher = netStatusDispatcher;
        this.strategy = strategy;
        this.bridge = bridge;
    }

    @Override
    public void detachController(TUIPlayerController controller) {
        // Called before bind, neither step does anything.
        if (videoView != null) {
            videoView.unBindController(controller);
        }
        if (player != null) {
            player.removePlayerObserver(playEndObserver);
        }
    }

    /**
     * View and player are kept before the view gets the controller, because layers add their
     * observers from inside bindController.
     */
    @Override
    public void bind(ITUIVideoView videoView, ITUIBasePlayer player, String playerName,
            TUIPlayerController controller) {
        TUIPlayerLog.v(TAG, "bind player:" + playerName);
        this.videoView = videoView;
        this.player = (ITUIVodPlayer) player;
        // Added on each bind; detachController and release take it off again.
        this.player.addPlayerObserver(playEndObserver);
        if (player instanceof PlayerHost) {
            netStatusDispatcher.setHost((PlayerHost) player);
        }
        videoView.bindController(controller);
        player.setDisplayView(videoView.getDisplayView());
    }

    @Override
    public void release() {
        for (TUIVodObserver observer : observers) {
            player.removePlayerObserver(observer);
        }
        observers.clear();
        // Needs a prior bind, or player is null here.
        player.removePlayerObserver(playEndObserver);
    }

    @Override
    public void onConfigChanged(PlayerConfigManager config) {
        strategy = config.getVodStrategy();
    }

    @Override
    public void setLoop(boolean loop) {
        player.setLoop(loop);
    }

    @Override
    public int pause() {
        player.pause();
        return 0;
    }

    @Override
    public int stop() {
        player.stop();
        return 0;
    }

    /**
     * Auto play sources start at once; others are only prepared.
     */
    @Override
    public int start() {
        // The bound view's model must be a TUIVideoSource, or this cast throws.
        TUIVideoSource source = (TUIVideoSource) videoView.getVideoModel();
        // With no model nothing is started, and 0 is still returned.
        if (source != null) {
            if (source.isAutoPlay()) {
                player.startPlay(source);
            } else {
                player.prePlay(source);
            }
        }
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

    @Override
    public void seekTo(float time) {
        player.seekTo(time);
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
        if (observer instanceof TUIVodObserver) {
            observers.add((TUIVodObserver) observer);
            player.addPlayerObserver((TUIVodObserver) observer);
        }
    }

    @Override
    public void removePlayerObserver(ITUIBasePlayerObserver observer) {
        if (observer instanceof TUIVodObserver) {
            observers.remove(observer);
            player.removePlayerObserver((TUIVodObserver) observer);
        }
    }

    @Override
    public boolean containObserver(ITUIBasePlayerObserver observer) {
        return observers.contains(observer);
    }
}
