package com.tencent.qcloud.tuiplayer.shortvideo.api.data;

import androidx.annotation.Nullable;

import com.tencent.qcloud.tuiplayer.core.api.model.TUIVideoSource;

import java.util.List;

/**
 * Edits and queries the short video feed by list position. Indexes refer to the list as it stands
 * when the call is made. How out-of-range indexes are handled is left to the implementation.
 */
public interface TUIShortVideoDataManager {

    /**
     * 删除某一项数据
     *
     * @param index 数据索引
     */
    void removeData(int index);

    /**
     * 删除区间的数据
     *
     * @param startIndex 数据起始索引
     * @param count      删除数据数量
     */
    void removeRangeData(int startIndex, int count);


    /**
     * 删除数据列表中指定索引的数据
     */
    void removeDataByIndex(List<Integer> removeIndexList);

    /**
     * 添加数据
     *
     * @param model 待添加数据
     * @param index 数据索引
     */
    void addData(TUIVideoSource model, int index);

    /**
     * 添加数据
     *
     * @param model      添加的数据
     * @param startIndex 插入数据起始索引
     */
    void addRangeData(List<TUIVideoSource> model, int startIndex);

    /**
     * 替换数据
     *
     * @param model 待替换数据
     * @param index 数据索引
     */
    void replaceData(TUIVideoSource model, int index);

    /**
     * 替换数据
     *
     * @param model      替换的数据
     * @param startIndex 替换数据起始索引
     */
    void replaceRangeData(List<TUIVideoSource> model, int startIndex);

    /**
     * 获取页面数据
     *
     * @param indexInPage 数据索引
     */
    @Nullable
    TUIVideoSource getDataByPageIndex(int indexInPage);

    /**
     * 获取当前播放数据总数
     */
    int getCurrentDataCount();

    /**
     * 获取当前播放数据索引
     */
    int getCurrentIndex();

    /**
     * 获取当前媒资数据
     */
    TUIVideoSource getCurrentModel();
}
