/*
 * Limits preloading to one item until a matching event arrives, then switches to the configured
 * count and runs every registered callback; later count changes rerun the callbacks as well.
 */
package com.tencent.qcloud.tuiplayer.core.preload.condition;

import com.tencent.qcloud.tuiplayer.core.tools.TUIPlayerLog;

import java.util.ArrayList;
import java.util.List;

public class ProgressiveCondition implements PreloadCondition {

    private final List<Runnable> callbacks = new ArrayList<>();
    /**
     * True until the first onTriggered; nothing sets it back.
     */
    private boolean initialPhase = true;
    private int     preloadCount;

    public ProgressiveCondition(int count) {
        preloadCount = count;
    }

    @Override
    public boolean matches(int eventCode) {
        TUIPlayerLog.v("TUIPreloadCore", "TUIProgressiveCondition",
                "progressiveCondition match condition");
        // Only event code 2008 matches; any other code leaves the condition untriggered.
        return eventCode == 2008;
    }

    @Override
    public void onTriggered(int eventCode) {
        // Cleared before the callbacks run, so callbacks that read getPreloadCount see the full
        // count.
        initialPhase = false;
        TUIPlayerLog.v("TUIPreloadCore", "TUIProgressiveCondition",
                "progressiveCondition handle");
        for (Runnable callback : callbacks) {
            callback.run();
        }
    }

    public void addCallback(Runnable callback) {
        callbacks.add(callback);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    // Until the condition has been triggered, only a single item is preloaded.
    public int getPreloadCount() {
        return initialPhase ? 1 : preloadCount;
    }

    public void setPreloadCount(int count) {
        // Zero, negative or unchanged counts are ignored. Example: count 3 set to 5 stores 5, and
        // the callbacks run only once the condition has been triggered.
        if (count > 0 && count != preloadCount) {
            this.preloadCount = count;
            TUIPlayerLog.v("TUIPreloadCore", "TUIProgressiveCondition",
                    "progressive preloadCount is update to:" + count);
            if (!initialPhase) {
                TUIPlayerLog.v("TUIPreloadCore", "TUIProgressiveCondition",
                        "progressive preloadCount notify to:" + count);
                for (Runnable action : callbacks) {
                    action.run();
                }
            }
        }
    }
}
