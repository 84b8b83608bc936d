/*
 * Public facade for a list-driven player: it creates its own TUIPlayerManagerImpl from the context
 * and host bridge, then forwards every call to it. Data-source methods edit the play list, the
 * strategy methods update vod and live settings, and the current-item methods act on whichever
 * source is current. The int results are the impl's return codes, passed through unchanged, and
 * releasePlayers hands over to the impl's release.
 */
package com.tencent.qcloud.tuiplayer.core.api;

import android.content.Context;

import com.tencent.qcloud.tuiplayer.core.api.model.TUIPlaySource;
import com.tencent.qcloud.tuiplayer.core.api.ui.view.ITUIVideoView;
import com.tencent.qcloud.tuiplayer.core.api.ui.view.TUIBaseVideoView;
import com.tencent.qcloud.tuiplayer.core.impl.TUIPlayerManagerImpl;
import com.tencent.qcloud.tuiplayer.core.player.NetStatusDispatcher;

import java.util.List;

public class TUIPlayerManager {

    /**
     * Each manager builds its own instance in the constructor; nothing here returns it to callers.
     */
    private final TUIPlayerManagerImpl impl;

    public TUIPlayerManager(Context context, TUIPlayerBridge bridge) {
        this.impl = new TUIPlayerManagerImpl(context, bridge);
    }

    /**
     * Hands out the impl's dispatcher directly, alongside the listener add and remove methods
     * below.
     */
    public NetStatusDispatcher getNetStatusHolder() {
        return impl.getNetStatusHolder();
    }


    /**
     * 修改点播策略属性
     *
     * @param vodStrategy 点播策略属性
     */
    public void updateVodStrategy(TUIPlayerVodStrategy vodStrategy) {
        impl.updateVodStrategy(vodStrategy);
    }

    /**
     * 修改直播策略属性
     *
     * @param liveStrategy 直播策略属性
     */
    public void updateLiveStrategy(TUIPlayerLiveStrategy liveStrategy) {
        impl.updateLiveStrategy(liveStrategy);
    }

    /**
     * 新增网络状态监听
     *
     */
    public void addNetListener(NetStatusListener listener) {
        impl.addNetListener(listener);
    }

    /**
     * 移除网络状态监听
     *
     */
    public void removeNetListener(NetStatusListener listener) {
        impl.removeNetListener(listener);
    }

    /**
     * 设置数据源
     *
     * @param list 播放数据列表
     */
    public int setModels(List<? extends TUIPlaySource> list) {
        return impl.setModels(list);
    }

    /**
     * 添加数据源
     *
     * @param list 播放数据
     */
    public int appendModels(List<? extends TUIPlaySource> list) {
        return impl.appendModels(list);
    }

    /**
     * 插入新数据源
     *
     * @param list     要插入的数据
     * @param curIndex 当前的索引
     */
    public int insertModels(List<? extends TUIPlaySource> list, int curIndex) {
        // curIndex is forwarded unchanged; how it positions the inserted list is decided by the
        // impl.
        return impl.insertModels(list, curIndex);
    }

    /**
     * 删除数据源
     *
     * @param index 起始点
     * @param size  偏移
     */
    public int removeModels(int index, int size) {
        // Removes by a start index and a count, unlike removeModelByIndex, which takes a list of
        // single positions.
        return impl.removeModels(index, size);
    }

    /**
     * 删除数据源
     *
     * @param indexList index列表
     */
    public int removeModelByIndex(List<Integer> indexList) {
        return impl.removeModelByIndex(indexList);
    }

    /**
     * 替换源
     *
     * @param data  预替换目标
     * @param index 预替换位置
     */
    public int replaceModel(TUIPlaySource data, int index) {
        // Forwards to replaceData, while replaceRangeModel forwards to replaceRangeModels starting
        // at index.
        return impl.replaceData(data, index);
    }

    /**
     * 替换源
     *
     * @param data  要替换的列表
     * @param index 开始替换的index
     */
    public int replaceRangeModel(List<? extends TUIPlaySource> data, int index) {
        return impl.replaceRangeModels(data, index);
    }

    /**
     * 切换分辨率
     */
    public boolean switchResolution(long resolution, int index) {
        // resolution is a long, like the preferred resolution in the VOD strategy.
        return impl.switchResolution(resolution, index);
    }

    public void bindVideoView(ITUIVideoView videoView) {
        impl.bindVideoView(videoView);
    }

    public void preRenderOnView(TUIBaseVideoView view) {
        impl.preRenderOnView(view);
    }

    /**
     * 播放当前
     */
    public int startCurrent() {
        return impl.startCurrent();
    }

    public TUIPlaySource getCurrentModel() {
        return impl.getCurrentModel();
    }

    public int pauseCurrent() {
        return impl.pauseCurrent();
    }

    public boolean isCurrentPlaying() {
        return impl.isCurrentPlaying();
    }

    public int resumeCurrent() {
        return impl.resumeCurrent();
    }

    /**
     * Acts on the current item through the impl, while TUIPlayerController.togglePlay acts on one
     * controller's delegate.
     */
    public void togglePlay() {
        impl.togglePlay();
    }

    public void pausePreload() {
        impl.pausePreload();
    }

    /**
     * 恢复预下载和预加载
     */
    public void resumePreload() {
        impl.resumePreload();
    }

    public void releasePlayers() {
        // Delegates to the impl's release method under a different public name.
        impl.release();
    }
}
