package com.tencent.qcloud.tuiplayer.core.preload;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qcloud.tuiplayer.core.api.PlayerBridge;
import com.tencent.qcloud.tuiplayer.core.api.anno.TUIMediaTypeParam;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIFileVideoInfo;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.PlayerObserver;
import com.tencent.qcloud.tuiplayer.core.cache.CacheItem;
import com.tencent.qcloud.tuiplayer.core.handler.HandlerHost;
import com.tencent.qcloud.tuiplayer.core.player.PlayerController;
import com.tencent.qcloud.tuiplayer.core.resolution.PlayerConfigManager;
import com.tencent.qcloud.tuiplayer.core.tools.TUIPlayerLog;
import com.tencent.rtmp.downloader.TXVodPreloadManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Starts preloads for the items after the current one and keeps a list of live tasks. The task
 * list is only touched inside runnables posted to the UI handler. SDK downloads run on a pooled
 * executor.
 */
public class PreloadManager implements PreloadTaskListener, VideoListObserver {
    private static final String TAG = "TUIPreloadManager";

    private final ProgressObserver progressObserver = new ProgressObserver();
    private final List<PreloadTask> tasks = new ArrayList<>();
    private final TXVodPreloadManager vodPreloader;
    private final ExecutorService executor;
    private final HandlerHost uiHandler;
    private final PlayerBridge playerBridge;
    private final PreloadHandler preloadHandler;
    private final VideoList videoList;
    private final PlayerConfigManager resolutionPicker;
    private PlayerController player;
    private PreloadTaskListener taskListener;
    /**
     * The executor is sized from this initial value of 3, so setPreloadCount later changes the
     * window but not the thread count.
     */
    private int preloadCount = 3;
    private int mediaType = 0;
    private boolean preloading;
    public PreloadManager(Context context, HandlerHost uiHandler,
                          VideoList videoList, @NonNull PlayerBridge playerBridge,
                          PlayerConfigManager resolutionPicker) {
        vodPreloader = TXVodPreloadManager.getInstance(context.getApplicationContext());
        this.uiHandler = uiHandler;
        this.resolutionPicker = resolutionPicker;
        this.executor = Executors.newFixedThreadPool(preloadCount);
        this.playerBridge = playerBridge;
        HandlerThread ht = new HandlerThread("TUIPreloadManager");
        ht.start();
        preloadHandler = new PreloadHandler(ht.getLooper());
        this.videoList = videoList;
        videoList.addObserver(this);
    }

    private void checkTasks() {
        if (!tasks.isEmpty());
    }

    public void setPreloadCount(int preloadCount) {
        // A negative value is clamped to 0, which preloads only the current item.
        if (preloadCount < 0) {
            preloadCount = 0;
        }
        this.preloadCount = preloadCount;
    }

    public void setActive(boolean active) {

    }

    public void setBufferTime(long bufferSize) {

    }

    public void setMediaType(@TUIMediaTypeParam int mediaType) {
        this.mediaType = mediaType;
    }

    public void startPreload() {
        post(new Runnable() {
            @Override
            public void run() {
                if (videoList.isEmpty()) {
                    preloading = false;
                    return;
                }
                TUIPlayerLog.v(TAG, "start preload");
                int startIndex = playerBridge.getCurrentPlayingIndex();
                int playIndex = startIndex;
                int listSize = videoList.size();
                // This uses the same bounds rule as pre-render: no current item, or the current
                // item is last, means nothing is preloaded.
                if (startIndex < 0 || playIndex >= listSize - 1) {
                    TUIPlayerLog.w(TAG,
                            "startPreload playIndex out range, denied preload:" + playIndex);
                    return;
                }
                preloading = true;
                // Pending enqueues from an earlier window are dropped, so a fast scroll does not
                // start stale items.
                preloadHandler.removeCallbacksAndMessages(null);
                // The window runs from startIndex to startIndex + preloadCount, clamped to the
                // last index. It includes the current item.
                int endCount = startIndex + preloadCount;
                if (endCount >= listSize) {
                    endCount = listSize - 1;
                }
                TUIPlayerLog.v(TAG, "startPreload，startIndex" + startIndex + ",endCount:" + endCount);
                for (playIndex = startIndex; playIndex <= endCount; playIndex++) {
                    CacheItem item = videoList.get(playIndex);
                    preloadItem(item, playIndex);
                }
            }
        });

    }

