/*
 * Schedules VOD preloads around the current playing position through one of two pipelines chosen
 * by the constructor. With a PlaylistManager, it builds a PreloadQueue, and preloadFromCurrent,
 * stopPreload, pausePreload and stopAllPreload are posted to the worker handler and forwarded to
 * that queue. With a VideoList, startPreload and preloadSingle run on the worker handler, skip
 * items that already have a task, and pass new ones to PreloadHandler, which runs on its own
 * thread and builds, starts or completes PreloadTasks. Each finished or failed task is removed,
 * marked on its CacheItem, and the next index is queued, so preloading walks forward one item per
 * finished task.
 */
package com.tencent.qcloud.tuiplayer.core.preload;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerBridge;
import com.tencent.qcloud.tuiplayer.core.api.anno.TUIMediaTypeParam;
import com.tencent.qcloud.tuiplayer.core.api.common.TUIConstants;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIFileVideoInfo;
import com.tencent.qcloud.tuiplayer.core.cache.CacheItem;
import com.tencent.qcloud.tuiplayer.core.config.PlayerConfigManager;
import com.tencent.qcloud.tuiplayer.core.player.PlayerObservable;
import com.tencent.qcloud.tuiplayer.core.thread.WorkerHandler;
import com.tencent.qcloud.tuiplayer.core.tools.TUIPlayerLog;
import com.tencent.rtmp.downloader.TXVodPreloadManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PreloadManager implements PlaylistObserver, PreloadTaskListener, VideoListObserver {
    private static final String TAG = "TUIPreloadManager";

    /**
     * Set only by the first constructor; preloadFromCurrent, stopPreload, pausePreload,
     * stopAllPreload and setPlayer use it.
     */
    private final PreloadQueue queue;
    private final WorkerHandler handler;

    private final TUIPlayerBridge bridge;

    /**
     * Tasks created by PreloadHandler and not yet finished, oldest first. Every change to it runs
     * on the worker handler, which is why addTask posts instead of adding directly.
     */
    private List<PreloadTask> tasks = new ArrayList<>();
    private TXVodPreloadManager vodPreloader;
    private ExecutorService executor;
    private PreloadHandler preloadHandler;
    private VideoList videoList;
    private com.tencent.qcloud.tuiplayer.core.resolution.PlayerConfigManager resolutionPicker;
    private PreloadTaskListener taskListener;
    /**
     * Default 3. The second constructor sizes the executor's thread count from it once, so a later
     * setPreloadCount changes the window and the eviction cap in preloadItem but not the thread
     * count.
     */
    private int preloadCount = 3;
    private int mediaType = TUIConstants.TUIMediaType.AUTO;
    private boolean preloading;

    public PreloadManager(Context context, WorkerHandler handler, PlaylistManager playlist, @NonNull TUIPlayerBridge bridge, PlayerConfigManager config) {
        this.handler = handler;
        this.bridge = bridge;
        playlist.addObserver(this);
        // The queue allows three concurrent downloads until a VOD config change sets a new count.
        queue = new PreloadQueue(3, TXVodPreloadManager.getInstance(context.getApplicationContext()), config, playlist);
    }

    public PreloadManager(Context context, WorkerHandler uiHandler,
                          VideoList videoList, @NonNull TUIPlayerBridge playerBridge,
                          com.tencent.qcloud.tuiplayer.core.resolution.PlayerConfigManager resolutionPicker) {
        queue = null;
        vodPreloader = TXVodPreloadManager.getInstance(context.getApplicationContext());
        this.handler = uiHandler;
        this.resolutionPicker = resolutionPicker;
        // Sized from preloadCount, which is still 3 here since no setter can run before the
        // constructor.
        this.executor = Executors.newFixedThreadPool(preloadCount);
        this.bridge = playerBridge;
        // PreloadHandler gets its own HandlerThread, so task creation and start happen off the
        // worker handler.
        HandlerThread preloadThread = new HandlerThread("TUIPreloadManager");
        preloadThread.start();
        preloadHandler = new PreloadHandler(preloadThread.getLooper());
        this.videoList = videoList;
        videoList.addObserver(this);
    }

    private void checkTasks() {
        if (!tasks.isEmpty());
    }

    /**
     * Negative counts become 0. With 0, startPreload still preloads the current item, because its
     * window includes startIndex and the end is inclusive.
     */
    public void setPreloadCount(int preloadCount) {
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

    /**
     * The window starts at the current index itself and its end is inclusive. Example: current
     * index 2, preloadCount 3 and list size 10 load items 2 to 5; with list size 5 the end is
     * capped to 4. A negative index, or a current item that is the last one, is refused.
     */
    public void startPreload() {
        postToHandler(new Runnable() {
            @Override
            public void run() {
                if (videoList.isEmpty()) {
                    preloading = false;
                    return;
                }
                TUIPlayerLog.v(TAG, "start preload");
                int startIndex = bridge.getCurrentPlayingIndex();
                int playIndex = startIndex;
                int listSize = videoList.size();
                if (startIndex < 0 || playIndex >= listSize - 1) {
                    TUIPlayerLog.w(TAG,
                            "startPreload playIndex out range, denied preload:" + playIndex);
                    return;
                }
                preloading = true;
                // Drops enqueue runnables still pending from an earlier call before the new window
                // is queued, so positions from that call are not started.
                preloadHandler.removeCallbacksAndMessages(null);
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

    /**
     * A task counts as existing only when both source key and resolution match, and no task is
     * evicted. The item goes to PreloadHandler.enqueue at the given resolution, which leaves
     * lastIndex unchanged.
     */
    public void preloadSingle(CacheItem item, long resolution) {
        postToHandler(new Runnable() {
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

    /**
     * Skips an item whose source key already has a task at any resolution. At preloadCount + 1
     * tasks the oldest is cancelled and dropped, one per call; with preloadCount 3 and 4 tasks,
     * tasks[0] goes. tasks grows only after PreloadHandler has run and posted addTask back, so
     * items queued earlier in the same startPreload loop are not yet counted.
     */
    private void preloadItem(CacheItem item, int index) {
        String sourceKey = item.getSourceKey();
        boolean exist = false;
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
        if (tasks.size() >= (preloadCount + 1)) {
            PreloadTask oldestTask = tasks.get(0);
            oldestTask.cancel();
            TUIPlayerLog.w(TAG, "preload task is phase out, video:" + oldestTask.getSourceName());
            tasks.remove(0);
        }
        TUIPlayerLog.v(TAG, "start preload index:" + index);
        // The resolution is picked here and stored on the item, and enqueueAt reads it back on the
        // preload thread.
        long resolution = resolutionPicker.resolveResolution(item);
        item.setResolution(resolution);
        preloadHandler.enqueueAt(item, index);
    }

    /**
     * Not posted, unlike the completion and failure callbacks, so it runs on whatever thread the
     * task calls it from; it stores the video info on the item before forwarding.
     */
    @Override
    public void onTaskStarted(PreloadTask preloadTask, String fileId, String playUrl, TUIFileVideoInfo videoInfo) {
        preloadTask.getMediaItem().setVideoInfo(videoInfo);
        if (taskListener != null) {
            taskListener.onTaskStarted(preloadTask, fileId, playUrl, videoInfo);
        }
    }

    /**
     * Posted so the tasks removal stays on the worker handler. Marks the item at the task's
     * resolution as an error, then queues the item after lastIndex, so a failure does not stop the
     * forward walk.
     */
    @Override
    public void onTaskFailed(PreloadTask preloadTask, int errCode, String errMsg) {
        postToHandler(new Runnable() {
            @Override
            public void run() {
                tasks.remove(preloadTask);
                checkTasks();
                // 4: preload failed
                preloadTask.getMediaItem().setState(preloadTask.getResolution(), TUIConstants.TUIPreLoadState.ERROR);
                if (taskListener != null) {
                    taskListener.onTaskFailed(preloadTask, errCode, errMsg);
                }
                TUIPlayerLog.e(TAG,
                        "preload error:" + preloadTask.getMediaItem().getSourceName() + ",errorCode:" + errCode + ",errorMsg:" + errMsg);
                preloadHandler.enqueueNext();
            }
        });
    }

    /**
     * PreloadHandler also calls this directly for an item already complete at its resolution; that
     * task was never started, and the call still advances to the next index.
     */
    @Override
    public void onTaskCompleted(PreloadTask preloadTask) {
        postToHandler(new Runnable() {
            @Override
            public void run() {
                tasks.remove(preloadTask);
                checkTasks();
                // 3: preload finished
                preloadTask.getMediaItem().setState(preloadTask.getResolution(), TUIConstants.TUIPreLoadState.COMPLETE);
                if (taskListener != null) {
                    taskListener.onTaskCompleted(preloadTask);
                }
                TUIPlayerLog.v(TAG, "preload done:" + preloadTask.getMediaItem().getSourceName());
                preloadHandler.enqueueNext();
            }
        });
    }

    /**
     * PreloadHandler calls this from its own thread; posting keeps every change to tasks on the
     * worker handler.
     */
    void addTask(PreloadTask task) {
        postToHandler(new Runnable() {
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

    /**
     * lastIndex records the last position queued through enqueueAt, and enqueueNext advances from
     * it.
     */
    class PreloadHandler extends Handler {
        private int lastIndex;

        public PreloadHandler(Looper looper) {
            super(looper);
        }

        /**
         * Path for preloadSingle; lastIndex is left unchanged, so the forward walk in enqueueNext
         * is unaffected.
         */
        public void enqueue(CacheItem item, long resolution) {
            post(new Runnable() {
                @Override
                public void run() {
                    PreloadTask preloadTask = new PreloadTask(item, executor, vodPreloader, resolution, mediaType);
                    preloadTask.setListener(PreloadManager.this);
                    addTask(preloadTask);
                    int cacheState = item.getState(resolution);
                    // 3: already preloaded, otherwise start and mark as 2 (in progress)
                    if (cacheState == TUIConstants.TUIPreLoadState.COMPLETE) {
                        onTaskCompleted(preloadTask);
                    } else {
                        preloadTask.start();
                        item.setState(resolution, TUIConstants.TUIPreLoadState.CACHING);
                    }
                }
            });
        }

        public void enqueueAt(CacheItem item, int index) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Set when the runnable runs, not when posted, so after several queued
                    // runnables it holds the index of the last one run.
                    lastIndex = index;
                    long resolution = item.getResolution();
                    PreloadTask preloadTask = new PreloadTask(item, executor, vodPreloader, resolution, mediaType);
                    preloadTask.setListener(PreloadManager.this);
                    addTask(preloadTask);
                    int cacheState = item.getState(resolution);
                    // 3: already preloaded, otherwise start and mark as 2 (in progress)
                    if (cacheState == TUIConstants.TUIPreLoadState.COMPLETE) {
                        onTaskCompleted(preloadTask);
                    } else {
                        preloadTask.start();
                        item.setState(resolution, TUIConstants.TUIPreLoadState.CACHING);
                    }
                }
            });
        }

        /**
         * onTaskCompleted and onTaskFailed call this on the worker handler, so the lastIndex step
         * happens there and only enqueueAt is posted to this handler's thread. Example: lastIndex
         * 5 in a list of 6 becomes 6, past the end, so nothing is queued.
         */
        public void enqueueNext() {
            lastIndex++;
            int size = videoList.size();
            if (lastIndex >= size) {
                return;
            }
            CacheItem item = videoList.get(lastIndex);
            if (item != null) {
                // The resolution is picked again here, as this item has not gone through
                // preloadItem.
                long resolution = resolutionPicker.resolveResolution(item);
                item.setResolution(resolution);
                enqueueAt(item, lastIndex);
            }
        }
    }

    @Override
    public void onListAppended(PlaylistManager manager) {

    }

    @Override
    public void onListReplaced(PlaylistManager manager) {

    }

    @Override
    public void onListRangeChanged(PlaylistManager manager) {

    }

    @Override
    public void onListCleared(PlaylistManager manager) {

    }

    private void postToHandler(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * The queue-forwarding methods below need the PlaylistManager constructor, the only one that
     * sets queue.
     */
    public void preloadFromCurrent() {
        postToHandler(new Runnable() {
            @Override
            public void run() {
                queue.startAllPreload(bridge.getCurrentPlayingIndex());
            }
        });
    }

    /**
     * PreRenderManager calls this before prePlay of the same id; the queue drops only the first
     * task matching it.
     */
    public void stopPreload(String fileId) {
        postToHandler(new Runnable() {
            @Override
            public void run() {
                queue.stopPreload(fileId);
            }
        });
    }

    /**
     * Makes the queue's producer wait before picking more tasks; running tasks are not cancelled
     * here.
     */
    public void pausePreload() {
        postToHandler(new Runnable() {
            @Override
            public void run() {
                queue.pause();
            }
        });
    }

    public void stopAllPreload() {
        postToHandler(new Runnable() {
            @Override
            public void run() {
               TUIPlayerLog.v("TUIPreloadCore", "stopAllPreload");
                queue.stopAllPreload();
            }
        });
    }

    /**
     * Pending worker-handler runnables are cleared first, then stopAllPreload is posted, so the
     * stop itself survives the clear.
     */
    public void destroy() {
        TUIPlayerLog.v("TUIPreloadCore", "preload manager destroy");
        handler.removeCallbacksAndMessages(null);
        stopAllPreload();
    }

    /**
     * Passed straight to the queue on the calling thread, without posting.
     */
    public void setPlayer(PlayerObservable player) {
        queue.setPlayer(player);
    }

}
