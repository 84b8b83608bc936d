package com.tencent.qcloud.tuiplayer.core.api.ui.player;

import com.tencent.qcloud.tuiplayer.core.api.anno.TUIRenderModeParam;
import com.tencent.qcloud.tuiplayer.core.api.ui.view.TUIVideoRenderView;

/**
 * Controls every player kind has.
 */
public interface ITUIBasePlayer {
    void resumePlay();

    boolean isPlaying();

    void pause();

    void stop();

    void stop(boolean needClearLastImg);

    void setDisplayView(TUIVideoRenderView view);

    /**
     * Only TUIRenderModeParam values are meant here, and getRenderMode reports from the same set.
     */
    void setRenderMode(@TUIRenderModeParam int renderMode);

    @TUIRenderModeParam
    int getRenderMode();

    void setMute(boolean mute);
}
