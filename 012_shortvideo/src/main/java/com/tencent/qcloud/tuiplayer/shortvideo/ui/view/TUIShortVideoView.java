package com.tencent.qcloud.tuiplayer.shortvideo.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerBridge;
import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerManager;
import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerVodStrategy;
import com.tencent.qcloud.tuiplayer.core.api.common.TUIConstants;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIVideoSource;
import com.tencent.qcloud.tuiplayer.core.api.tools.TUIDataUtils;
import com.tencent.qcloud.tuiplayer.core.api.ui.view.ITUIVideoView;
import com.tencent.qcloud.tuiplayer.core.api.ui.view.TUIBaseVideoView;
import com.tencent.qcloud.tuiplayer.shortvideo.api.data.TUIShortVideoDataManager;
import com.tencent.qcloud.tuiplayer.shortvideo.common.TUIVideoConst;
import com.tencent.qcloud.tuiplayer.shortvideo.common.annoation.ShortPlayMode;
import com.tencent.qcloud.tuiplayer.shortvideo.list.adapter.ShortVideoAdapter;
import com.tencent.qcloud.tuiplayer.shortvideo.manager.ShortVideoDataManagerImpl;
import com.tencent.qcloud.tuiplayer.shortvideo.pager.ViewPagerHelper;

import java.util.List;

/**
 * The short-video feed: a vertical ViewPager2 with one TUIShortVideoItemView page per source and one
 * TUIPlayerManager. The selected page is the current one: its view is bound and started and the next
 * page's view is handed to the pre-render.
 */
public class TUIShortVideoView extends FrameLayout implements TUIPlayerBridge {

    private final ViewPager2                pager;
    private final ViewPagerHelper           pagerHelper;
    private final ShortVideoAdapter         adapter = new ShortVideoAdapter();
    private final TUIPlayerManager          playerManager;
    private final ShortVideoDataManagerImpl dataManager;
    private final Handler                   mainHandler  = new Handler(Looper.getMainLooper());
    private       TUIShortVideoListener     listener;
    /**
     * -1 until the pager first selects a page; setModels reads it to tell the first list from a
     * later one.
     */
    private       int                       currentIndex = -1;
    private       int                       scrollState  = TUIConstants.TUIScrollState.IDLE;
    /**
     * Until setPlayMode is called, the current video loops and the feed never moves on by itself.
     */
    private       int                       playMode     = TUIVideoConst.ListPlayMode.MODE_ONE_LOOP;

    private interface PageTask {
        void run(TUIBaseVideoView view);
    }

