package com.tencent.qcloud.tuiplayer.core.preload;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.qcloud.tuiplayer.core.cache.CacheItem;
import com.tencent.qcloud.tuiplayer.core.tools.StrategyHelper;
import com.tencent.qcloud.tuiplayer.core.tools.TUIPlayerLog;
import com.tencent.rtmp.TXPlayInfoParams;
import com.tencent.rtmp.downloader.ITXVodFilePreloadListener;
import com.tencent.rtmp.downloader.TXVodPreloadManager;

import java.util.concurrent.ExecutorService;

/**
 * One SDK preload of one item at one resolution. The URL is preferred over fileId. Results go to
 * the listener.
 */
public class PreloadTask extends ITXVodFilePreloadListener {
    private static final String TAG = "TUIPreloadTask";

    private final CacheItem mediaItem;
    private final ExecutorService executor;
    private final TXVodPreloadManager vodPreloader;
    private final long resolution;
    private final int mediaType;
    /**
     * This stays -1 until the executor has run start(). A cancel before that passes -1 to
     * stopPreload.
     */
    private int taskId = -1;
    private PreloadTaskListener listener;

    public PreloadTask(CacheItem mediaItem, ExecutorService executor,
                       TXVodPreloadManager vodPreloader, long resolution, int mediaType) {
        this.mediaItem = mediaItem;
        this.executor = executor;
        this.vodPreloader = vodPreloader;
        this.resolution = resolution;
        this.mediaType = mediaType;
    }

    public long getResolution() {
        return resolution;
    }

    public String getSourceKey() {
        return mediaItem.getSourceKey();
    }

    public CacheItem getMediaItem() {
        return mediaItem;
    }

    public String getSourceName() {
        return mediaItem.getSourceName();
    }

    public void setListener(PreloadTaskListener listener) {
        this.listener = listener;
    }

    public void start() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                TXPlayInfoParams info = null;
                // A non-empty URL wins. Failing that, the fileId is used with the app id and
                // psign. If neither is set, nothing starts and no callback ever fires.
                if (!TextUtils.isEmpty(mediaItem.getUrl())) {
                    TUIPlayerLog.v(TAG, "start preload " + mediaItem.getUrl());
                    info = new TXPlayInfoParams(mediaItem.getUrl());
                } else if (!TextUtils.isEmpty(mediaItem.getFileId())) {
                    TUIPlayerLog.v(TAG, "start preload " + mediaItem.getFileId());
                    info = new TXPlayInfoParams(
                            mediaItem.getAppId(), mediaItem.getFileId(), mediaItem.getPsign());
                }
                if (info != null) {
                    info.setMediaType(mediaType);
                    taskId = vodPreloader.startPreload(info, mediaItem.getPreloadSize(),
                            resolution, PreloadTask.this);
                }
            }
        });
    }

    public void cancel() {
        TUIPlayerLog.v(TAG, "start preload " + mediaItem.getSourceName());
        vodPreloader.stopPreload(taskId);
        if (listener != null) {
            // A cancel is reported as a failure with code -1, which drives the same follow-up as a
            // real error.
            listener.onTaskFailed(this, -1, "task interrupted");
        }
    }

    @Override
    public void onStart(int i, String s, String s1, Bundle bundle) {
        super.onStart(i, s, s1, bundle);
        TUIPlayerLog.v(TAG, "fileId " + s + " picked videoInfo");
        if (listener != null) {
            listener.onTaskStarted(this, s, s1, StrategyHelper.parseVideoInfo(bundle));
        }
    }

    public void onComplete(int id, String s) {
        TUIPlayerLog.v(TAG, "preload onComplete " + mediaItem.getSourceName());
        if (listener != null) {
            listener.onTaskCompleted(this);
        }
    }

    public void onError(int i, String s, int i1, String s1) {
        TUIPlayerLog.w(TAG, "preload onError " + mediaItem.getSourceName());
        if (listener != null) {
            listener.onTaskFailed(this, i1, s1);
        }
    }
}
