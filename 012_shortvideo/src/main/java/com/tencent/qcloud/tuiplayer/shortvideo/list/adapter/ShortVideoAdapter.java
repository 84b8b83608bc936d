package com.tencent.qcloud.tuiplayer.shortvideo.list.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerVodStrategy;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIVideoSource;
import com.tencent.qcloud.tuiplayer.core.api.ui.view.TUIBaseVideoView;
import com.tencent.qcloud.tuiplayer.core.api.ui.view.TUILayerManger;
import com.tencent.qcloud.tuiplayer.core.tools.TUIPlayerLog;
import com.tencent.qcloud.tuiplayer.shortvideo.ui.view.TUIShortVideoItemView;
import com.tencent.qcloud.tuiplayer.shortvideo.ui.view.TUIShortVideoListener;

/**
 * Feed adapter. Each item view is a TUIBaseVideoView. Bound views are cached by position, and a
 * task queued for a position runs once that position is bound, or its view attached again.
 */
public class ShortVideoAdapter extends BaseModelAdapter<TUIVideoSource, ShortVideoAdapter.ShortVideoItemHolder> {

    private static final String TAG = "TUIShortVideoAdapter";

    /**
     * 按位置挂起的任务，该位置onBindViewHolder执行完毕后，从队列里取出执行
     */
    private final SparseArray<Runnable>               pendingRunnables = new SparseArray<>();
    /**
     * 已绑定数据的VideoView缓存
     */
    private final SparseArray<TUIBaseVideoView>       itemViews        = new SparseArray<>();
    private       TUIPlayerVodStrategy                    strategy;
    private       OnItemClickListener                 itemClickListener;
    /**
     * Runs the task once and then drops it. Each position holds at most one task, because
     * putPendingRunnable replaces any earlier one.
     */
    private void runPendingRunnable(int position) {
        Runnable runnable = pendingRunnables.get(position);
        if (runnable != null) {
            runnable.run();
            pendingRunnables.remove(position);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(TUIVideoSource model, int position);
    }

    public static class ShortVideoItemHolder extends BaseViewHolder {

        static View createItemView(ViewGroup parent, int viewType, TUIShortVideoListener listener,
                                   TUIPlayerVodStrategy strategy) {
            TUIPlayerLog.v(TAG, "start createShortVideoItemView, viewType:" + viewType);

            TUIBaseVideoView videoView = new TUIShortVideoItemView(parent.getContext());
            // Each holder gets its own layer manager, bound to the new view before the display
            // view is created. The listener can then add layers for this viewType.
            TUILayerManger layerManager = new TUILayerManger(parent.getContext(), strategy);
            layerManager.bindVideoView(videoView);
            videoView.createDisplayView();
            if (listener != null) {
                listener.onCreateItemLayer(layerManager, viewType);
            }
            return videoView;
        }

        public ShortVideoItemHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    ShortVideoItemHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShortVideoItemHolder(ShortVideoItemHolder.createItemView(parent, viewType, listener, strategy));
    }

    @Override
    public int getItemViewType(int position) {
        TUIVideoSource model = models.get(position);
        int viewType = super.getItemViewType(position);
        // A negative extViewType falls back to the base type, 1.
        return (model != null && model.extViewType >= 0)
                ? model.extViewType : viewType;
    }

    public void setVideoStrategy(TUIPlayerVodStrategy strategy) {
        this.strategy = strategy;
    }

    @Override
    void bindViewHolder(@NonNull ShortVideoItemHolder holder, TUIVideoSource model, int position) {

        // The adapter position at bind time is captured for the cache and the pending task. The
        // click handler reads the position the item holds when clicked.
        final int oldPosition = holder.getAdapterPosition();

        TUIBaseVideoView videoView = (TUIBaseVideoView) holder.itemView;
        videoView.bindVideoModel(model);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                    TUIVideoSource videoSource = models.get(position);
                    itemClickListener.onItemClick(videoSource, position);
                }
            }
        });
        // Cached under the same position the pending task is keyed by, so the task can look up
        // this view when it runs.
        itemViews.put(oldPosition, videoView);

        runPendingRunnable(oldPosition);
    }

    /**
     * A view put back from the pager's view cache is attached without a new bind, maybe at a position
     * shifted since: it is cached under its position now and that position's task runs here.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull ShortVideoItemHolder holder) {
        super.onViewAttachedToWindow(holder);
        itemViews.put(holder.getAdapterPosition(), (TUIBaseVideoView) holder.itemView);
        runPendingRunnable(holder.getAdapterPosition());
    }

    @Override
    public void onViewRecycled(@NonNull ShortVideoItemHolder holder) {
        super.onViewRecycled(holder);
        TUIBaseVideoView videoView = (TUIBaseVideoView) holder.itemView;
        videoView.onViewRecycled();
        // Removes the holder's view wherever it is cached: a removed or shifted holder's position
        // at recycle time is no longer the one it was cached under.
        int index;
        while ((index = itemViews.indexOfValue(videoView)) >= 0) {
            itemViews.removeAt(index);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Drops cached views on detach. Pending tasks are kept until clearPendingRunnables is
        // called.
        itemViews.clear();
    }

    public TUIBaseVideoView getItemView(int position) {
        return itemViews.get(position);
    }

    public void putPendingRunnable(int position, Runnable task) {
        pendingRunnables.put(position, task);
    }

    public void clearPendingRunnables() {
        pendingRunnables.clear();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }
}
