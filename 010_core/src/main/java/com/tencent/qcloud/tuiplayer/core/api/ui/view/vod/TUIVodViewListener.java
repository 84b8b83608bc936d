package com.tencent.qcloud.tuiplayer.core.api.ui.view.vod;

import com.tencent.qcloud.tuiplayer.core.api.model.TUIVideoSource;
import com.tencent.qcloud.tuiplayer.core.api.ui.view.TUIVideoViewListener;

/**
 * Video view events of a VOD item.
 */
public interface TUIVodViewListener extends TUIVideoViewListener {
    /**
     * Same callbacks as the live listener, but typed for TUIVideoSource.
     */
    void onBindData(TUIVideoSource source);

    void onExtInfoChanged(TUIVideoSource source);
}
