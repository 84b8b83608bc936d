package com.tencent.qcloud.tuiplayer.shortvideo.ui.view;

import android.os.Bundle;

import com.tencent.qcloud.tuiplayer.core.api.model.TUIVideoSource;
import com.tencent.qcloud.tuiplayer.core.api.ui.view.TUILayerManger;

/**
 * Callbacks from the short video list for item layers, page changes and network status.
 */
public interface TUIShortVideoListener {

    /**
     * Item浮层创建回调
     *
     * @param layerManger 层级管理器
     * @param position    item position
     */
    void onCreateItemLayer(TUILayerManger layerManger, int position);

    /**
     * Item切换回调
     *
     * @param index     item index
     * @param videoInfo 视频资源
     */
    void onPageChanged(int index, TUIVideoSource videoInfo);

    /**
     * 网络状态回调通知
     *
     * @param videoSource 视频资源
     * @param bundle      网络状态
     */
    void onNetStatus(TUIVideoSource videoSource, Bundle bundle);

}
