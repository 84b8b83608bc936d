/*
 * Drives one preload of one model at one resolution through TXVodPreloadManager and relays the
 * outcome to a PreloadListener. start runs the job on the executor: it builds play info from the
 * model, starts the preload with this object as the SDK callback, and records the model's current
 * state. The SDK callbacks update the per-resolution state on the model and forward to the
 * listener, while checkCachedAndComplete and cancel let the caller skip or stop a task.
 */
package com.tencent.qcloud.tuiplayer.core.preload;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.qcloud.tuiplayer.core.api.common.TUIConstants;
import com.tencent.qcloud.tuiplayer.core.cache.CacheItem;
import com.tencent.qcloud.tuiplayer.core.model.PlayerModel;
import com.tencent.qcloud.tuiplayer.core.tools.StrategyHelper;
import com.tencent.qcloud.tuiplayer.core.tools.TUIPlayerLog;
import com.tencent.rtmp.TXPlayInfoParams;
import com.tencent.rtmp.downloader.ITXVodFilePreloadListener;
import com.tencent.rtmp.downloader.TXVodPreloadManager;

import java.util.concurrent.ExecutorService;

/**
 * Wraps one model's preload job. Preload state codes used here: 2 while running, 3 once complete,
 * 4 on failure, all keyed by resolution on the model.
 */
public class PreloadTask extends ITXVodFilePreloadListener {

    private final PlayerModel model;
    private final TXVodPreloadManager preloadManager;
    private final long          resolution;
    private final int           mediaType;
    /**
     * Stays -1 until startPreload returns an id; cancel passes whatever is stored to stopPreload.
     */
    private       int           preloadId = -1;
    private       PreloadListener listener;
    /**
     * Only the constructor that takes a CacheItem sets this; start runs the job on it.
     */
    private       ExecutorService executor;

    public PreloadTask(PlayerModel model, TXVodPreloadManager preloadManager,
                       long resolution, int mediaType) {
        this.model = model;
        this.preloadManager = preloadManager;
        this.resolution = resolution;
        this.mediaType = mediaType;
    }

    public PreloadTask(CacheItem mediaItem, ExecutorService executor,
                       TXVodPreloadManager vodPreloader, long resolution, int mediaType) {
        // The CacheItem is stored as the model, which getMediaItem casts back.
        this(mediaItem, vodPreloader, resolution, mediaType);
        this.executor = executor;
    }

    public long getResolution() {
        return resolution;
    }

    public String getSourceKey() {
        return model.getPlayerId();
    }

    public CacheItem getMediaItem() {
        return (CacheItem) model;
    }

    public String getSourceName() {
        return model.getUrl();
    }

    public void start() {
        executor.execute(createStartRunnable());
    }

    public long getTaskId() {
        return resolution;
    }

    public String getFileId() {
        return model.getPlayerId();
    }

    public PlayerModel getModel() {
        return model;
    }

    public String getSourceUrl() {
        return model.getUrl();
    }

    public void setListener(PreloadListener listener) {
        this.listener = listener;
    }

    /**
     * A model already marked 3 for this resolution skips the download and reports done at once;
     * returns true in that case.
     */
    public boolean checkCachedAndComplete() {
        if (model.getPreloadState(resolution) == TUIConstants.TUIPreLoadState.COMPLETE) {
            this.onComplete(-1, model.getVideoUrl());
            return true;
        }
        return false;
    }

    public Runnable createStartRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                // Only source data type 1 starts a real preload; any other type is reported done
                // at once through onComplete, which marks the resolution complete.
                if (model.getSourceDataType() == 1) {
                    TXPlayInfoParams infoParams = null;
                    // A video URL with no pSign builds params from the URL; otherwise a non-empty
                    // file id builds params from app id, file id and pSign.
                    if (!TextUtils.isEmpty(model.getVideoUrl())
                            && TextUtils.isEmpty(model.getPSign())) {
                        TUIPlayerLog.v("TUIPreloadCore", "TUIPreloadTask",
                                "start preload " + model.getVideoUrl());
                        infoParams = new TXPlayInfoParams(model.getVideoUrl());
                    } else if (!TextUtils.isEmpty(model.getFileId())) {
                        TUIPlayerLog.v("TUIPreloadCore", "TUIPreloadTask",
                                "start preload " + model.getFileId());
                        infoParams = new TXPlayInfoParams(model.getAppId(), model.getFileId(),
                                model.getPSign());
                    }
                    if (infoParams != null) {
                        infoParams.setMediaType(mediaType);
                        // The returned id is kept for cancel, and this task receives the SDK's
                        // callbacks for the job.
                        preloadId = preloadManager.startPreload(infoParams, model.getPreDownloadSize(),
                                resolution, PreloadTask.this);
                        // The current state is set after startPreload returns; completion and
                        // failure are later stored per resolution by the callbacks.
                        model.setCurrentPreloadState(TUIConstants.TUIPreLoadState.CACHING);
                    } else {
                        TUIPlayerLog.e("TUIPreloadCore", "TUIPreloadTask",
                                "video preload error, because video source is empty:"
                                        + model.getUrl());
                        // With no usable URL or file id only the state changes; the listener is
                        // not called.
                        model.setCurrentPreloadState(TUIConstants.TUIPreLoadState.ERROR);
                    }
                } else {
                    onComplete(-1, model.getVideoUrl());
                }
            }
        };
    }

    public void cancel() {
        TUIPlayerLog.v("TUIPreloadCore", "TUIPreloadTask",
                "start preload " + model.getUrl());
        // Stops the SDK job, then reports code -1 to the listener whether or not the job had
        // already finished.
        preloadManager.stopPreload(preloadId);
        if (listener != null) {
            listener.onError(this, -1, "task interrupted");
        }
    }

    @Override
    public void onStart(int taskId, String fileId, String url, Bundle bundle) {
        // The SDK's start callback is reported as success, carrying video info parsed from the
        // bundle; the resolution state is not changed here.
        super.onStart(taskId, fileId, url, bundle);
        TUIPlayerLog.v("TUIPreloadCore", "TUIPreloadTask", "fileId "
                + fileId + " picked videoInfo");
        if (listener != null) {
            listener.onSuccess(this, fileId, url, StrategyHelper.parseVideoInfo(bundle));
        }
    }

    /**
     * Also called directly with task id -1 for cached or non-preloadable models; the task id and
     * url arguments are not used.
     */
    public void onComplete(int taskId, String url) {
        TUIPlayerLog.v("TUIPreloadCore", "TUIPreloadTask",
                "preload onComplete " + model.getUrl());
        getModel().setPreloadState(resolution, TUIConstants.TUIPreLoadState.COMPLETE);
        if (listener != null) {
            listener.onDone(this);
        }
    }

    /**
     * Stores the failure for this task's resolution before forwarding the SDK's code and message.
     */
    public void onError(int taskId, String url, int code, String msg) {
        TUIPlayerLog.w("TUIPreloadCore", "TUIPreloadTask",
                "preload onError " + model.getUrl());
        getModel().setPreloadState(resolution, TUIConstants.TUIPreLoadState.ERROR);
        if (listener != null) {
            listener.onError(this, code, msg);
        }
    }

}
