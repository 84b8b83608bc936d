/*
 * Keeps an ordered, synchronized list of player models and tells registered observers when the
 * list is replaced, appended to, shortened or cleared. replaceAll clears first, so observers get
 * onListCleared before onListReplaced. Single-item replacement, range replacement and index-based
 * removal change the list without any observer callback.
 */
package com.tencent.qcloud.tuiplayer.core.preload;

import android.text.TextUtils;

import com.tencent.qcloud.tuiplayer.core.model.PlayerModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaylistManager {

    private final List<PlayerModel>     items     =
            Collections.synchronizedList(new ArrayList<PlayerModel>());
    /**
     * Plain list, unlike items; addObserver keeps duplicates out by equals.
     */
    private final List<PlaylistObserver> observers = new ArrayList<>();

    public void replaceAll(List<PlayerModel> newList) {
        // Clearing notifies onListCleared, then adding the new items notifies onListReplaced.
        clear();
        items.addAll(newList);

        for (PlaylistObserver observer : observers) {
            observer.onListReplaced(this);
        }
    }

    public void insertAll(List<PlayerModel> newList, int startIndex) {
        // A startIndex equal to the size appends at the end; a larger index is ignored with no
        // callback.
        if (startIndex > items.size()) {
            return;
        }
        items.addAll(startIndex, newList);

        for (PlaylistObserver observer : observers) {
            observer.onListAppended(this);
        }
    }

    public void removeRange(int pos, int length) {
        // A range running past the end is clamped, as in the feed's list. Example: size 5, pos 3,
        // length 3 removes 2.
        if (pos >= items.size()) {
            return;
        }
        length = Math.min(length, items.size() - pos);
        items.subList(pos, pos + length).clear();

        for (PlaylistObserver observer : observers) {
            observer.onListRangeChanged(this);
        }
    }

    /**
     * An index at or past the end does nothing; observers are not notified either way.
     */
    public void setItem(PlayerModel newModel, int index) {
        if (index >= items.size()) {
            return;
        }
        items.remove(index);
        items.add(index, newModel);
    }

    public void replaceRange(List<PlayerModel> newList, int startIndex) {
        int size = items.size();
        if (startIndex >= size) {
            return;
        }
        // Removes as many existing items as the new list holds, clamped at the end, then inserts
        // the whole new list. Example: size 5, start 3, three new items removes 2 and inserts 3,
        // giving size 6.
        int endIndex = startIndex + newList.size();
        if (endIndex > size) {
            endIndex = size;
        }
        items.subList(startIndex, endIndex).clear();
        items.addAll(startIndex, newList);
    }

    public void removeByIndices(final List<Integer> indices) {
        // Indices are checked against the size at entry; null, negative, out-of-range and repeated
        // entries, plus null items, are skipped.
        final int size = items.size();
        List<PlayerModel> removeItems = new ArrayList<>();
        for (int i = 0; i < indices.size(); i++) {
            Integer index = indices.get(i);
            if (index == null || index < 0 || index >= size) {
                continue;
            }
            PlayerModel model = items.get(index);
            if (model == null || removeItems.contains(model)) {
                continue;
            }
            removeItems.add(model);
        }
        // removeAll drops every element equal to a collected one, so an equal model at an index
        // not listed goes too; no observer is called.
        items.removeAll(removeItems);
    }

    public void appendAll(List<PlayerModel> list) {
        items.addAll(list);

        for (PlaylistObserver observer : observers) {
            observer.onListAppended(this);
        }
    }

    public void clear() {
        items.clear();

        for (PlaylistObserver observer : observers) {
            observer.onListCleared(this);
        }
    }

    public int size() {
        return items.size();
    }

    public PlayerModel getItem(int index) {
        // Returns null past the end instead of throwing.
        return index >= items.size() ? null : items.get(index);
    }

    public void addObserver(PlaylistObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public PlayerModel findByFileId(String fileId) {
        // Scans from the end, so the last model whose player id equals the argument wins;
        // TextUtils.equals treats two nulls as equal.
        for (int i = size() - 1; i >= 0; i--) {
            PlayerModel model = getItem(i);
            if (TextUtils.equals(model.getPlayerId(), fileId)) {
                return model;
            }
        }
        return null;
    }
}
