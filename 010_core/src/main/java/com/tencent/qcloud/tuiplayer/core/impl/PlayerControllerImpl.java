/*
 * Ties one video view to one player and forwards playback commands to a delegate chosen by the
 * player's type. VOD players get a VodPlayControllerDelegate, live players get a
 * LivePlayControllerDelegate, and any other player gets no delegate. bind must run first: until
 * then, or for other player types, commands find a null delegate and do nothing. start, stop,
 * pause and resume first pass a license check. The constructor registers the instance for VOD and
 * live config changes, which go to the current delegate, and a TUIResumeDataController carries
 * playback progress across rebinds.
 */
package com.tencent.qcloud.tuiplayer.core.impl;

import androidx.annotation.Nullable;

import com.tencent.liteav.base.util.LiteavLog;
import com.tencent.qcloud.tuiplayer.core.LicenseChecker;
import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerBridge;
import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerController;
import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerLiveStrategy;
import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerVodStrategy;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIPlaySource;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUIBasePlayer;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUILivePlayer;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUIVodPlayer;
import com.tencent.qcloud.tuiplayer.core.api.ui.view.ITUIVideoView;
import com.tencent.qcloud.tuiplayer.core.config.PlayerConfigManager;
import com.tencent.qcloud.tuiplayer.core.config.dispatch.LiveConfigListener;
import com.tencent.qcloud.tuiplayer.core.config.dispatch.VodConfigListener;
import com.tencent.qcloud.tuiplayer.core.controller.delegate.LivePlayControllerDelegate;
import com.tencent.qcloud.tuiplayer.core.controller.delegate.PlayController;
import com.tencent.qcloud.tuiplayer.core.controller.delegate.PlayControllerDelegate;
import com.tencent.qcloud.tuiplayer.core.controller.delegate.VodPlayControllerDelegate;
import com.tencent.qcloud.tuiplayer.core.player.ITUIBasePlayerObserver;
import com.tencent.qcloud.tuiplayer.core.player.NetStatusDispatcher;
import com.tencent.qcloud.tuiplayer.core.player.PlayerObservable;
import com.tencent.qcloud.tuiplayer.core.player.vod.IVodPlayerExtension;
import com.tencent.qcloud.tuiplayer.core.tools.TUIPlayerLog;

/**
 * 播放控制器的具体实现类
 */
public class PlayerControllerImpl implements PlayerObservable, VodConfigListener, PlayController, LiveConfigListener {
    private static final String TAG = "TUIPlayerControllerImpl";


    /**
     * Created with the resume model the VOD strategy has at construction time; onVodConfigChanged
     * later replaces that mode.
     */
    private final TUIResumeDataController resumeRecorder;
    private final NetStatusDispatcher netStatusDispatcher;
    private final PlayerConfigManager config;
    /**
     * One TUIPlayerController wrapping this instance is made for the object's whole life. Each
     * bind hands this same instance to the view or delegate, so detachController can remove it
     * from the old delegate.
     */
    private final TUIPlayerController controller;
    private final TUIPlayerBridge bridge;

    /**
     * videoView, player, delegate and playerName are replaced together on every successful bind.
     * delegate is null before the first bind and after binding an unrecognised player type.
     */
    private ITUIVideoView videoView;
    private ITUIBasePlayer player;
    private PlayControllerDelegate delegate;
    private String playerName;

    /**
     * Registering with the config manager here means its VOD and live changes reach this
     * controller from construction on, even before any bind.
     */
    public PlayerControllerImpl(TUIPlayerBridge bridge, NetStatusDispatcher netStatusDispatcher, PlayerConfigManager config) {
        this.bridge = bridge;
        this.netStatusDispatcher = netStatusDispatcher;
        this.controller = new TUIPlayerController(this);
        this.config = config;
        this.resumeRecorder = new TUIResumeDataController(config.getVodStrategy().getResumeModel());
        config.addVodListener(this);
        config.addLiveListener(this);
    }


