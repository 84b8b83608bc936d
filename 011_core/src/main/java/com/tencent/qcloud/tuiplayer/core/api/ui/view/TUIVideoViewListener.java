/*
 * Callbacks for a video view: controller and player-controller bind and unbind, data binding, view
 * recycling and onShortVideoDestroyed. Only onBindData has a default, empty body, and every other
 * method must be implemented.
 */
package com.tencent.qcloud.tuiplayer.core.api.ui.view;

import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerController;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIVideoSource;

public interface TUIVideoViewListener {
    void onControllerBind(TUIPlayerController controller);
    void onControllerUnBind(TUIPlayerController controller);
    default void onBindData(TUIVideoSource model) {
    }
    void onViewRecycled(TUIBaseVideoView videoView);
    void onPlayerControllerBind(TUIPlayerController controller);
    void onPlayerControllerUnBind(TUIPlayerController controller);
    void onShortVideoDestroyed();
}
