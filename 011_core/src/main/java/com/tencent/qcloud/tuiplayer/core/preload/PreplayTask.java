/*
 * Pre-plays one list item on the player already held for its source key. It does nothing when no
 * such player exists. PreRenderTask creates one of these per item and chosen resolution.
 */
package com.tencent.qcloud.tuiplayer.core.preload;

import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUIPlayer;
import com.tencent.qcloud.tuiplayer.core.cache.CacheItem;
import com.tencent.qcloud.tuiplayer.core.tools.TUIPlayerLog;

class PreplayTask implements Runnable {
    private static final String TAG = "TUIPreRenderManager";

    final PreRenderTask task;
    final CacheItem item;

    PreplayTask(PreRenderTask task, CacheItem item) {
        this.task = task;
        this.item = item;
    }

    @Override
    public void run() {
        ITUIPlayer player = task.manager.playerManager.peekPlayer(item.getSourceKey());
        if (player != null) {
            TUIPlayerLog.v(TAG, item.getSourceName() + " prePlay");
            // Cached video info is set on the player before prePlay is called; items without it go
            // straight to prePlay.
            if (item.getVideoInfo() != null) {
                TUIPlayerLog.v(TAG, item.getSourceName() + " had videoInfo, set into player");
                player.setPreloadFileInfo(item.getVideoInfo());
            }
            player.prePlay(item.getVideoSource());
        }
    }
}
