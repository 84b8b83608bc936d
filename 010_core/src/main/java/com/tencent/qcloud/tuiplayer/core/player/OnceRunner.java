/*
 * Runs a Runnable under a lock and marks it done. runAction runs it every time, while runIfPending
 * runs it only if no runAction call has finished yet. The default action does nothing.
 */
package com.tencent.qcloud.tuiplayer.core.player;

import androidx.annotation.NonNull;

public class OnceRunner {

    private final Object lock = new Object();
    private boolean done = false;
    private final Runnable action;

    public OnceRunner() {
        this(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public OnceRunner(@NonNull Runnable action) {
        this.action = action;
    }

    public void runAction() {
        synchronized (lock) {
            action.run();
            // This is set only after the action returns, so an action that throws stays pending.
            done = true;
        }
    }

    public void runIfPending() {
        synchronized (lock) {
            if (!done) {
                runAction();
            }
        }
    }
}
