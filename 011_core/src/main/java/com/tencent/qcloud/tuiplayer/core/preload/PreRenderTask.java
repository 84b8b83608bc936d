/*
 * Prepares the items from the playing index up to preRenderCount items ahead. For each one it
 * picks a resolution, attaches a PreplayTask for that resolution, and starts a single preload when
 * nothing is loaded yet. The playing index comes from manager.bridge and the items from
 * manager.videoList.
 */
package com.tencent.qcloud.tuiplayer.core.preload;

import com.tencent.qcloud.tuiplayer.core.api.common.TUIConstants;
import com.tencent.qcloud.tuiplayer.core.cache.CacheItem;
import com.tencent.qcloud.tuiplayer.core.tools.TUIPlayerLog;

class PreRenderTask implements Runnable {
    private static final String TAG = "TUIPreRenderManager";

    final PreRenderManager manager;

    PreRenderTask(PreRenderManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        int startIndex = manager.bridge.getCurrentPlayingIndex();
        int playIndex = startIndex;
        int listSize = manager.videoList.size();
        // Stops when the index is negative or at the last item or beyond, so work is done only
        // while at least one item follows the current one.
        if (startIndex < 0 || playIndex >= listSize - 1) {
            TUIPlayerLog.w(TAG,
                    "startPreRender playIndex out range, denied prePlay:" + playIndex);
            return;
        }
        int endCount = startIndex + manager.preRenderCount;
        // Clamps the range to the last index. For example, with size 10, start 8 and
        // preRenderCount 4, the end of 12 becomes 9, so items 8 and 9 are handled.
        if (endCount >= listSize) {
            endCount = listSize - 1;
        }
        TUIPlayerLog.v(TAG, "startPreRender，startIndex" + startIndex + ",endCount:" + endCount);
        for (playIndex = startIndex; playIndex <= endCount; playIndex++) {
            CacheItem item = manager.videoList.get(playIndex);
            long resolution = manager.resolutionPicker.resolveResolution(item);
            item.setPrePlayTask(resolution, new PreplayTask(this, item));
            int itemState = item.getState(resolution);
            // -1: nothing preloaded yet for this resolution
            if (itemState == TUIConstants.TUIPreLoadState.UN_INIT) {
                manager.preloadManager.preloadSingle(item, resolution);
            }
        }
    }
}
