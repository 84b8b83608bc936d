// Stand-in for the video player SDK's pre-download manager (com.tencent.rtmp): hands out task ids and records
// the tasks started and stopped; it downloads nothing.
package com.tencent.rtmp.downloader;

import android.content.Context;

import com.tencent.rtmp.TXPlayInfoParams;

import java.util.LinkedHashMap;
import java.util.Map;

public class TXVodPreloadManager {
    private static TXVodPreloadManager instance;
    private int nextTaskId = 1;
    private final Map<Integer, ITXVodFilePreloadListener> tasks = new LinkedHashMap<>();

    public static synchronized TXVodPreloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new TXVodPreloadManager();
        }
        return instance;
    }

    public synchronized int startPreload(TXPlayInfoParams params, float preloadSizeMB, long preferredResolution,
                                         ITXVodFilePreloadListener listener) {
        int taskId = nextTaskId++;
        tasks.put(taskId, listener);
        return taskId;
    }

    public synchronized void stopPreload(int taskId) {
        tasks.remove(taskId);
    }

    public synchronized Map<Integer, ITXVodFilePreloadListener> getTasks() {
        return new LinkedHashMap<>(tasks);
    }
}
