/*
 * Keeps a list of models behind a RecyclerView and keeps the list and the view's notifications in
 * step. Each mutating method changes the list under one lock and then sends the notify call that
 * matches the change, so the positions the view holds match the list. Subclasses supply holder
 * creation and binding through two hooks, and onBindViewHolder hands each model and its position
 * to bindViewHolder. A start index past the end is logged and ignored rather than applied.
 */
package com.tencent.qcloud.tuiplayer.shortvideo.list.adapter;

import android.annotation.SuppressLint;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.liteav.base.util.LiteavLog;
import com.tencent.qcloud.tuiplayer.shortvideo.ui.view.TUIShortVideoListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseModelAdapter<T, U extends BaseViewHolder> extends RecyclerView.Adapter<U> {

    private static final String TAG = "TUIBaseAdapter";

    /**
     * Package-private so that subclasses in this package read models by position directly; it is
     * the same list that getModels hands out.
     */
    List<T> models = new ArrayList<>();

    /**
     * Every mutating method below holds this lock across both the list change and its notify call.
     */
    private final Object lock = new Object();

    /**
     * Set through setListener and read by subclasses when they build item views.
     */
    protected TUIShortVideoListener listener;

    @Override
    @NonNull
    public final U onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Final, so subclasses change creation only through createItemHolder.
        return createItemHolder(parent, viewType);
    }

    public void onBindViewHolder(@NonNull U holder, int position) {
        bindViewHolder(holder, models.get(position), position);
    }

    /**
     * Replaces the whole list and redraws everything; addAll throws on a null items list.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List<T> items) {
        synchronized (lock) {
            models.clear();
            models.addAll(items);
            notifyDataSetChanged();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void appendModels(List<T> items) {
        synchronized (lock) {
            if (items != null) {
                // The old size is the first new position: with 3 items and 2 appended, this
                // notifies (3, 2).
                int positionStart = getItemCount();
                int itemCount = items.size();
                models.addAll(items);
                if (positionStart > 0) {
                    notifyItemRangeInserted(positionStart, itemCount);
                } else {
                    // positionStart == 0，即之前数据列表为空，追加数据刷新列表
                    notifyDataSetChanged();
                }
            }
        }
    }


    public void insertModels(List<T> items, int startIndex) {
        synchronized (lock) {
            // An index past the end is rejected; the end itself appends, as in the player's list.
            if (items == null || startIndex > getItemCount()) {
                LiteavLog.e(TAG, "insertModels startIndex out of range or models is null");
                return;
            }
            // With 4 items, startIndex 4 appends and startIndex 5 is rejected.
            final int count = items.size();
            models.addAll(startIndex, items);
            notifyItemRangeInserted(startIndex, count);
        }
    }

    public void removeModels(int startPosition, int count) {
        synchronized (lock) {
            // The end is clamped to the size: with 5 items, removeModels(3, 4) clears positions 3
            // and 4 and notifies (3, 2). A start at or past the size changes nothing.
            int endPosition = startPosition + count;
            int itemCount = getItemCount();
            if (endPosition > itemCount) {
                endPosition = itemCount;
            }
            if (startPosition < itemCount) {
                models.subList(startPosition, endPosition).clear();
                notifyItemRangeRemoved(startPosition, endPosition - startPosition);
            } else {
                LiteavLog.e(TAG, "removeModels startIndex out of range");
            }
        }
    }

    public void removeModelByIndex(List<Integer> removeIndexList) {
        synchronized (lock) {
            // The size is read once, before anything is removed, so every index is checked against
            // the old list.
            int itemCount = getItemCount();
            List<Object> removeList = new ArrayList<>();
            List<Integer> removedIndexes = new ArrayList<>();
            for (int i = 0; i < removeIndexList.size(); i++) {
                Integer position = removeIndexList.get(i);
                // Null, negative and out-of-range positions are skipped, and so is a second
                // position whose model equals one already collected.
                if (position != null && position >= 0 && position < itemCount) {
                    Object model = models.get(position);
                    if (model != null && !removeList.contains(model)) {
                        removeList.add(model);
                        removedIndexes.add(position);
                    }
                }
            }
            models.removeAll(removeList);
            // Notified from the last position down, so that no removal shifts a position still to come.
            Collections.sort(removedIndexes, Collections.reverseOrder());
            for (Integer index : removedIndexes) {
                notifyItemRemoved(index);
            }
        }
    }

    public void replaceModel(T model, int position) {
        synchronized (lock) {
            // Removing and then adding at the same position keeps the size unchanged, so only that
            // one position is rebound.
            if (position < getItemCount()) {
                models.remove(position);
                models.add(position, model);
                notifyItemChanged(position);
            } else {
                LiteavLog.e(TAG, "replaceData index out of range");
            }
        }
    }

    public void replaceRangeModels(List<T> items, int startPosition) {
        synchronized (lock) {
            int oldCount = getItemCount();
            int count = items.size();
            int endPosition = startPosition + count;
            // Only the overlap with the old list is cleared, and all new items are inserted. With
            // 5 items, replacing from index 3 with 4 items clears 2 items and leaves 7, then
            // notifies (3, 2) as changed and (5, 2) as inserted.
            if (startPosition < oldCount) {
                if (endPosition > oldCount) {
                    endPosition = oldCount;
                }
                models.subList(startPosition, endPosition).clear();
                models.addAll(startPosition, items);
                notifyItemRangeChanged(startPosition, endPosition - startPosition);
                notifyItemRangeInserted(endPosition, count - (endPosition - startPosition));
            } else {
                LiteavLog.e(TAG, "replaceRangeData startIndex out of range");
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every item gets the single view type 1 unless a subclass overrides this.
        return 1;
    }

    public void setListener(TUIShortVideoListener listener) {
        this.listener = listener;
    }

    /**
     * Hook called from onCreateViewHolder to build the holder and its view.
     */
    abstract U createItemHolder(@NonNull ViewGroup parent, int viewType);

    /**
     * Hook called from onBindViewHolder with the model at that position.
     */
    abstract void bindViewHolder(@NonNull U holder, T model, int position);

    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it skip both the lock
     * and the notifications.
     */
    public List<T> getModels() {
        return models;
    }
}
