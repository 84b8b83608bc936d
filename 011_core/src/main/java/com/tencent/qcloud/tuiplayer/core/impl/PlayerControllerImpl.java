package com.tencent.qcloud.tuiplayer.core.impl;

import androidx.annotation.Nullable;

import com.tencent.liteav.base.util.LiteavLog;
import com.tencent.qcloud.tuiplayer.core.TUIPlayerAuth;
import com.tencent.qcloud.tuiplayer.core.api.PlayerBridge;
import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerController;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIVideoSource;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUIPlayer;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.PlayerObserver;
import com.tencent.qcloud.tuiplayer.core.api.ui.view.ITUIVideoView;
import com.tencent.qcloud.tuiplayer.core.player.NetStatusHolder;
import com.tencent.qcloud.tuiplayer.core.player.ObserverList;
import com.tencent.qcloud.tuiplayer.core.player.PlayerController;
import com.tencent.qcloud.tuiplayer.core.tools.TUIPlayerLog;

/**
 * Observes its bound player through observers and forwards play end to the bridge.
 */
public class PlayerControllerImpl extends PlayerObserver implements PlayerController {

    private static final String TAG = "TUIPlayerControllerImpl";

    private String                  bindTag;
    private final ObserverList      observers = new ObserverList();
    private ITUIVideoView               videoView;
    private ITUIPlayer                  player;
    private final NetStatusHolder playerBinder;
    private final TUIPlayerController controller;
    private final PlayerBridge playerBridge;

    //  1.controller与view为互相引用
    //  2.controller绑定一个player, 并在player上注册观察者
    //  3.controller可复用, 但同一时间仅绑定一个view, 自动解绑

    public PlayerControllerImpl(PlayerBridge playerBridge, NetStatusHolder holder) {
        this.playerBridge = playerBridge;
        this.playerBinder = holder;
        controller = new TUIPlayerController(this);
    }


    /**
     * Stops the current player when the incoming view already has a controller and is not the view
     * bound here.
     */
    private void stopConflictingView(ITUIVideoView player) {
        // 视图已绑定控制器且不是当前视图, 停止当前播放
        if (player.getController() != null && player != videoView) {
            stop();
        }
    }

    private void stopReplacedView(ITUIVideoView videoView) {
        // 视图已绑定控制器且不是当前视图, 停止当前播放
        if (videoView.getController() != null && videoView != this.videoView) {
            stop();
        }
    }

    /**
     * Null view or player is ignored; rebinding the same pair is a no-op, so playback is not
     * stopped.
     */
    void bind(ITUIVideoView videoView, ITUIPlayer player, String playTag) {

        if (videoView == null) return;
        if (player == null) return;
        if (this.videoView == videoView && player == this.player) return;

        // 视图已绑定控制器时, 先停止当前播放
        stopConflictingView(videoView);
        stopReplacedView(videoView);

        TUIPlayerLog.v(TAG, "bind player:" + playTag);
        // Unbinding first stops the old player and clears all observers, so this must be re-added
        // afterwards.
        unbind(); // 先进行解绑处理
        observers.addObserver(this);
        this.videoView = videoView;
        this.player = player;
        this.bindTag = playTag;
        // The whole list is registered as one observer, so observers added later reach the player
        // without re-registering.
        player.addPlayerObserver(observers);
        playerBinder.setNetStatusListener(player);
        videoView.bindController(controller); // 反向绑定控制器
        // The display view is set last, after the controller is bound on the view.
        player.setDisplayView(videoView.getDisplayView());
    }

    /**
     * Does nothing unless both view and player are bound; also drops observers added from outside.
     */
    void unbind() {
        if (videoView == null || player == null) return;
        TUIPlayerLog.v(TAG, "unBind player:" + bindTag);
        videoView.unBindController(controller); // 反向解绑控制器
        player.removePlayerObserver(observers);
        player.stop();
        observers.clear();
        videoView = null;
        player = null;
        bindTag = null;
    }

    @Nullable
    public ITUIPlayer getPlayer() {
        return player;
    }

    @Override
    public void onPlayPrepare() {
        super.onPlayPrepare();
    }

    @Override
    public void onPlayEnd() {
        if (playerBridge != null) {
            playerBridge.onCurrentPlayEnd();
        }
    }

    @Override
    public void addPlayerObserver(PlayerObserver observer) {
        observers.addObserver(observer);
    }

    @Override
    public void removePlayerObserver(PlayerObserver observer) {
        observers.removeObserver(observer);
    }

    @Override
    public boolean hasPlayerObserver(PlayerObserver observer) {
        return observers.hasObserver(observer);
    }

    void clearObservers() {
        observers.clear();
    }

    @Override
    public int pause() {
        // 100100 is returned when the premium license check fails; nothing else is done.
        if (!TUIPlayerAuth.checkPremiumAuth()) {
            LiteavLog.e(TAG, "[pause] License checked failed! Player Premium license required!");
            return 100100;
        }
        if (player != null) {
            TUIPlayerLog.v(TAG, "pause");
            player.pause();
        }
        return 0;
    }

    @Override
    public int stop() {
        if (!TUIPlayerAuth.checkPremiumAuth()) {
            LiteavLog.e(TAG, "[stop] License checked failed! Player Premium license required!");
            return 100100;
        }
        if (player != null) {
            TUIPlayerLog.v(TAG, "stop");
            player.stop();
        }
        return 0;
    }

    @Override
    public int start() {
        if (!TUIPlayerAuth.checkPremiumAuth()) {
            LiteavLog.e(TAG, "[start] License checked failed! Player Premium license required!");
            return 100100;
        }
        if (player != null) {
            TUIPlayerLog.v(TAG, "called controller start");
            // videoView is non-null here because bind sets it together with player and unbind
            // clears both.
            TUIVideoSource source = videoView.getVideoModel();
            if (source != null) {
                // Autoplay sources start at once; others are only prepared.
                if (source.isAutoPlay) {
                    player.startPlay(source);
                } else {
                    player.prePlay(source);
                }
            }
        }
        return 0;
    }

    String getBindTag() {
        return bindTag;
    }

    @Nullable
    @Override
    public TUIVideoSource getVideoModel() {
        if (videoView != null) {
            return videoView.getVideoModel();
        }
        return null;
    }

    @Override
    public int resume() {
        if (!TUIPlayerAuth.checkPremiumAuth()) {
            LiteavLog.e(TAG, "[resume] License checked failed! Player Premium license required!");
            return 100100;
        }
        if (player != null) {
            TUIPlayerLog.v(TAG, "resume");
            player.resumePlay();
        }
        return 0;
    }

    /**
     * No license check here, unlike pause, stop, start and resume.
     */
    @Override
    public void seekTo(int time) {
        if (player != null) {
            TUIPlayerLog.v(TAG, "seekTo:" + time);
            player.seekTo(time);
        }
    }

    @Override
    public boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    /**
     * Goes straight to the player, skipping the license check that pause and resume do.
     */
    @Override
    public void togglePlay() {
        if (player != null) {
            if (player.isPlaying()) {
                TUIPlayerLog.v(TAG, "togglePlay pause");
                player.pause();
            } else {
                TUIPlayerLog.v(TAG, "togglePlay resumePlay");
                player.resumePlay();
            }
        }
    }
}
