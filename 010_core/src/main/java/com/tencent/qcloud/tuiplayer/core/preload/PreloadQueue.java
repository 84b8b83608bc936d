/*
 * Runs VOD preloading as one producer feeding a download pool. startAllPreload moves the
 * PreloadDataProcessor cursor to the playing index and starts the Producer on taskExecutor. The
 * Producer loops under one lock, waiting on a shared Condition until the processor has a next
 * item, fewer tasks than the allowed count are in flight, and the queue is not paused; then it
 * takes the next task and runs its start runnable on downloadExecutor. Finished and failed tasks
 * are handled on a callback thread, which removes them and signals the Producer, and the allowed
 * count comes from ProgressiveCondition and VOD config changes.
 */
package com.tencent.qcloud.tuiplayer.core.preload;

import android.os.Handler;
import android.os.HandlerThread;

import com.tencent.qcloud.tuiplayer.core.api.model.TUIFileVideoInfo;
import com.tencent.qcloud.tuiplayer.core.config.PlayerConfigManager;
import com.tencent.qcloud.tuiplayer.core.config.dispatch.VodConfigListener;
import com.tencent.qcloud.tuiplayer.core.player.PlayerObservable;
import com.tencent.qcloud.tuiplayer.core.preload.condition.ProgressiveCondition;
import com.tencent.qcloud.tuiplayer.core.tools.TUIPlayerLog;
import com.tencent.rtmp.downloader.TXVodPreloadManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PreloadQueue implements PreloadListener, Runnable, VodConfigListener {
    /**
     * Loop flag for the Producer; startAllPreload sets it and stopAllPreload clears it.
     */
    private volatile boolean running;
    // while set, the producer waits instead of starting new tasks
    private volatile boolean paused;

    /**
     * Runs each task's start runnable; run() sets its core pool size to the current preload count.
     */
    private final ThreadPoolExecutor downloadExecutor;
    private final ProgressiveCondition concurrency;
    private final Handler callbackHandler;
    private final PreloadPlayerObserver playerObserver;
    private final PreloadDataProcessor taskQueue;
    private final Producer producer;
    private final Lock lock;
    private final Condition condition;
    private ExecutorService taskExecutor;
    private PreloadListener listener;

    /**
     * paused starts true, so a Producer waits until startAllPreload clears it. The Producer is the
     * only job this class submits to taskExecutor.
     */
    public PreloadQueue(int concurrentCount, TXVodPreloadManager vodPreloadManager, PlayerConfigManager config, PlaylistManager playlist) {
        running = false;
        paused = true;
        this.lock = new ReentrantLock();
        this.condition = lock.newCondition();
        this.taskExecutor = Executors.newFixedThreadPool(2);

        HandlerThread callbackThread = new HandlerThread("TUIPreloadQueue");
        callbackThread.start();
        callbackHandler = new Handler(callbackThread.getLooper());

        downloadExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(concurrentCount);
        playerObserver = new PreloadPlayerObserver();
        concurrency = new ProgressiveCondition(concurrentCount);
        playerObserver.addCondition(concurrency);
        // This queue is the condition's callback; its run() applies the count to the download pool
        // and wakes the Producer.
        concurrency.addCallback(this);
        producer = new Producer();
        config.addVodListener(this);

        this.taskQueue = new PreloadDataProcessor(playlist, vodPreloadManager, config, this);
    }

    /**
     * The cursor moves before the Producer is started and signalled, so the first pickNext starts
     * after the new index. A taskExecutor shut down by stopAllPreload is replaced, and the
     * Producer is submitted only when its own running flag is false.
     */
    public void startAllPreload(int index) {
        running = true;
        paused = false;
        taskQueue.onIndexChanged(index, concurrency.getPreloadCount());
        if (taskExecutor.isShutdown()) {
            taskExecutor = Executors.newFixedThreadPool(2);
        }
        if (!producer.isRunning()) {
            taskExecutor.execute(producer);
        }
        // signalAll needs the lock held; it wakes a Producer waiting for data, a free slot or
        // unpause.
        lock.lock();
        condition.signalAll();
        TUIPlayerLog.w("TUIPreloadCore", "TUIPreloadQueue", "startAllPreload, signal producer");
        lock.unlock();
    }

    /**
     * shutdownNow interrupts the Producer; its loop catches the InterruptedException and, with
     * running already false, ends.
     */
    public void stopAllPreload() {
        running = false;
        taskExecutor.shutdownNow();
    }

    public void stopPreload(String fileId) {
        taskQueue.stopPreload(fileId);
    }

    /**
     * Taking the lock makes the flag change between Producer steps; the Producer then waits at its
     * paused check before the next pickNext, and tasks already running continue.
     */
    public void pause() {
        lock.lock();
        paused = true;
        condition.signalAll();
        lock.unlock();
    }
    public void setPlayer(PlayerObservable player) {
        playerObserver.setPlayer(player);
    }

    /**
     * Runs on the callback thread; the video info stored on the model here is what
     * PreRenderManager later hands to the player before prePlay.
     */
    @Override
    public void onSuccess(final PreloadTask task, final String fileId, final String sourceUrl, final TUIFileVideoInfo videoInfo) {
        callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                task.getModel().setVideoInfo(videoInfo);
                if (listener != null) {
                    listener.onSuccess(task, fileId, sourceUrl, videoInfo);
                }
            }
        });
    }

    /**
     * Handled like completion: the task leaves the processor, freeing a slot, and the Producer is
     * signalled to re-check its waits.
     */
    @Override
    public void onError(final PreloadTask task, final int errorCode, final String message) {
        callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                lock.lock();
                taskQueue.removeTask(task);
                condition.signalAll();
                lock.unlock();
                if (listener != null) {
                    listener.onError(task, errorCode, message);
                }
                TUIPlayerLog.e("TUIPreloadCore", "TUIPreloadQueue", "preload error:" + task.getModel().getUrl() + ",errorCode:" + errorCode + ",errorMsg:" + message);
            }
        });
    }

    @Override
    public void onDone(final PreloadTask task) {
        callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                lock.lock();
                taskQueue.removeTask(task);
                condition.signalAll();
                lock.unlock();
                if (listener != null) {
                    listener.onDone(task);
                }
                TUIPlayerLog.v("TUIPreloadCore", "TUIPreloadQueue", "preload done:" + task.getModel().getUrl());
            }
        });
    }

    /**
     * Example: a count going from 3 to 5 with 3 tasks in flight lets a Producer blocked at the
     * slot check pick tasks until the processor holds 5.
     */
    @Override
    public void run() {
        lock.lock();
        downloadExecutor.setCorePoolSize(concurrency.getPreloadCount());
        condition.signalAll();
        lock.unlock();
    }

    @Override
    public void onGlobalResolutionChanged(long resolutionLabel) {

    }

    @Override
    public void onVodConfigChanged(PlayerConfigManager config) {
        // A negative count becomes 0, which keeps the Producer at its slot check, since size 0 is
        // not below 0. The media type applies only to tasks created afterwards.
        int preloadCount = config.getVodStrategy().getPreloadConcurrentCount();
        if (preloadCount < 0) {
            preloadCount = 0;
        }
        concurrency.setPreloadCount(preloadCount);
        int mediaType = config.getVodStrategy().getMediaType();
        taskQueue.setMediaType(mediaType);
    }

    /**
     * Its own running flag tells startAllPreload whether a loop is already active.
     */
    class Producer implements Runnable {
        private boolean running = false;

        @Override
        public void run() {
            running = true;
            // The three waits run in order on every pass, each re-checked after a wakeup;
            // signalAll after consumeNext wakes other waiters on the same Condition.
            while (PreloadQueue.this.running) {
                try {
                    lock.lock();
                    while (!taskQueue.hasNext()) {
                        TUIPlayerLog.w("TUIPreloadCore", "TUIPreloadQueue", "PreloadDataProducer preload done, wait new data add in");
                        condition.await();
                    }
                    while (taskQueue.size() >= concurrency.getPreloadCount()) {
                        TUIPlayerLog.w("TUIPreloadCore", "TUIPreloadQueue", "PreloadDataProducer runningCount is full, wait data consume");
                        condition.await();
                    }
                    while (paused) {
                        TUIPlayerLog.e("TUIPreloadCore", "TUIPreloadQueue", "PreloadDataProducer target pause");
                        condition.await();
                    }
                    consumeNext();
                    condition.signalAll();
                } catch (InterruptedException e) {
                    TUIPlayerLog.e("TUIPreloadCore", "TUIPreloadQueue", "PreloadDataProducer preload error, and retry next time:" + e);
                } finally {
                    lock.unlock();
                }
            }
            running = false;
        }

        /**
         * A null from pickNext starts nothing, and a task that checkCachedAndComplete reports as
         * done is not handed to the download pool.
         */
        private void consumeNext() {
            PreloadTask task = taskQueue.pickNext();
            if (task != null) {
                if (!task.checkCachedAndComplete()) {
                    downloadExecutor.execute(task.createStartRunnable());
                }
            }
        }

        public boolean isRunning() {
            return running;
        }
    }

}
