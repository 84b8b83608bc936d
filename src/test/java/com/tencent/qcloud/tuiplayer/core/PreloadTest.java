package com.tencent.qcloud.tuiplayer.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerBridge;
import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerManager;
import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerVodStrategy;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIVideoSource;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUIVodPlayer;
import com.tencent.qcloud.tuiplayer.core.config.PlayerConfigManager;
import com.tencent.qcloud.tuiplayer.core.controller.delegate.PlayController;
import com.tencent.qcloud.tuiplayer.core.engine.PlayerEngine;
import com.tencent.qcloud.tuiplayer.core.model.PlayerModel;
import com.tencent.qcloud.tuiplayer.core.preload.PlaylistManager;
import com.tencent.qcloud.tuiplayer.core.preload.PreloadTask;
import com.tencent.qcloud.tuiplayer.core.tools.StrategyHelper;
import com.tencent.rtmp.TXPlayInfoParams;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.downloader.ITXVodFilePreloadListener;
import com.tencent.rtmp.downloader.TXVodPreloadManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** Pre-download, pre-render and strategy changes, tried behind the refusing licence check. */
@RunWith(RobolectricTestRunner.class)
public class PreloadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One SDK preload manager shared by every test in the process.
     */
    private final TXVodPreloadManager sdk = TXVodPreloadManager.getInstance(app);
    /**
     * Its started list grows across tests; this count, taken when the test object is built, marks
     * where this test's entries begin.
     */
    private final int startedBefore = sdk.getStarted().size();
    private TUIPlayerManager manager;
    private Object impl;
    private PlaylistManager playlist;
    private List<TUIVideoSource> sources;

    /** A manager whose list holds these sources, filled as setModels does behind the check. */
    private void load(String... urls) throws Exception {
        manager = new TUIPlayerManager(app, new TUIPlayerBridge() {
            public int getCurrentScrollState() { return 1; }
            public int getCurrentPlayingIndex() { return 0; }
            public void onCurrentPlayEnd() { }
            public void postHandlePlayCurrent(int retry) { }
        });
        sources = new ArrayList<>();
        for (String url : urls) {
            TUIVideoSource source = new TUIVideoSource();
            source.videoURL = url;
            sources.add(source);
        }
        // setModels is refused behind the check, so the list is filled directly with items built
        // by StrategyHelper.
        assertEquals(100100, manager.setModels(sources));
        impl = field(manager, "impl");
        playlist = (PlaylistManager) field(impl, "sourceList");
        playlist.replaceAll(StrategyHelper.createPlayItems(sources, (PlayerConfigManager) field(impl, "strategyConfig"),
                1, (Handler) field(impl, "mainHandler")));
    }

    /**
     * Stops this test's players and preloads; started() still filters out work of other managers.
     */
    @After
    public void releasePlayers() {
        if (manager != null) {
            manager.releasePlayers();
        }
    }

    private PlayerCoreTest.TestVideoView view(int index) {
        PlayerCoreTest.TestVideoView view = new PlayerCoreTest.TestVideoView(app);
        view.createDisplayView();
        view.bindVideoModel(sources.get(index));
        return view;
    }

    private ITUIVodPlayer player(int index) throws Exception {
        return (ITUIVodPlayer) ((PlayerEngine) field(impl, "playerEngine"))
                .getCachedPlayer(playlist.getItem(index).getPlayerId(), 1);
    }

    private static int state(PlayerModel model) {
        return model.getPreloadState(model.getCurrentKey());
    }

    /** The preloads started for this test's sources (managers of earlier tests may still run). */
    private List<String> started() {
        List<String> urls = new ArrayList<>();
        List<TXPlayInfoParams> all = sdk.getStarted();
        // Only entries after startedBefore with URLs of this test's sources count; a URL started
        // twice appears twice.
        for (TXPlayInfoParams params : all.subList(startedBefore, all.size())) {
            for (TUIVideoSource source : sources) {
                if (source.videoURL.equals(params.getUrl())) {
                    urls.add(params.getUrl());
                }
            }
        }
        return urls;
    }

    /**
     * Delivers the SDK's start reports, then lets the downloads run their 100 ms to the end; those
     * started meanwhile are still running.
     */
    private static void finishDownloads() {
        // The first idle delivers posted start reports; idleFor then advances the clock 100 ms.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 10 ms and fails after 5 s.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    private static Object field(Object target, String name) throws Exception {
        // Fields may sit on a parent class, so the search walks up; it rethrows once the root
        // class lacks the name too.
        for (Class<?> type = target.getClass(); ; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                if (type.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }

    @Test
    public void itemsAfterTheCurrentOneArePreDownloadedInOrderUntilPausedOrReleased() throws Exception {
        String p1 = "https://media.invalid/p1.mp4";
        // The ftp URL is the item that fails; it ends in state 4.
        String p2 = "ftp://media.invalid/p2.mp4";
        String p3 = "https://media.invalid/p3.mp4";
        load("https://media.invalid/p0.mp4", p1, p2, p3);
        PlayerModel next = playlist.getItem(1);
        PlayerModel broken = playlist.getItem(2);
        Object queue = field(field(impl, "preloadController"), "queue");

        manager.resumePreload();
        // State 2 marks a running preload; 3 below marks a finished one.
        waitFor(() -> state(next) == 2);
        assertEquals(Arrays.asList(p1), started());
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> next.getVideoInfo() != null);
        assertEquals(p1, next.getVideoInfo().getUrl());
        assertEquals(2, state(next));

        finishDownloads();
        waitFor(() -> started().size() == 2);
        assertEquals(3, state(next));
        assertEquals(Arrays.asList(p1, p2), started());

        manager.pausePreload();
        // Pausing takes effect on another thread; wait for the queue flag before checking that
        // nothing new starts.
        waitFor(() -> (Boolean) field(queue, "paused"));
        finishDownloads();
        // The failing item still reaches state 4 while paused, and no download starts in the 300
        // ms after.
        waitFor(() -> state(broken) == 4);
        Thread.sleep(300);
        assertEquals(Arrays.asList(p1, p2), started());

        // Going on starts again after the current item: the complete one is not fetched again.
        manager.resumePreload();
        waitFor(() -> started().size() == 3);
        finishDownloads();
        waitFor(() -> started().size() == 4);
        // p2 never completed, so it starts again; p1 completed and is skipped.
        assertEquals(Arrays.asList(p1, p2, p2, p3), started());

        manager.releasePlayers();
        // Releasing stops the queue's producer thread.
        waitFor(() -> !(Boolean) field(field(queue, "producer"), "running"));
    }

    @Test
    public void oneItemAtATimeUntilTheCurrentPlayerDecodesThenAsManyAsTheStrategySays() throws Exception {
        String s1 = "https://media.invalid/s1.mp4";
        String s2 = "https://media.invalid/s2.mp4";
        String s3 = "https://media.invalid/s3.mp4";
        // Gives the current item's URL media in the SDK player, so starting it can report a
        // decoder start.
        TXVodPlayer.putMedia("https://media.invalid/s0.mp4", 10f);
        load("https://media.invalid/s0.mp4", s1, s2, s3, "https://media.invalid/s4.mp4");
        // Two concurrent preloads are allowed, but only once the current player decodes.
        manager.updateVodStrategy(new TUIPlayerVodStrategy.Builder().setPreloadCount(2).build());
        manager.bindVideoView(view(0));
        waitFor(() -> started().size() == 1);
        // A longer wait confirms no second item starts before decoding.
        Thread.sleep(300);
        assertEquals(Arrays.asList(s1), started());

        // Behind the check, what startCurrent does after it. The pre-render of item 1 stops its
        // preload; once the player reports its decoder start, two items load side by side.
        ((PlayController) field(field(impl, "playerHelper"), "delegate")).start();
        // Delivers the player's posted reports, the decoder start among them.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> started().size() == 3);
        // s1 stays in the list though its preload stopped; s2 and s3 run side by side and s4 never
        // starts.
        Thread.sleep(300);
        List<String> urls = started();
        // The two later starts run side by side, so their order is not fixed; sort before
        // comparing.
        Collections.sort(urls);
        assertEquals(Arrays.asList(s1, s2, s3), urls);
    }

    @Test
    public void theNextItemIsPrePlayedOnItsViewAndItsPreloadStops() throws Exception {
        String q1 = "https://media.invalid/q1.mp4";
        load("https://media.invalid/q0.mp4", q1, "https://media.invalid/q2.mp4");
        PlayerCoreTest.TestVideoView nextView = view(1);
        // Pre-render creates and caches the player for item 1 and binds it to that view's render
        // view.
        manager.preRenderOnView(nextView);
        ITUIVodPlayer nextPlayer = player(1);
        assertNotNull(nextPlayer);
        Object nextImpl = field(nextPlayer, "player");
        // Private field names of the player classes, read by reflection.
        TXVodPlayer sdkPlayer = (TXVodPlayer) field(nextImpl, "mVodPlayer");
        assertSame(nextView.getDisplayView(), field(nextImpl, "mRenderView"));

        PlayerModel next = playlist.getItem(1);
        manager.bindVideoView(view(0));
        // Binding item 0 starts the preload of item 1 (state 2), then the pre-play of its player.
        waitFor(() -> state(next) == 2);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return q1.equals(sdkPlayer.getPlayUrl());
        });
        // Pre-played means URL set, no autoplay, not playing.
        assertFalse(sdkPlayer.isAutoPlay());
        assertFalse(sdkPlayer.isPlaying());
        waitFor(() -> {
            // Waits until the SDK no longer holds a preload task for item 1.
            for (ITXVodFilePreloadListener task : sdk.getTasks().values()) {
                if (((PreloadTask) task).getModel() == next) {
                    return false;
                }
            }
            return true;
        });
        finishDownloads();
        // With its task gone, running the downloads does not complete the item; it stays in state
        // 2.
        assertEquals(2, state(next));
    }

    @Test
    public void aStrategyChangeReachesPlayersPoolAndPreloadQueue() throws Exception {
        load("https://media.invalid/r0.mp4", "https://media.invalid/r1.mp4", "https://media.invalid/r2.mp4",
                "https://media.invalid/r3.mp4");
        PlayerCoreTest.TestVideoView current = view(0);
        manager.preRenderOnView(current);
        ITUIVodPlayer player = player(0);
        // The default render mode is 0.
        assertEquals(0, player.getRenderMode());

        manager.updateVodStrategy(new TUIPlayerVodStrategy.Builder().setRenderMode(1).setIsRetainPreVod(true)
                .setResumeMode(2).setMediaType(3).build());
        // The change reaches a player that already exists.
        assertEquals(1, player.getRenderMode());
        assertEquals(2, field(field(field(impl, "playerHelper"), "resumeRecorder"), "resumeMode"));

        // The pool keeps three players now: two more leave the first one in place.
        PlayerEngine engine = (PlayerEngine) field(impl, "playerEngine");
        engine.getPlayer(playlist.getItem(1).getPlayerId(), 1);
        engine.getPlayer(playlist.getItem(2).getPlayerId(), 1);
        assertSame(player, player(0));

        manager.bindVideoView(current);
        waitFor(() -> started().size() == 1);
        for (TXPlayInfoParams params : sdk.getStarted()) {
            if (params.getUrl().equals(sources.get(1).videoURL)) {
                // The media type reaches the preload parameters of the next item.
                assertEquals(3, params.getMediaType());
            }
        }
    }
}
