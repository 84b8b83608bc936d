package com.tencent.qcloud.tuiplayer.core.api.ui.view;

import androidx.annotation.Nullable;

import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerController;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIPlaySource;

/**
 * A view that hosts a player controller and the play source it currently shows.
 */
public interface ITUIVideoView {
    /**
     * Bind the playback controller
     *
     * @param controller controller object
     */
    void bindController(TUIPlayerController controller);

    void unBindController(TUIPlayerController target);

    TUIPlayerController getController();

    /**
     * get video model infomation
     *
     * @return TUIPlaySource object
     */
    @Nullable
    TUIPlaySource getVideoModel();

    /**
     * May be null before a display view has been created.
     */
    @Nullable
    TUIVideoRenderView getDisplayView();

    void onViewDestroyed();
}
