/*
 * Callback that carries a single no-argument notification for an engine reset.
 */
package com.tencent.qcloud.tuiplayer.core.engine;

public interface EngineResetListener {

    void onReset();
}
