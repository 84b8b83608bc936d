package com.tencent.qcloud.tuiplayer.core.data.source;

import android.text.TextUtils;

import com.tencent.qcloud.tuiplayer.core.api.model.TUIFileVideoInfo;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIPlaySource;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIVideoSource;

/**
 * A VOD source: its video URL, or the file id, app id and pSign that a preload by file id needs.
 */
public class VodSource implements PlayerSource {
    private final TUIVideoSource source;
    private TUIFileVideoInfo videoInfo;

    public VodSource(TUIVideoSource source) {
        this.source = source;
    }

    @Override
    public String getUrl() {
        // A null or empty video URL falls back to the file id; when both are set, the URL wins.
        return TextUtils.isEmpty(source.getVideoURL()) ? source.getFileId() : source.getVideoURL();
    }

    @Override
    public void setVideoInfo(TUIFileVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    @Override
    public float getPreDownloadSize() {
        // Throws if the source has no video config.
        return source.getVideoConfig().getPreDownloadSize();
    }

    @Override
    public int getAppId() {
        return source.getAppId();
    }

    @Override
    public String getFileId() {
        return source.getFileId();
    }

    @Override
    public String getVideoUrl() {
        return source.getVideoURL();
    }

    @Override
    public String getPSign() {
        return source.getPSign();
    }

    @Override
    public int getSourceDataType() {
        // 1 is the VOD kind.
        return 1;
    }

    @Override
    public TUIPlaySource getModel() {
        return source;
    }
}
