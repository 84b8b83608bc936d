/*
 * Adapts PreloadListener callbacks to task-named ones; each default method forwards its arguments
 * unchanged, so implementers override only onTaskStarted, onTaskFailed and onTaskCompleted.
 */
package com.tencent.qcloud.tuiplayer.core.preload;

import com.tencent.qcloud.tuiplayer.core.api.model.TUIFileVideoInfo;

public interface PreloadTaskListener extends PreloadListener {
    //下载开始回调
    void onTaskStarted(PreloadTask preloadTask, String fileId, String playUrl, TUIFileVideoInfo videoInfo);

    //下载出错回调
    void onTaskFailed(PreloadTask preloadTask, int errCode, String errMsg);

    //下载完成回调
    void onTaskCompleted(PreloadTask preloadTask);

    @Override
    default void onSuccess(PreloadTask task, String fileId, String sourceUrl, TUIFileVideoInfo videoInfo) {
        onTaskStarted(task, fileId, sourceUrl, videoInfo);
    }

    @Override
    default void onError(PreloadTask task, int errorCode, String message) {
        onTaskFailed(task, errorCode, message);
    }

    @Override
    default void onDone(PreloadTask task) {
        onTaskCompleted(task);
    }
}