    /**
     * Uses a PlayerConfigManager built from the default VOD and live strategy builders.
     */
    public PlayerControllerImpl(TUIPlayerBridge playerBridge, NetStatusDispatcher netStatusDispatcher) {
        this(playerBridge, netStatusDispatcher, new PlayerConfigManager(new TUIPlayerVodStrategy.Builder().build(),
                new TUIPlayerLiveStrategy.Builder().build()));
    }

    /**
     * Stops current playback only when the incoming view differs from the bound one and already
     * carries a controller. A fresh view with no controller does not trigger a stop.
     */
    private void stopIfViewChanged(ITUIVideoView videoView) {
        if (null != videoView.getController() && videoView != this.videoView) {
            stop();
        }
    }

    /**
     * Covers the same player moving to a different view. Both checks can fire in one bind, which
     * calls stop() twice.
     */
    private void stopIfPlayerChanged(ITUIBasePlayer player, ITUIVideoView videoView) {
        if (player == this.player && videoView != this.videoView) {
            stop();
        }
    }

    void bind(ITUIVideoView videoView, ITUIBasePlayer player, String playerName) {
        // 1.绑定的View为空,则不会重新绑定player
        if (videoView == null) {
            TUIPlayerLog.e(TAG, "videoView is null, interrupt bind");
            return;
        }
        // 2.重复绑定相同的player和view,会直接return
        if (this.videoView == videoView && player == this.player) {
            TUIPlayerLog.e(TAG, "player and videoView is equal, interrupt bind");
            return;
        }
        // 3.如果view或player发生变化，先停止当前播放
        stopIfViewChanged(videoView);
        stopIfPlayerChanged(player, videoView);
        TUIPlayerLog.v(TAG, "bind player:" + playerName);

        // The old delegate lets go of the shared controller before a new delegate replaces it.
        detachController();

        // The outgoing player and name are kept so that restoreResumeData receives both the
        // previous and the new binding.
        final ITUIBasePlayer lastPlayer = this.player;
        final String lastPlayerName = this.playerName;

        this.videoView = videoView;
        this.playerName = playerName;
        this.player = player;

        // 点播或直播的相关差异性处理委托
        if (player instanceof ITUIVodPlayer) {
            // A new delegate is built on every bind from the strategy current at that moment. Only
            // the VOD delegate receives the bridge.
            this.delegate = new VodPlayControllerDelegate(netStatusDispatcher, config.getVodStrategy(), bridge);
            // The VOD extension is reset before progress is restored and before the delegate
            // binds.
            if (player instanceof IVodPlayerExtension) {
                ((IVodPlayerExtension) player).reset();
            }
        } else if (player instanceof ITUILivePlayer) {
            this.delegate = new LivePlayControllerDelegate(netStatusDispatcher, config.getLiveStrategy());
        } else {
            // 未注册的播放器类型，可能是自定义播放器
            resumeRecorder.restoreResumeData(lastPlayer, lastPlayerName, player, playerName);
            // With no delegate, the view gets the controller directly. Afterwards every forwarded
            // command is a no-op, and containObserver returns false.
            videoView.bindController(this.controller);
            this.delegate = null;
            TUIPlayerLog.w(TAG, "player bind failed,unRegister player, may be custom layer:" + player);
            return;
        }
        // 恢复之前的播放进度
        resumeRecorder.restoreResumeData(lastPlayer, lastPlayerName, player, playerName);

        // The delegate binds last, after the fields and the resume data are in place.
        this.delegate.bind(videoView, player, playerName, controller);
    }

    void detachController() {
        if (delegate != null) {
            delegate.detachController(controller);
        }
    }

    @Nullable
    public ITUIBasePlayer getPlayer() {
        return player;
    }

