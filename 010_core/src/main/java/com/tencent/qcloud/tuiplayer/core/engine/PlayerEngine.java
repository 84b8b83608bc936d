/*
 * Keeps one keyed player pool for on-demand players and one for live players, both built over a
 * PlayerProvider that creates and releases the actual players. Callers choose a pool with
 * modelType 1 for on-demand and 2 for live, and any other value gets null or no action. The engine
 * registers itself with the PlayerConfigManager. When the retain-previous flag of either strategy
 * changes, it resizes the matching pool to two or three slots.
 */
package com.tencent.qcloud.tuiplayer.core.engine;

import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUIBasePlayer;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUILivePlayer;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUIVodPlayer;
import com.tencent.qcloud.tuiplayer.core.config.PlayerConfigManager;
import com.tencent.qcloud.tuiplayer.core.config.dispatch.LiveConfigListener;
import com.tencent.qcloud.tuiplayer.core.config.dispatch.VodConfigListener;
import com.tencent.qcloud.tuiplayer.core.engine.pool.PlayerFactory;
import com.tencent.qcloud.tuiplayer.core.engine.pool.PlayerPool;
import com.tencent.qcloud.tuiplayer.core.tools.TUIPlayerLog;

public class PlayerEngine implements LiveConfigListener, VodConfigListener {


    private final PlayerProvider playerProvider;

    private final PlayerPool<ITUIVodPlayer> vodPool;

    private final PlayerPool<ITUILivePlayer> livePool;

    /**
     * Holds the last capacity pushed to the vod pool. updateVodRetainLevel compares against it so
     * that setCapacity runs only on a real change.
     */
    private int vodPoolSize;
    private int livePoolSize;

    public PlayerEngine(PlayerProvider playerProvider, PlayerConfigManager playerConfigProvider) {
        this(playerProvider, playerConfigProvider, false, false);
    }

    public PlayerEngine(PlayerProvider playerProvider, PlayerConfigManager playerConfigProvider, boolean envRetainVodPlayers,
                        boolean envRetainLivePlayers) {

        // After this registration, later config changes resize the pools. The initial sizes come
        // only from the env flags, not from the manager's current strategies.
        playerConfigProvider.addLiveListener(this);
        playerConfigProvider.addVodListener(this);

        //默认为2
        vodPoolSize = envRetainVodPlayers ? 3 : 2;
        livePoolSize = envRetainLivePlayers ? 3 : 2;

        this.playerProvider = playerProvider;
        // Each pool's factory forwards creation and recycling to playerProvider, so every player
        // that the pool evicts or releases is handed back to the provider.
        this.vodPool = new PlayerPool<>(new PlayerFactory<ITUIVodPlayer>() {
            @Override
            public ITUIVodPlayer createPlayer(String playerKey) {
                return playerProvider.createVodPlayer(playerKey);
            }

            @Override
            public void recyclePlayer(ITUIVodPlayer player) {
                playerProvider.releasePlayer(player);
            }
        }, vodPoolSize);
        this.livePool = new PlayerPool<>(new PlayerFactory<ITUILivePlayer>() {
            @Override
            public ITUILivePlayer createPlayer(String playerKey) {
                return playerProvider.createLivePlayer(playerKey);
            }

            @Override
            public void recyclePlayer(ITUILivePlayer player) {
                playerProvider.releasePlayer(player);
            }
        }, livePoolSize);
    }

    private void updateVodRetainLevel(boolean newRetain) {
        // Retaining the previous player adds one slot: true gives 3 and false gives 2.
        int newLevel = newRetain ? 3 : 2;
        if (newLevel != vodPoolSize) {
            vodPoolSize = newLevel;
            vodPool.setCapacity(newLevel);
        }
    }

    private void updateLiveRetainLevel(boolean newRetain) {
        int newLevel = newRetain ? 3 : 2;
        if (newLevel != livePoolSize) {
            livePoolSize = newLevel;
            livePool.setCapacity(newLevel);
        }
    }

    /**
     * Stops all players held under keys in both pools and drops every reference, including idle
     * players. The provider is not asked to release anything on this path.
     */
    public void clearPools() {
        vodPool.stopAndClear();
        livePool.stopAndClear();
    }

    /**
     * Acquiring a key marks it as most recently used. When the pool is full and the key is new,
     * this can evict the least recently used key.
     */
    public ITUIBasePlayer getPlayer(String playerKey, int modelType) {
        if (modelType == 1) {
            return vodPool.acquirePlayer(playerKey);
        } else if (modelType == 2) {
            return livePool.acquirePlayer(playerKey);
        }

        TUIPlayerLog.w("TUIPlayerEngine", "getPlayer return null, modelType:" + modelType);
        return null;
    }

    /**
     * Looks up the key without changing the recency order and never creates a player. Returns null
     * for an unknown key or modelType.
     */
    public ITUIBasePlayer getCachedPlayer(String playerKey, int modelType) {
        if (modelType == 1) {
            return vodPool.peekPlayer(playerKey);

        } else if (modelType == 2) {
            return livePool.peekPlayer(playerKey);
        }

        return null;
    }

    /**
     * Hands the key's player to the provider's releasePlayer and keeps the object idle in the pool
     * for reuse. Unknown keys and modelType values are ignored.
     */
    public void releasePlayer(String playerKey, int modelType) {
        if (modelType == 1) {
            vodPool.releasePlayer(playerKey);
        } else if (modelType == 2) {
            livePool.releasePlayer(playerKey);
        }
    }

    @Override
    public void onLiveConfigChanged(PlayerConfigManager playerConfigProvider) {
        // Reads the flag on each notification. updateLiveRetainLevel does nothing when the
        // resulting size is unchanged.
        boolean retainPreLive = playerConfigProvider.getLiveStrategy().isRetainPreLive();
        updateLiveRetainLevel(retainPreLive);
    }

    @Override
    public void onVodConfigChanged(PlayerConfigManager playerConfigProvider) {
        boolean retainPreVod = playerConfigProvider.getVodStrategy().isRetainPreVod();
        updateVodRetainLevel(retainPreVod);
    }

    @Override
    public void onGlobalResolutionChanged(long newResolution) {

    }
}
