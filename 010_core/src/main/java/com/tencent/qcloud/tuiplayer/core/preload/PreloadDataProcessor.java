/*
 * Turns playlist positions into VOD preload tasks and keeps the list of tasks in flight. A cursor,
 * currentIndex, walks forward: pickNext advances it and skips items whose source type is not 1 or
 * that already have a task for the same id and resolution. Otherwise it builds a PreloadTask,
 * registers it and returns it for the caller to start. onIndexChanged moves the cursor to a new
 * playing position, stopPreload and removeTask take tasks out, and size reports how many remain,
 * each under the lock object.
 */
package com.tencent.qcloud.tuiplayer.core.preload;

import android.text.TextUtils;

import com.tencent.qcloud.tuiplayer.core.api.anno.TUIMediaTypeParam;
import com.tencent.qcloud.tuiplayer.core.api.common.TUIConstants;
import com.tencent.qcloud.tuiplayer.core.config.PlayerConfigManager;
import com.tencent.qcloud.tuiplayer.core.model.PlayerModel;
import com.tencent.qcloud.tuiplayer.core.tools.TUIPlayerLog;
import com.tencent.rtmp.downloader.TXVodPreloadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PreloadDataProcessor {
    private final PlaylistManager playlist;
    /**
     * Tasks in creation order; index 0 is the oldest, which trimQueue cancels first.
     */
    private final List<PreloadTask> pendingTasks = Collections.synchronizedList(new ArrayList<PreloadTask>());
    /**
     * hasNext reads this without the lock; volatile makes the latest write from pickNext or
     * onIndexChanged visible there.
     */
    private volatile int currentIndex = 0;
    private final TXVodPreloadManager vodPreloadManager;
    private final PreloadListener callback;
    private int mediaType = TUIConstants.TUIMediaType.AUTO;
    private final PlayerConfigManager vodConfig;
    private final Object lock = new Object();

    public PreloadDataProcessor(PlaylistManager playlist, TXVodPreloadManager preloadManager, PlayerConfigManager config, PreloadListener listener) {
        this.playlist = playlist;
        this.vodPreloadManager = preloadManager;
        this.vodConfig = config;
        this.callback = listener;
    }

    /**
     * When the list holds maxSize or more tasks, cancels and drops only the oldest, so one call
     * shrinks it by at most one.
     */
    private void trimQueue(int maxSize) {
        synchronized (lock) {
            if (pendingTasks.size() >= maxSize) {
                PreloadTask old = pendingTasks.get(0);
                old.cancel();
                TUIPlayerLog.w("TUIPreloadCore", "TUIPreloadDataProcessor", "preload task is phase out, video:" + old.getSourceUrl());
                pendingTasks.remove(0);
            }
        }
    }

    /**
     * A task is a duplicate only when its file id matches and its task id equals the requested
     * resolution. It takes no lock itself; pickNext and onIndexChanged already hold it when they
     * call this.
     */
    private boolean isDuplicate(String fileId, long resolution) {
        for (PreloadTask existing : pendingTasks) {
            if (TextUtils.equals(fileId, existing.getFileId()) && resolution == existing.getTaskId()) {
                return true;
            }
        }
        return false;
    }

    private void addTask(PreloadTask task) {
        synchronized (lock) {
            pendingTasks.add(task);
        }
    }

    public void setMediaType(@TUIMediaTypeParam int mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * The same index twice is ignored. Otherwise it scans the preloadCount items after newIndex
     * and, for a VOD item whose model reports preloading at its preferred resolution but has no
     * matching task, trims the oldest task.
     */
    public void onIndexChanged(int newIndex, int preloadCount) {
        synchronized (lock) {
            if (currentIndex == newIndex) {
                return;
            }
            // The cursor moves before the empty check, so pickNext continues from newIndex + 1
            // even when no tasks are pending.
            currentIndex = newIndex;
            if (pendingTasks.isEmpty()) {
                return;
            }
            // Example: newIndex 2 and preloadCount 3 scan items 3, 4 and 5; if item 4 is not VOD,
            // the end grows to 7 when the list is long enough, so 3, 5 and 6 fill the three VOD
            // slots.
            int startIndex = newIndex + 1;
            int segmentCount = playlist.size();
            int endIndex = startIndex + preloadCount;
            for (int i = startIndex; i < endIndex; i++) {
                PlayerModel model = playlist.getItem(i);
                if (model == null) {
                    continue;
                }
                if (model.getSourceDataType() == 1) {
                    long resolution = vodConfig.resolvePreferredResolution(model);
                    String fileId = model.getPlayerId();
                    if (model.isPreloading(resolution) && !isDuplicate(fileId, resolution)) {
                        trimQueue(preloadCount);
                    }
                } else {
                    // non-VOD items are not preloaded, so widen the window past them
                    endIndex++;
                    // The widened end is capped at the list size, so the loop never reads past
                    // the list.
                    endIndex = Math.min(endIndex, segmentCount);
                }
            }
        }
    }

    /**
     * The PreloadQueue producer waits on this before each pickNext; with cursor 9 in a 10-item
     * list it is false.
     */
    public boolean hasNext() {
        return currentIndex + 1 < playlist.size();
    }

    /**
     * Each call moves the cursor one step, and non-VOD or duplicate items recurse to the next
     * index, so one call can move it several steps. Java monitors are reentrant, so the recursive
     * call re-enters the lock. It returns null when getItem gives null for the new index.
     */
    public PreloadTask pickNext() {
        synchronized (lock) {
            currentIndex += 1;
            PlayerModel model = playlist.getItem(currentIndex);
            if (model != null) {
                int type = model.getSourceDataType();
                if (type != 1) {
                    TUIPlayerLog.v("TUIPreloadCore", "TUIPreloadDataProcessor", "preload task is not Vod, jump it, type: " + type + ",source:" + model.getUrl());
                    return pickNext();
                }
                // The preferred resolution is stored as the model's current key before the
                // duplicate check, so even a skipped item keeps it.
                model.setCurrentKey(vodConfig.resolvePreferredResolution(model));
                long resolution = model.getCurrentKey();
                if (isDuplicate(model.getPlayerId(), resolution)) {
                    TUIPlayerLog.v("TUIPreloadCore", "TUIPreloadDataProcessor", "preload task reused ,source:" + model.getUrl());
                    return pickNext();
                } else {
                    PreloadTask newTask = new PreloadTask(model, vodPreloadManager,resolution,mediaType);
                    newTask.setListener(callback);
                    addTask(newTask);
                    TUIPlayerLog.v("TUIPreloadCore", "TUIPreloadDataProcessor", "pickNext success, ready to start:" + model.getUrl());
                    return newTask;
                }
            }
            return null;
        }
    }

    /**
     * Only the first task with this file id is cancelled and removed; the break right after the
     * removal stops the for-each from going on over the changed list.
     */
    public void stopPreload(String fileId) {
        synchronized (lock) {
            for (PreloadTask task : pendingTasks) {
                if (TextUtils.equals(fileId, task.getFileId())) {
                    TUIPlayerLog.v("TUIPreloadCore", "TUIPreloadDataProcessor", "stopPreload ：" + task.getModel().getUrl());
                    task.cancel();
                    pendingTasks.remove(task);
                    break;
                }
            }
        }
    }

    public int size() {
        int size = 0;
        synchronized (lock) {
            size = pendingTasks.size();
        }
        return size;
    }

    /**
     * PreloadQueue calls this when a task finishes or fails, which frees a slot for its producer.
     */
    public void removeTask(PreloadTask task) {
        synchronized (lock) {
            pendingTasks.remove(task);
        }
    }

}
