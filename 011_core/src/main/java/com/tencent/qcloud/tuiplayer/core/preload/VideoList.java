/*
 * Holds the ordered CacheItem list and tells registered observers about bulk changes. replaceAll,
 * insertAll, removeRange, appendAll and clear notify observers, while setItem, replaceRange and
 * removeAtIndices change the list without notifying. Items sit in a synchronized list, and
 * observers sit in a plain ArrayList.
 */
package com.tencent.qcloud.tuiplayer.core.preload;

import android.text.TextUtils;

import com.tencent.qcloud.tuiplayer.core.cache.CacheItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoList {
    private final List<CacheItem> items;
    private final List<VideoListObserver> observers;

    public VideoList() {
        items = Collections.synchronizedList(new ArrayList<>());
        observers = new ArrayList<>();
    }

    public void replaceAll(List<CacheItem> list) {
        // Because this goes through clear(), observers get onItemsCleared first and then
        // onItemsReplaced.
        clear();
        items.addAll(list);
        for (VideoListObserver responder : observers) {
            responder.onItemsReplaced(this);
        }
    }

    public void insertAll(List<CacheItem> srcList, int start) {
        // Inserts only before an existing index, so an empty list or a start equal to size()
        // ignores the call; appendAll adds at the end.
        if (start <= items.size() - 1) {
            items.addAll(start, srcList);
            for (VideoListObserver responder : observers) {
                responder.onItemsInserted(this);
            }
        }
    }

    public void removeRange(int position, int count) {
        int end = position + count;
        // Both bounds must stay below size(). With size 5, position 1 and count 3 remove indices 1
        // to 3, while count 4 (end 5) is ignored.
        if (position <= items.size() - 1 && end <= items.size() - 1) {
            items.subList(position, end).clear();
            for (VideoListObserver responder : observers) {
                responder.onItemsRemoved(this);
            }
        }
    }

    public void setItem(CacheItem item, int index) {
        if (index < items.size()) {
            items.remove(index);
            items.add(index, item);
        }
    }

    public void replaceRange(List<CacheItem> src, int start) {
        int listCount = items.size();
        if (start < listCount) {
            // The removed span is clipped to the list end, but all of src is inserted. With size
            // 5, start 3 and a src of 4, indices 3 and 4 go and four items come in, giving size 7.
            int end = start + src.size() > listCount ? listCount : start + src.size();
            items.subList(start, end).clear();
            items.addAll(start, src);
        }
    }

    public void removeAtIndices(List<Integer> indices) {
        int size = size();
        // Items are collected before removal so earlier removals cannot shift later indices; null,
        // out-of-range and repeated indices are skipped.
        List<CacheItem> removes = new ArrayList<>();
        for (int i = 0; i < indices.size(); i++) {
            Integer idx = indices.get(i);

            if (idx != null && idx >= 0 && idx < size) {
                CacheItem item = items.get(idx);
                if (item != null && !removes.contains(item)) {
                    removes.add(item);
                }
            }
        }
        items.removeAll(removes);
    }

    public void appendAll(List<CacheItem> list) {
        items.addAll(list);
        for (VideoListObserver responder : observers) {
            responder.onItemsInserted(this);
        }
    }

    public void clear() {
        items.clear();
        for (VideoListObserver responder : observers) {
            responder.onItemsCleared(this);
        }
    }

    public int size() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public CacheItem get(int position) {
        return items.get(position);
    }

    public void addObserver(VideoListObserver responder) {
        if (!observers.contains(responder)) {
            observers.add(responder);
        }
    }

    public CacheItem findBySource(String source) {
        int count = size();
        CacheItem mediaItem = null;
        // Scans from the end, so with duplicate keys the last matching item is returned.
        for (int i = count - 1; i >= 0; i--) {
            mediaItem = get(i);
            if (TextUtils.equals(mediaItem.getSourceKey(), source)) {
                return mediaItem;
            }
        }
        return null;
    }
}
