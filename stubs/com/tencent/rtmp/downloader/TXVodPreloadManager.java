// Stand-in for the video player SDK's pre-download manager (com.tencent.rtmp): hands out task ids and, on the main
// looper, reports each task started, then DOWNLOAD_MS later complete (or failed for a source that is neither an
// http(s) URL nor a file id); it downloads nothing. A stopped task gets no further callback.
package com.tencent.rtmp.downloader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.TXPlayInfoParams;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TXVodPreloadManager {
    private static final long DOWNLOAD_MS = 100;
    private static TXVodPreloadManager instance;
    private int nextTaskId = 1;
    private final Map<Integer, ITXVodFilePreloadListener> tasks = new LinkedHashMap<>();
    private final List<TXPlayInfoParams> started = new ArrayList<>();

    public static synchronized TXVodPreloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new TXVodPreloadManager();
        }
        return instance;
    }

    /**
     * The SDK uses preloadSizeMB and preferredResolution to limit how much is fetched and at which
     * resolution; this stub ignores both.
     */
    public synchronized int startPreload(final TXPlayInfoParams params, float preloadSizeMB, long preferredResolution,
                                         final ITXVodFilePreloadListener listener) {
        final int taskId = nextTaskId++;
        tasks.put(taskId, listener);
        started.add(params);
        final String url = params.getUrl();
        final Handler main = new Handler(Looper.getMainLooper());
        final boolean byFileId = TextUtils.isEmpty(url) && !TextUtils.isEmpty(params.getFileId());
        final boolean fetchable = byFileId || (url != null && (url.startsWith("http://") || url.startsWith("https://")));
        main.post(new Runnable() {
            @Override
            public void run() {
                if (fetchable && isPending(taskId)) {
                    Bundle info = new Bundle();
                    info.putString("EVT_PLAY_URL", url);
                    listener.onStart(taskId, params.getFileId(), url, info);
                }
                // the download itself takes a while; a stop in between cancels the end report
                main.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!take(taskId)) {
                            return;
                        }
                        if (fetchable) {
                            listener.onComplete(taskId, url);
                        } else {
                            listener.onError(taskId, url, -1, "cannot fetch " + url);
                        }
                    }
                }, DOWNLOAD_MS);
            }
        });
        return taskId;
    }

    public synchronized void stopPreload(int taskId) {
        tasks.remove(taskId);
    }

    private synchronized boolean isPending(int taskId) {
        return tasks.containsKey(taskId);
    }

    private synchronized boolean take(int taskId) {
        return tasks.remove(taskId) != null;
    }

    public synchronized Map<Integer, ITXVodFilePreloadListener> getTasks() {
        return new LinkedHashMap<>(tasks);
    }

    public synchronized List<TXPlayInfoParams> getStarted() {
        return new ArrayList<>(started);
    }
}
