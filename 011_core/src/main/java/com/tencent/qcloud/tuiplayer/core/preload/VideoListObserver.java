/*
 * Callbacks that VideoList invokes on each observer after a bulk change, passing itself.
 */
package com.tencent.qcloud.tuiplayer.core.preload;

public interface VideoListObserver {
    void onItemsInserted(VideoList videoQueue);

    void onItemsCleared(VideoList videoQueue);

    void onItemsReplaced(VideoList videoQueue);

    void onItemsRemoved(VideoList videoQueue);
}
