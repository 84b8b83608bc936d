/*
 * Maps string keys to players in least-recently-acquired order, up to a capacity, and keeps
 * released players in an idle queue for reuse. A single lock guards the map and the queue in the
 * lookup, acquire, release and clear paths. When a new key arrives at a full pool, the oldest
 * entry's player is passed to the factory's recyclePlayer and then reassigned to the new key
 * instead of being replaced.
 */
package com.tencent.qcloud.tuiplayer.core.engine.pool;

import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUIBasePlayer;
import com.tencent.qcloud.tuiplayer.core.tools.TUIPlayerLog;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class PlayerPool<T extends ITUIBasePlayer> {
    /**
     * Holds players released by key. obtainPlayer takes from here before asking the factory for a
     * new player.
     */
    private final Queue<T> idlePlayers;
    /**
     * Insertion order is recency order: the first entry is the least recently acquired key.
     */
    private final Map<String, T> playersByKey;
    private final PlayerFactory<T> factory;
    private final Object lock = new Object();
    private int capacity;

    public PlayerPool(PlayerFactory<T> factory, int capacity) {
        this.factory = factory;
        this.capacity = capacity;
        this.idlePlayers = new LinkedList<>();
        this.playersByKey = new LinkedHashMap<>();
    }

    /**
     * Reuses an idle player if one exists and ignores playerKey in that case; only a freshly
     * created player receives the key.
     */
    private T obtainPlayer(String playerKey) {
        if (!idlePlayers.isEmpty()) {
            return idlePlayers.poll();
        } else {
            return factory.createPlayer(playerKey);
        }
    }

    /**
     * Lowering the capacity evicts nothing at once. Acquiring a new key at a full pool swaps one
     * entry for another, so the map only shrinks through releasePlayer or stopAndClear.
     */
    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    /**
     * 获取player但是不会修改当前map中的sort顺序
     *
     * @param key 播放器key
     * @return 播放器
     */
    public T peekPlayer(String key) {
        T object;
        synchronized (lock) {
            object = playersByKey.get(key);
        }
        return object;
    }

    public T acquirePlayer(String playerKey) {
        synchronized (lock) {
            TUIPlayerLog.e("TUIPlayerPool", "start acquire obj, key:" + playerKey);

            if (playerKey == null) {
                TUIPlayerLog.e("TUIPlayerPool", "player key is empty, please check obj");
                return null;
            }

            T t = playersByKey.get(playerKey);
            if (t == null) {
                // Example with capacity 2: acquiring A, then B, then A again gives the order B, A.
                // Acquiring C then evicts B, recycles B's player through the factory and reuses
                // that same object under C, leaving A, C.
                if (playersByKey.size() >= capacity) {
                    //池子已经满载，将老的删掉
                    Iterator<Map.Entry<String, T>> iterator = playersByKey.entrySet().iterator();
                    Map.Entry<String, T> oldPlayerEntry = iterator.next();
                    if (oldPlayerEntry != null) {
                        T oldPlayer = oldPlayerEntry.getValue();
                        if (oldPlayer != null) {
                            factory.recyclePlayer(oldPlayer);
                        } else {
                            TUIPlayerLog.w("TUIPlayerPool", "met a null player, remove it and create new for acquire:" + playerKey + ", oldKey:" + oldPlayerEntry.getKey());
                            oldPlayer = obtainPlayer(playerKey);
                        }
                        t = oldPlayer;
                        iterator.remove();
                        playersByKey.put(playerKey, t);
                    } else {
                        TUIPlayerLog.w("TUIPlayerPool", "met a null player entry, remove it and create new for acquire:" + playerKey);
                        iterator.remove();
                        t = obtainPlayer(playerKey);
                        playersByKey.put(playerKey, t);
                    }
                } else {
                    //池子还没有满载，直接创建新的player
                    TUIPlayerLog.w("TUIPlayerPool", "pool is health, create player directly:" + playerKey);
                    t = obtainPlayer(playerKey);
                    playersByKey.put(playerKey, t);
                }
            } else {
                //如果过对应key的player已经存在，则直接复用
                //并且更新新的状态
                playersByKey.remove(playerKey);
                // Removing the key before putting it back moves it to the end, because putting a
                // key that is already present does not change the LinkedHashMap order.
                playersByKey.put(playerKey, t);
                TUIPlayerLog.v("TUIPlayerPool", "player update index:" + playerKey);
            }

            return t;
        }
    }

    public void releasePlayer(String playerKey) {
        synchronized (lock) {
            T obj = playersByKey.get(playerKey);
            if (obj != null) {
                // The player is recycled through the factory and still queued as idle, so a later
                // acquire of any key may receive this same object.
                factory.recyclePlayer(obj);
                playersByKey.remove(playerKey);
                idlePlayers.offer(obj);
            }
        }
    }

    /**
     * Stops each mapped player and clears both collections without calling the factory's
     * recyclePlayer on mapped or idle players.
     */
    public void stopAndClear() {
        synchronized (lock) {
            Collection<T> values = playersByKey.values();
            for (T t : values) {
                if (t != null) {
                    t.stop();
                }
            }
            playersByKey.clear();
            idlePlayers.clear();
        }
    }
}
