/*
 * Wraps a TUIPlaySource in the matching PlayerSource implementation, chosen once at construction,
 * and forwards every PlayerSource call to it unchanged. Callers such as PlayerModel can then treat
 * VOD, live and other sources through one type. The wrapper holds no state beyond that single
 * delegate, which never changes.
 */
package com.tencent.qcloud.tuiplayer.core.model;

import com.tencent.qcloud.tuiplayer.core.api.model.TUIFileVideoInfo;
import com.tencent.qcloud.tuiplayer.core.api.model.TUILiveSource;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIPlaySource;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIVideoSource;
import com.tencent.qcloud.tuiplayer.core.common.anno.TUISourceDataType;
import com.tencent.qcloud.tuiplayer.core.data.source.BasicSource;
import com.tencent.qcloud.tuiplayer.core.data.source.LiveSource;
import com.tencent.qcloud.tuiplayer.core.data.source.PlayerSource;
import com.tencent.qcloud.tuiplayer.core.data.source.VodSource;

public class PlaySourceDelegate implements PlayerSource {
    private final PlayerSource delegate;

    public PlaySourceDelegate(TUIPlaySource source) {
        // Video sources are tested before live sources. Anything else, including a null source
        // since instanceof is false for null, falls back to BasicSource, so a new source subtype
        // needs its own branch here or it is treated as a basic source.
        delegate = source instanceof TUIVideoSource ? new VodSource((TUIVideoSource) source)
                : (source instanceof TUILiveSource ? new LiveSource((TUILiveSource) source) : new BasicSource(source));
    }

    @Override
    public String getUrl() {
        return delegate.getUrl();
    }

    @Override
    public void setVideoInfo(TUIFileVideoInfo videoInfo) {
        delegate.setVideoInfo(videoInfo);
    }

    @Override
    public float getPreDownloadSize() {
        return delegate.getPreDownloadSize();
    }

    @Override
    public int getAppId() {
        return delegate.getAppId();
    }

    @Override
    public String getFileId() {
        return delegate.getFileId();
    }

    @Override
    public String getVideoUrl() {
        return delegate.getVideoUrl();
    }

    @Override
    public String getPSign() {
        return delegate.getPSign();
    }

    @TUISourceDataType
    @Override
    public int getSourceDataType() {
        return delegate.getSourceDataType();
    }

    @Override
    public TUIPlaySource getModel() {
        return delegate.getModel();
    }

}
