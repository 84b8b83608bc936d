package com.tencent.qcloud.tuiplayer.core.data.source;

import com.tencent.qcloud.tuiplayer.core.api.model.TUIFileVideoInfo;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIPlaySource;
import com.tencent.qcloud.tuiplayer.core.common.anno.TUISourceDataType;

/**
 * What the core reads from a play source, whatever its kind.
 */
public interface PlayerSource {
    String getUrl();

    void setVideoInfo(TUIFileVideoInfo videoInfo);

    float getPreDownloadSize();

    int getAppId();

    String getFileId();

    String getVideoUrl();

    String getPSign();

    /**
     * 1 for VOD, 2 for live, 3 for other, as TUISourceDataType lists.
     */
    @TUISourceDataType
    int getSourceDataType();

    TUIPlaySource getModel();
}
