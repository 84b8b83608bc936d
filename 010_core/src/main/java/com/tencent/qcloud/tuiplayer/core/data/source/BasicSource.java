package com.tencent.qcloud.tuiplayer.core.data.source;

import com.tencent.qcloud.tuiplayer.core.api.model.TUIFileVideoInfo;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIPlaySource;

/**
 * A source of another kind: no address, no file facts.
 */
public class BasicSource implements PlayerSource {
    private final TUIPlaySource source;

    public BasicSource(TUIPlaySource source) {
        this.source = source;
    }

    @Override
    public String getUrl() {
        // Empty strings and -1 mark missing values here, so callers must test for those, not for
        // null.
        return "";
    }

    /**
     * This kind keeps no file facts, so the info is dropped.
     */
    @Override
    public void setVideoInfo(TUIFileVideoInfo videoInfo) {
    }

    @Override
    public float getPreDownloadSize() {
        return -1;
    }

    @Override
    public int getAppId() {
        return -1;
    }

    @Override
    public String getFileId() {
        return "";
    }

    @Override
    public String getVideoUrl() {
        return "";
    }

    @Override
    public String getPSign() {
        return "";
    }

    @Override
    public int getSourceDataType() {
        // 3 is the "other" kind in TUISourceDataType.
        return 3;
    }

    @Override
    public TUIPlaySource getModel() {
        return source;
    }
}