    public void stopPreload(String source) {
        post(new Runnable() {
            @Override
            public void run() {
                for (Iterator<PreloadTask> iterator = tasks.iterator();
                     iterator.hasNext(); ) {
                    PreloadTask preloadTask = iterator.next();
                    if (TextUtils.equals(source, preloadTask.getSourceKey())) {
                        TUIPlayerLog.v(TAG, "stopPreload ：" + preloadTask.getMediaItem().getSourceName());
                        preloadTask.cancel();
                        iterator.remove();
                        // Only the first task for the source is cancelled. A second task at
                        // another resolution stays.
                        break;
                    }
                }
                checkTasks();
            }
        });
    }

    public void stopAllPreload() {
        post(new Runnable() {
            @Override
            public void run() {
                TUIPlayerLog.v(TAG, "stopAllPreload");
                for (Iterator<PreloadTask> iterator = tasks.iterator();
                     iterator.hasNext(); ) {
                    PreloadTask preloadTask = iterator.next();
                    // cancel() reports failure through onTaskFailed, which posts a removal and
                    // calls enqueueNext. Clearing the list here does not stop that follow-up from
                    // queueing the next item.
                    preloadTask.cancel();
                }
                tasks.clear();
                preloading = false;
            }
        });
    }

    /**
     * This reuses a task only if the source and the resolution both match. The same source at a
     * different resolution gets a new task.
     */
    public void preloadSingle(CacheItem item, long resolution) {
        post(new Runnable() {
            @Override
            public void run() {
                String sourceKey = item.getSourceKey();
                boolean exist = false;
                for (Iterator<PreloadTask> iterator = tasks.iterator();
                     iterator.hasNext(); ) {
                    PreloadTask preloadTask = iterator.next();
                    if (TextUtils.equals(sourceKey, preloadTask.getSourceKey())) {
                        if (preloadTask.getResolution() == resolution) {
                            exist = true;
                            break;
                        }
                    }
                }
                if (exist) {
                    TUIPlayerLog.v(TAG,
                            "preloadSingle task reused,source:" + item.getSourceName() + ", resolution:" + resolution);
                    return;
                }
                preloadHandler.enqueue(item, resolution);
            }
        });
    }

    private void preloadItem(CacheItem item, int index) {
        String sourceKey = item.getSourceKey();
        boolean exist = false;
        // This matches on source alone, whatever the resolution.
        for (PreloadTask preloadTask : tasks) {
            if (TextUtils.equals(sourceKey, preloadTask.getSourceKey())) {
                exist = true;
                break;
            }
        }
        if (exist) {
            TUIPlayerLog.v(TAG, "preload task reused, index:" + index + ",source:" + item.getSourceName());
            return;
        }
        // The list holds at most preloadCount + 1 tasks. With a count of 3, adding a fifth task
        // first cancels the oldest, at index 0.
        if (tasks.size() >= (preloadCount + 1)) {
            PreloadTask oldestTask = tasks.get(0);
            oldestTask.cancel();
            TUIPlayerLog.w(TAG, "preload task is phase out, video:" + oldestTask.getSourceName());
            tasks.remove(0);
        }
        TUIPlayerLog.v(TAG, "start preload index:" + index);
        long resolution = resolutionPicker.resolveResolution(item);
        item.setResolution(resolution);
        // addTask posts later, so the size check above does not yet see tasks enqueued but not yet
        // added.
        preloadHandler.enqueueAt(item, index);
    }

    public void destroy() {
        TUIPlayerLog.v(TAG, "preload manager destroy");
        preloadHandler.removeCallbacksAndMessages(null);
        // quitSafely lets already-due messages finish before the preload thread ends.
        preloadHandler.getLooper().quitSafely();
        ((Handler) uiHandler).removeCallbacksAndMessages(null);
        // This is posted to the UI handler after its queue was just cleared, so it still runs
        // afterwards.
        stopAllPreload();
        executor.shutdown();
    }

    public void setPlayer(PlayerController player) {
        PlayerController player1 = this.player;
        if (player1 != player) {
            if (player1 != null) {
                player1.removePlayerObserver(progressObserver);
            }
            this.player = player;
            if (player != null) {
                player.addPlayerObserver(progressObserver);
            }
        } else if (player1 != null) {
            player1.removePlayerObserver(progressObserver);
            player.addPlayerObserver(progressObserver);
        }
    }

    private void post(Runnable task) {
        ((Handler) uiHandler).post(task);
    }

