package com.tencent.qcloud.tuiplayer.core.api.ui.view.live;

import com.tencent.qcloud.tuiplayer.core.api.model.TUILiveSource;
import com.tencent.qcloud.tuiplayer.core.api.ui.view.TUIVideoViewListener;

/**
 * Video view events of a live item.
 */
public interface TUILiveViewListener extends TUIVideoViewListener {
    /**
     * Same callbacks as the VOD listener, but typed for TUILiveSource.
     */
    void onBindData(TUILiveSource source);

    void onExtInfoChanged(TUILiveSource source);
}
