/*
 * Applies each feed edit to two lists in step: the adapter that backs the visible pages and the
 * player manager that holds the play queue. Both receive the same index arguments and, for add and
 * replace, the same list returned by TUIDataUtils. The adapter is always updated first, then the
 * player manager, and then the bridge's playing index is checked. When the edit covered that
 * index, a replay of the current page is posted, clamped to the new size. Reads take models and
 * counts from the adapter and the playing position and model from the bridge and the player
 * manager.
 */
package com.tencent.qcloud.tuiplayer.shortvideo.manager;

import androidx.annotation.Nullable;

import com.tencent.liteav.base.util.LiteavLog;
import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerBridge;
import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerManager;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIVideoSource;
import com.tencent.qcloud.tuiplayer.core.api.tools.TUIDataUtils;
import com.tencent.qcloud.tuiplayer.shortvideo.api.data.TUIShortVideoDataManager;
import com.tencent.qcloud.tuiplayer.shortvideo.list.adapter.ShortVideoAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoDataManagerImpl implements TUIShortVideoDataManager {

    private static final String TAG = "TUIShortVideoDataManagerImpl";

    /**
     * 源数据管理
     */
    private final ShortVideoAdapter adapter;
    /**
     * View播放逻辑管理，VideoModel操作逻辑都需要同步给playerManager
     */
    private final TUIPlayerManager playerManager;
    /**
     * Source of the playing index and target of the posted replay.
     */
    private final TUIPlayerBridge     playerBridge;

    /**
     * Every mutating method uses all three collaborators.
     */
    public ShortVideoDataManagerImpl(ShortVideoAdapter adapter, TUIPlayerManager playerManager, TUIPlayerBridge bridge) {
        this.adapter = adapter;
        this.playerManager = playerManager;
        this.playerBridge = bridge;
    }

    /**
     * 数据变更后，若当前播放位置位于变更区间内，则重新播放当前页
     */
    private void checkIfMakeCurrentPage(int startIndex, int count) {
        // The playing index is read after both lists have changed. For example, with 6 items and
        // index 4 playing, removing (3, 2) leaves 4 items; 4 lies in [3, 5), so it is clamped to 3
        // and page 3 is replayed. An emptied list clamps to 0.
        int currentIndex = playerBridge.getCurrentPlayingIndex();
        if (currentIndex >= startIndex && currentIndex < startIndex + count) {
            int maxCount = adapter.getItemCount();
            if (currentIndex >= maxCount) {
                currentIndex = maxCount - 1;
            }
            currentIndex = currentIndex < 0 ? 0 : currentIndex;
            LiteavLog.i(TAG, "checkIfMakeCurrentPage has replay current page");
            playerBridge.postHandlePlayCurrent(currentIndex);
        }
    }

    @Override
    public void removeData(int index) {
        LiteavLog.i(TAG, "removeData ,index:" + index);
        // update Adapter
        adapter.removeModels(index, 1);
        // Given the same arguments as the adapter, so that positions in both lists keep matching.
        playerManager.removeModels(index, 1);
        checkIfMakeCurrentPage(index, 1);
    }

    @Override
    public void removeRangeData(int startIndex, int count) {
        LiteavLog.i(TAG, "removeRangeData ,index:" + startIndex + ",count:" + count);
        adapter.removeModels(startIndex, count);
        playerManager.removeModels(startIndex, count);
        checkIfMakeCurrentPage(startIndex, count);
    }

    @Override
    public void removeDataByIndex(List<Integer> removeIndexList) {
        LiteavLog.i(TAG, "removeDataByIndex ,removeIndexList:" + removeIndexList);
        adapter.removeModelByIndex(removeIndexList);
        playerManager.removeModelByIndex(removeIndexList);

        // Replays only when the playing index itself was in the list. As on the range paths, the
        // index is clamped to the new size.
        int currentIndex = playerBridge.getCurrentPlayingIndex();
        // The int is boxed to Integer for contains. Removing [1, 3] from 5 items while 3 plays
        // leaves 3 items, so page 2 is replayed.
        if (removeIndexList.contains(currentIndex)) {
            LiteavLog.i(TAG, "checkIfMakeCurrentPage has replay current page");
            playerBridge.postHandlePlayCurrent(Math.max(0, Math.min(currentIndex, adapter.getItemCount() - 1)));
        }
    }

    @Override
    public void addData(TUIVideoSource model, int index) {
        LiteavLog.i(TAG, "addData ,index:" + index);
        List<TUIVideoSource> modelList = new ArrayList<>();
        modelList.add(model);
        // The single model is wrapped in a list so that it goes through the same insert path as a
        // range.
        final List<TUIVideoSource> copyResult = TUIDataUtils.copyModels(modelList);
        adapter.insertModels(copyResult, index);
        playerManager.insertModels(copyResult, index);
        checkIfMakeCurrentPage(index, 1);
    }

    @Override
    public void addRangeData(List<TUIVideoSource> model, int index) {
        LiteavLog.i(TAG, "addRangeData ,startIndex:" + index);
        final List<TUIVideoSource> copyResult = TUIDataUtils.copyModels(model);
        adapter.insertModels(copyResult, index);
        playerManager.insertModels(copyResult, index);
        // The check uses a count of 1, so a replay follows only when the playing index equals the
        // insert start.
        checkIfMakeCurrentPage(index, 1);
    }

    @Override
    public void replaceData(TUIVideoSource model, int index) {
        LiteavLog.i(TAG, "replaceData ,index:" + index);
        // Both lists receive the same object returned by copyModel.
        final TUIVideoSource copyResult = TUIDataUtils.copyModel(model);
        adapter.replaceModel(copyResult, index);
        playerManager.replaceModel(copyResult, index);
        checkIfMakeCurrentPage(index, 1);
    }

    @Override
    public void replaceRangeData(List<TUIVideoSource> model, int startIndex) {
        LiteavLog.i(TAG, "replaceRangeData ,startIndex:" + startIndex);
        final List<TUIVideoSource> copyResult = TUIDataUtils.copyModels(model);
        adapter.replaceRangeModels(copyResult, startIndex);
        playerManager.replaceRangeModel(copyResult, startIndex);
        // The count is the size of the requested list, not the part that fell inside the old list.
        checkIfMakeCurrentPage(startIndex, model.size());
    }

    @Nullable
    @Override
    public TUIVideoSource getDataByPageIndex(int indexInPage) {
        LiteavLog.i(TAG, "getDataByPageIndex ,index:" + indexInPage);
        List<TUIVideoSource> models = adapter.getModels();
        // Returns null for an index at or past the end.
        if (models != null && models.size() > indexInPage) {
            return models.get(indexInPage);
        } else {
            return null;
        }
    }

    @Override
    public int getCurrentDataCount() {
        LiteavLog.i(TAG, "getCurrentDataCount");
        return adapter.getItemCount();
    }

    @Override
    public int getCurrentIndex() {
        LiteavLog.i(TAG, "getCurrentIndex");
        // Comes from the bridge, the same index the replay check reads.
        return playerBridge.getCurrentPlayingIndex();
    }

    @Override
    public TUIVideoSource getCurrentModel() {
        LiteavLog.i(TAG, "getCurrentModel");
        // The player manager's model is cast to TUIVideoSource.
        return (TUIVideoSource) playerManager.getCurrentModel();
    }
}