    // region 观察者
    @Override
    public void addPlayerObserver(ITUIBasePlayerObserver observer) {
        // Observer calls are forwarded only when the current delegate implements PlayerObservable.
        // Otherwise they are dropped, and an observer added to an old delegate is not carried over
        // to a new one.
        if (delegate instanceof PlayerObservable)
            ((PlayerObservable) delegate).addPlayerObserver(observer);
    }

    @Override
    public void removePlayerObserver(ITUIBasePlayerObserver observer) {
        if (delegate instanceof PlayerObservable)
            ((PlayerObservable) delegate).removePlayerObserver(observer);
    }

    @Override
    public boolean containObserver(ITUIBasePlayerObserver observer) {
        if (delegate instanceof PlayerObservable) {
            return ((PlayerObservable) delegate).containObserver(observer);
        }
        return false;
    }
    // endregion

    void release() {
        // The delegate is released but not cleared, so later calls still reach the released
        // delegate.
        if (delegate != null) {
            delegate.release();
        }
    }

    // region 重写PlayController的方法，主要提供了鉴权处理。并对具体的操作转发给具体的delegate处理
    @Override
    public int pause() {
        // Without a license the call returns 100100 and never reaches the delegate. A return of 0
        // also happens when no delegate is bound, so 0 does not prove that anything paused.
        if (!LicenseChecker.isAuthorized()) {
            LiteavLog.e(TAG, "[pause] License checked failed! Player Premium license required!");
            return 100100;
        }
        if (delegate != null) {
            delegate.pause();
        }
        return 0;
    }

    @Override
    public int stop() {
        if (!LicenseChecker.isAuthorized()) {
            LiteavLog.e(TAG, "[stop] License checked failed! Player Premium license required!");
            return 100100;
        }
        if (delegate != null) {
            delegate.stop();
        }
        return 0;
    }

    @Override
    public int start() {
        if (!LicenseChecker.isAuthorized()) {
            LiteavLog.e(TAG, "[start] License checked failed! Player Premium license required!");
            return 100100;
        }

        if (delegate != null) {
            delegate.start();
        }
        return 0;
    }

    /**
     * setLoop, seekTo and togglePlay skip the license check that start, stop, pause and resume
     * perform.
     */
    @Override
    public void setLoop(boolean loop) {
        if (delegate != null) {
            delegate.setLoop(loop);
        }
    }

    String getPlayerName() {
        return playerName;
    }

    @Nullable
    @Override
    public TUIPlaySource getModel() {
        if (delegate != null) {
            return delegate.getModel();
        }
        return null;
    }

    @Override
    public int resume() {
        if (!LicenseChecker.isAuthorized()) {
            LiteavLog.e(TAG, "[resume] License checked failed! Player Premium license required!");
            return 100100;
        }

        if (delegate != null) {
            delegate.resume();
        }
        return 0;
    }

    @Override
    public void seekTo(float time) {
        if (delegate != null) {
            delegate.seekTo(time);
        }
    }

    @Override
    public boolean isPlaying() {
        if (delegate != null) {
            return delegate.isPlaying();
        }
        return false;
    }

    @Override
    public void togglePlay() {
        if (delegate != null) {
            delegate.togglePlay();
        }
    }
    // endregion

    // region 监听PlayerConfig配置的变更
    @Override
    public void onGlobalResolutionChanged(long resolution) {
    }

    @Override
    public void onVodConfigChanged(PlayerConfigManager config) {
        // The current delegate gets the change even when it is a live delegate.
        if (delegate != null) {
            delegate.onConfigChanged(config);
        }
        // 更新续播模式
        resumeRecorder.setResumeMode(config.getVodStrategy().getResumeModel());
    }

    /**
     * Live changes go to whichever delegate is bound. The resume mode is not touched here, because
     * it comes only from the VOD strategy.
     */
    @Override
    public void onLiveConfigChanged(PlayerConfigManager configManager) {
        if (delegate != null) {
            delegate.onConfigChanged(configManager);
        }
    }

    // endregion
}
