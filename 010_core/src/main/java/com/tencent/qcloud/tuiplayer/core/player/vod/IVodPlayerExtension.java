/*
 * Extends PlayerHost with VOD-only hooks: a @TUISRModeParam super-resolution mode, preload file
 * info, a resolution selector, and getters for PlaybackInfo and TUIVideoStatus.
 * TUIVodPlayerDelegate implements each by forwarding to VodPlayerImpl.
 */
package com.tencent.qcloud.tuiplayer.core.player.vod;

import com.tencent.qcloud.tuiplayer.core.api.anno.TUISRModeParam;
import com.tencent.qcloud.tuiplayer.core.api.common.TUIVideoStatus;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIFileVideoInfo;
import com.tencent.qcloud.tuiplayer.core.resolution.ResolutionSelector;
import com.tencent.qcloud.tuiplayer.core.model.PlaybackInfo;
import com.tencent.qcloud.tuiplayer.core.player.PlayerHost;

public interface IVodPlayerExtension extends PlayerHost {
    void setSRMode(@TUISRModeParam int srMode);

    void setPreloadFileInfo(TUIFileVideoInfo fileVideoInfo);

    void setResolutionSelector(ResolutionSelector controller);

    PlaybackInfo getPlaybackModel();

    TUIVideoStatus getPlayerOptions();
}
