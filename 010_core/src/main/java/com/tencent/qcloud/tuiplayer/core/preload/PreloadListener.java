/*
 * Callbacks a PreloadTask reports through: success with file id, source URL and video info, an
 * error code and message, or done.
 */
package com.tencent.qcloud.tuiplayer.core.preload;

import com.tencent.qcloud.tuiplayer.core.api.model.TUIFileVideoInfo;

public interface PreloadListener {
    void onSuccess(PreloadTask task, String fileId, String sourceUrl, TUIFileVideoInfo videoInfo);

    void onError(PreloadTask task, int errorCode, String message);

    void onDone(PreloadTask task);
}
