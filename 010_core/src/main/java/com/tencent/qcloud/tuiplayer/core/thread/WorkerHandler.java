package com.tencent.qcloud.tuiplayer.core.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * A handler on its own named worker thread.
 */
public class WorkerHandler extends Handler {

    private WorkerHandler(Looper looper) {
        super(looper);
    }

    public static WorkerHandler create(String name) {
        HandlerThread thread = new HandlerThread(name);
        // The thread must be started before getLooper, which waits until its looper exists.
        thread.start();
        return new WorkerHandler(thread.getLooper());
    }
}
