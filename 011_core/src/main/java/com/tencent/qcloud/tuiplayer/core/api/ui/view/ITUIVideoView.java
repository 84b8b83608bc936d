package com.tencent.qcloud.tuiplayer.core.api.ui.view;

import androidx.annotation.Nullable;

import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerController;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIVideoSource;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Interface of a view that shows the video of a bound controller
 * */
public interface ITUIVideoView {
    /**
     * Binding and unbinding a controller are reported to TUIVideoViewListener implementations,
     * such as layers.
     */
    void bindController(TUIPlayerController controller);
    void unBindController(TUIPlayerController controller);
    TUIPlayerController getController();
    /**
     * Null when no video model is bound.
     */
    @Nullable TUIVideoSource getVideoModel();

    /**
     * the {@link TXCloudVideoView} that renders the video, may be null
     * */
    @Nullable TXCloudVideoView getDisplayView();
}