    public TUIShortVideoView(@NonNull Context context) {
        super(context);
        pager = new ViewPager2(context);
        pager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        // The next page is laid out beside the current one, so its view is there to pre-render on.
        pager.setOffscreenPageLimit(1);
        pagerHelper = new ViewPagerHelper(pager);
        // A default strategy is in place until setVodStrategy replaces it.
        adapter.setVideoStrategy(new TUIPlayerVodStrategy.Builder().build());
        pager.setAdapter(adapter);
        // This view is the bridge: the manager reads the scroll state and playing index from it,
        // and reports a video's end to it.
        playerManager = new TUIPlayerManager(context, this);
        dataManager = new ShortVideoDataManagerImpl(adapter, playerManager, this);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                playAt(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // ViewPager2 counts its states from 0, TUIScrollState from 1.
                scrollState = state + 1;
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setListener(TUIShortVideoListener listener) {
        this.listener = listener;
        adapter.setListener(listener);
        // listener must not be null. Each call adds one more net listener, and earlier ones keep
        // reporting to the listener they were given.
        playerManager.addNetListener((source, bundle) -> listener.onNetStatus((TUIVideoSource) source, bundle));
    }

    public void setVodStrategy(TUIPlayerVodStrategy strategy) {
        adapter.setVideoStrategy(strategy);
        playerManager.updateVodStrategy(strategy);
    }

    public void setPlayMode(@ShortPlayMode int playMode) {
        this.playMode = playMode;
    }

    /**
     * The adapter and the player manager get the same copies: the player keys are made from them.
     */
    public void setModels(List<TUIVideoSource> models) {
        List<TUIVideoSource> copies = TUIDataUtils.copyModels(models);
        adapter.setItems(copies);
        playerManager.setModels(copies);
        // The pager selects the first page of its first items by itself; a new list replays from it.
        if (currentIndex >= 0) {
            // Goes through postHandlePlayCurrent, so page 0 is replayed even when the pager is
            // already on it.
            postHandlePlayCurrent(0);
        }
    }

    public void appendModels(List<TUIVideoSource> models) {
        List<TUIVideoSource> copies = TUIDataUtils.copyModels(models);
        adapter.appendModels(copies);
        playerManager.appendModels(copies);
    }

    public TUIShortVideoDataManager getDataManager() {
        return dataManager;
    }

    public void release() {
        // Cleared first, so no bind that is still waiting runs on the released players.
        adapter.clearPendingRunnables();
        playerManager.releasePlayers();
        RecyclerView recyclerView = pagerHelper.getRecyclerView();
        // Every child of the pager must be an ITUIVideoView, or the cast throws.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            ((ITUIVideoView) recyclerView.getChildAt(i)).onViewDestroyed();
        }
    }

    private void playAt(final int index) {
        // Set before any task can run, so the check inside the task always compares against the
        // latest selection.
        currentIndex = index;
        onPageView(index, view -> {
            // A page bound later than another page was selected is not played.
            if (index != currentIndex) {
                return;
            }
            playerManager.bindVideoView(view);
            if (view.getController() != null) {
                // Under list play the player must end, so that the feed can move on.
                view.getController().setLoop(playMode == TUIVideoConst.ListPlayMode.MODE_ONE_LOOP);
            }
            // Runs after the loop flag is set, so the first play already follows the play mode.
            playerManager.startCurrent();
        });
        // The last page has no next page to pre-render.
        if (index + 1 < adapter.getItemCount()) {
            onPageView(index + 1, playerManager::preRenderOnView);
        }
        if (listener != null) {
            // Reported at once, even when the page's view is bound later.
            listener.onPageChanged(index, dataManager.getDataByPageIndex(index));
        }
    }

    /**
     * Runs the task on the page's view at once when that view shows the page's source, else when the
     * adapter binds the page.
     */
    private void onPageView(final int index, final PageTask task) {
        RecyclerView.ViewHolder holder = pagerHelper.getRecyclerView().findViewHolderForAdapterPosition(index);
        View view = holder == null ? null : holder.itemView;
        if (view instanceof TUIBaseVideoView
                && ((TUIBaseVideoView) view).getVideoModel() == adapter.getModels().get(index)) {
            task.run((TUIBaseVideoView) view);
        } else {
            adapter.putPendingRunnable(index, () -> task.run(adapter.getItemView(index)));
        }
    }

    @Override
    public int getCurrentScrollState() {
        // 1-based, as TUIScrollState counts.
        return scrollState;
    }

    @Override
    public int getCurrentPlayingIndex() {
        return currentIndex;
    }

    @Override
    public void onCurrentPlayEnd() {
        int count = adapter.getItemCount();
        // Only list loop moves on; the index wraps, so with 5 items the end of page 4 goes to page
        // 0.
        if (playMode == TUIVideoConst.ListPlayMode.MODE_LIST_LOOP && count > 0) {
            pagerHelper.scrollToPage((currentIndex + 1) % count);
        }
    }

    @Override
    public void postHandlePlayCurrent(final int index) {
        // Posted to the main thread, so it runs after the adapter has taken in the new items.
        mainHandler.post(() -> {
            int count = adapter.getItemCount();
            if (count == 0) {
                return;
            }
            // Clamped to a valid page: with 5 items, 7 gives 4 and -2 gives 0.
            int target = Math.max(0, Math.min(index, count - 1));
            // ViewPager2 sends no selection event for the page it is already on, so that case
            // calls playAt directly.
            if (target != pager.getCurrentItem()) {
                // false: jump without a smooth scroll.
                pager.setCurrentItem(target, false);
            } else {
                playAt(target);
            }
        });
    }
}
