package com.tencent.qcloud.tuiplayer.core.data.source;

import com.tencent.qcloud.tuiplayer.core.api.model.TUILiveSource;

/**
 * A live source: only its URL counts.
 */
public class LiveSource extends BasicSource {
    private final TUILiveSource source;

    public LiveSource(TUILiveSource source) {
        super(source);
        // Also kept as a TUILiveSource, so getUrl reaches the live URL without a cast.
        this.source = source;
    }

    @Override
    public String getUrl() {
        return source.getUrl();
    }

    @Override
    public int getSourceDataType() {
        // 2 is the live kind.
        return 2;
    }
}
