/*
 * Callbacks PlaylistManager sends, passing itself, after its list is replaced, shortened, appended
 * to or cleared.
 */
package com.tencent.qcloud.tuiplayer.core.preload;

public interface PlaylistObserver {
    void onListReplaced(PlaylistManager manager);

    void onListRangeChanged(PlaylistManager manager);

    void onListAppended(PlaylistManager manager);

    void onListCleared(PlaylistManager manager);
}