    @Override
    public void onTaskStarted(PreloadTask preloadTask, String fileId, String playUrl, TUIFileVideoInfo videoInfo) {
        // This can run on an SDK thread, because it is not posted like the other callbacks.
        preloadTask.getMediaItem().setVideoInfo(videoInfo);
        if (taskListener != null) {
            taskListener.onTaskStarted(preloadTask, fileId, playUrl, videoInfo);
        }
    }

    @Override
    public void onTaskFailed(PreloadTask preloadTask, int errCode, String errMsg) {
        post(new Runnable() {
            @Override
            public void run() {
                tasks.remove(preloadTask);
                checkTasks();
                // 4: preload failed
                preloadTask.getMediaItem().setState(preloadTask.getResolution(), 4);
                if (taskListener != null) {
                    taskListener.onTaskFailed(preloadTask, errCode, errMsg);
                }
                TUIPlayerLog.e(TAG,
                        "preload error:" + preloadTask.getMediaItem().getSourceName() + ",errorCode:" + errCode + ",errorMsg:" + errMsg);
                // Failure, including cancellation, still advances to the next index after the last
                // enqueued one.
                preloadHandler.enqueueNext();
            }
        });
    }

    @Override
    public void onTaskCompleted(PreloadTask preloadTask) {
        post(new Runnable() {
            @Override
            public void run() {
                tasks.remove(preloadTask);
                checkTasks();
                // 3: preload finished
                preloadTask.getMediaItem().setState(preloadTask.getResolution(), 3);
                if (taskListener != null) {
                    taskListener.onTaskCompleted(preloadTask);
                }
                TUIPlayerLog.v(TAG, "preload done:" + preloadTask.getMediaItem().getSourceName());
                preloadHandler.enqueueNext();
            }
        });
    }

    /**
     * The add is posted, so the task shows up in the list only after the UI queue reaches it.
     */
    void addTask(PreloadTask task) {
        post(new Runnable() {
            @Override
            public void run() {
                tasks.add(task);
            }
        });
    }

    @Override
    public void onItemsInserted(VideoList videoQueue) {

    }

    @Override
    public void onItemsReplaced(VideoList videoQueue) {

    }

    @Override
    public void onItemsRemoved(VideoList videoQueue) {

    }

    @Override
    public void onItemsCleared(VideoList videoQueue) {

    }

    class ProgressObserver extends PlayerObserver {
        @Override
        public void onPlayProgress(long curTime, long duration, long playable) {

        }
    }

    class PreloadHandler extends Handler {
        private int lastIndex;

        public PreloadHandler(Looper looper) {
            super(looper);
        }

        public void enqueue(CacheItem item, long resolution) {
            post(new Runnable() {
                @Override
                public void run() {
                    PreloadTask preloadTask = new PreloadTask(item, executor, vodPreloader, resolution, mediaType);
                    preloadTask.setListener(PreloadManager.this);
                    addTask(preloadTask);
                    int cacheState = item.getState(resolution);
                    // 3: already preloaded, otherwise start and mark as 2 (in progress)
                    if (cacheState == 3) {
                        // The item is already preloaded at this resolution. Completing at once
                        // still removes the task and advances the chain.
                        onTaskCompleted(preloadTask);
                    } else {
                        preloadTask.start();
                        item.setState(resolution, 2);
                    }
                }
            });
        }

        public void enqueueAt(CacheItem item, int index) {
            post(new Runnable() {
                @Override
                public void run() {
                    lastIndex = index;
                    long resolution = item.getResolution();
                    PreloadTask preloadTask = new PreloadTask(item, executor, vodPreloader, resolution, mediaType);
                    preloadTask.setListener(PreloadManager.this);
                    addTask(preloadTask);
                    int cacheState = item.getState(resolution);
                    // 3: already preloaded, otherwise start and mark as 2 (in progress)
                    if (cacheState == 3) {
                        onTaskCompleted(preloadTask);
                    } else {
                        preloadTask.start();
                        item.setState(resolution, 2);
                    }
                }
            });
        }

        public void enqueueNext() {
            // This continues after the highest index enqueued and stops past the end of the list.
            // Each completion or failure adds one more item, so preloading keeps rolling forward.
            lastIndex++;
            int size = videoList.size();
            if (lastIndex >= size) {
                return;
            }
            CacheItem item = videoList.get(lastIndex);
            if (item != null) {
                long resolution = resolutionPicker.resolveResolution(item);
                item.setResolution(resolution);
                enqueueAt(item, lastIndex);
            }
        }
    }
}
