/*
 * Host hooks: read the scroll state and playing index, signal the end of the current play, and
 * request playing the current item with a retry count.
 */
package com.tencent.qcloud.tuiplayer.core.api;

public interface TUIPlayerBridge {

    /**
     * 获取当前images的滚动状态
     */
    int getCurrentScrollState();

    /**
     * 获取当前播放的index
     */
    int getCurrentPlayingIndex();

    /**
     * 当前播放结束
     */
    void onCurrentPlayEnd();

    /**
     * 处理播放current
     */
    void postHandlePlayCurrent(int retry);
}
