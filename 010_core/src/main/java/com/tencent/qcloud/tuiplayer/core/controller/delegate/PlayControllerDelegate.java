package com.tencent.qcloud.tuiplayer.core.controller.delegate;

import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerController;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUIBasePlayer;
import com.tencent.qcloud.tuiplayer.core.api.ui.view.ITUIVideoView;
import com.tencent.qcloud.tuiplayer.core.config.PlayerConfigManager;

/**
 * The part of a controller that differs between VOD and live players.
 */
public interface PlayControllerDelegate extends PlayController {
    /**
     * Undoes bind for one controller; called before bind it must do nothing.
     */
    void detachController(TUIPlayerController controller);

    /**
     * The view and player are kept, and the view receives the controller.
     */
    void bind(ITUIVideoView videoView, ITUIBasePlayer player, String playerName, TUIPlayerController controller);

    /**
     * Takes off the observers added through the delegate.
     */
    void release();

    void onConfigChanged(PlayerConfigManager config);
}
