package com.tencent.qcloud.tuiplayer.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerBridge;
import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerController;
import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerManager;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIPlaySource;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIVideoSource;
import com.tencent.qcloud.tuiplayer.core.api.ui.view.TUIBaseVideoView;
import com.tencent.qcloud.tuiplayer.core.api.ui.view.TUILayerManger;
import com.tencent.qcloud.tuiplayer.core.api.ui.view.TUIVideoRenderView;
import com.tencent.qcloud.tuiplayer.core.api.ui.view.TUIVodLayer;
import com.tencent.qcloud.tuiplayer.core.config.PlayerConfigManager;
import com.tencent.qcloud.tuiplayer.core.controller.delegate.PlayController;
import com.tencent.qcloud.tuiplayer.core.engine.PlayerEngine;
import com.tencent.qcloud.tuiplayer.core.model.PlayerModel;
import com.tencent.qcloud.tuiplayer.core.preload.PlaylistManager;
import com.tencent.qcloud.tuiplayer.core.tools.StrategyHelper;
import com.tencent.qcloud.tuiplayer.shortvideo.api.data.TUIShortVideoDataManager;
import com.tencent.qcloud.tuiplayer.shortvideo.common.TUIVideoConst;
import com.tencent.qcloud.tuiplayer.shortvideo.list.adapter.ShortVideoAdapter;
import com.tencent.qcloud.tuiplayer.shortvideo.manager.ShortVideoDataManagerImpl;
import com.tencent.qcloud.tuiplayer.shortvideo.pager.ViewPagerHelper;
import com.tencent.qcloud.tuiplayer.shortvideo.ui.view.TUIShortVideoListener;
import com.tencent.qcloud.tuiplayer.shortvideo.ui.view.TUIShortVideoView;
import com.tencent.rtmp.TXVodPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The feed as a host app builds it. The licence check refuses, so the player list is filled, and edited, behind it
 * with the bodies that follow the check in TUIPlayerManagerImpl.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoFeedTest {
    private final List<String> pageChanges = new ArrayList<>();
    private final List<String> layerEvents = new ArrayList<>();
    private final List<String> netStatus = new ArrayList<>();
    private TUIShortVideoView host;
    private Object impl;
    private PlaylistManager playlist;
    /** The page count as the adapter's notifications tell it to the pager. */
    private int announced;

    private static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /** Runs what is due on the main thread, and lets page scrolls end. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static List<TUIVideoSource> sources(String... names) {
        List<TUIVideoSource> list = new ArrayList<>();
        for (String name : names) {
            TUIVideoSource source = new TUIVideoSource();
            source.videoURL = "https://media.invalid/" + name + ".mp4";
            TXVodPlayer.putMedia(source.videoURL, 0.5f);
            list.add(source);
        }
        return list;
    }

    private static String name(TUIPlaySource source) {
        return source == null ? null : ((TUIVideoSource) source).videoURL.replaceAll(".*/|\\.mp4", "");
    }

    /** A feed with the given sources, as the host app makes it. */
    private void feed(String... names) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        host = new TUIShortVideoView(activity);
        activity.setContentView(host);
        host.setListener(new TUIShortVideoListener() {
            public void onCreateItemLayer(TUILayerManger layerManger, int viewType) {
                layerManger.addLayer(new EventLayer());
            }

            public void onPageChanged(int index, TUIVideoSource source) {
                pageChanges.add(index + ":" + name(source));
            }

            public void onNetStatus(TUIVideoSource source, Bundle bundle) {
                netStatus.add(name(source));
            }
        });
        pager().getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onChanged() {
                announced = pager().getAdapter().getItemCount();
            }

            public void onItemRangeInserted(int start, int count) {
                announced += count;
            }

            public void onItemRangeRemoved(int start, int count) {
                announced -= count;
            }
        });
        host.setModels(sources(names));
        impl = field(field(host, "playerManager"), "impl");
        playlist = (PlaylistManager) field(impl, "sourceList");
        idle();
    }

    /** The feed's player list, refused by the check, filled behind it with the pages' own sources. */
    private void fillBehindTheCheck() throws Exception {
        assertEquals(0, playlist.size());
        ((PlayerEngine) field(impl, "playerEngine")).clearPools();
        playlist.replaceAll(items(0, host.getDataManager().getCurrentDataCount()));
    }

    /** Player items for the pages from..to-1, as the gated edits make them. */
    private List<PlayerModel> items(int from, int to) throws Exception {
        List<TUIVideoSource> pages = new ArrayList<>();
        for (int i = from; i < to; i++) {
            pages.add(host.getDataManager().getDataByPageIndex(i));
        }
        return StrategyHelper.createPlayItems(pages, (PlayerConfigManager) field(impl, "strategyConfig"), 1,
                (Handler) field(impl, "mainHandler"));
    }

    private String lastPageChange() {
        return pageChanges.get(pageChanges.size() - 1);
    }

    private ViewPager2 pager() {
        return (ViewPager2) host.getChildAt(0);
    }

    /** What the licence-gated start of the bound controller does once the check is passed. */
    private void startBehindTheCheck() throws Exception {
        ((PlayController) field(controllerImpl(), "delegate")).start();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TXVodPlayer sdkPlayer(int index) throws Exception {
        return (TXVodPlayer) field(field(cachedPlayer(index), "player"), "mVodPlayer");
    }

    private TUIBaseVideoView page(int index) {
        RecyclerView.ViewHolder holder = ((RecyclerView) pager().getChildAt(0)).findViewHolderForAdapterPosition(index);
        return holder == null ? null : (TUIBaseVideoView) holder.itemView;
    }

    private Object controllerImpl() throws Exception {
        return field(impl, "playerHelper");
    }

    private Object cachedPlayer(int index) throws Exception {
        return ((PlayerEngine) field(impl, "playerEngine")).getCachedPlayer(
                StrategyHelper.generatePlayKey(host.getDataManager().getDataByPageIndex(index)), 1);
    }

    /** Pages and player list hold the same sources in the same order, and each laid-out page shows its own. */
    private void assertInStep(String... names) throws Exception {
        idle();
        TUIShortVideoDataManager data = host.getDataManager();
        List<String> pages = new ArrayList<>();
        List<String> players = new ArrayList<>();
        for (int i = 0; i < data.getCurrentDataCount(); i++) {
            pages.add(name(data.getDataByPageIndex(i)));
            assertSame(data.getDataByPageIndex(i), playlist.getItem(i).getPlaySource());
            if (page(i) != null) {
                assertSame(data.getDataByPageIndex(i), page(i).getVideoModel());
            }
        }
        for (int i = 0; i < playlist.size(); i++) {
            players.add(name(playlist.getItem(i).getPlaySource()));
        }
        assertEquals(Arrays.asList(names), pages);
        assertEquals(pages, players);
        assertEquals(names.length, announced);
    }

    @Test
    public void feedShowsAPagePerSourceAndPlaysTheSelectedOne() throws Exception {
        List<TUIVideoSource> given = sources("a", "b", "c", "d");
        feed("a", "b", "c", "d");
        assertEquals(4, host.getDataManager().getCurrentDataCount());
        assertNotSame(given.get(0), host.getDataManager().getDataByPageIndex(0));
        assertEquals("a", name(page(0).getVideoModel()));
        assertEquals("b", name(page(1).getVideoModel()));
        assertEquals(Collections.singletonList("0:a"), pageChanges);
        assertEquals(0, host.getCurrentPlayingIndex());

        // The player list was empty when the pager selected page 0: play it again behind the check.
        fillBehindTheCheck();
        host.postHandlePlayCurrent(0);
        idle();
        assertSame(page(0), field(controllerImpl(), "videoView"));
        assertSame(cachedPlayer(0), field(controllerImpl(), "player"));
        assertSame(page(0).getVideoModel(), page(0).getController().getModel());
        // The next page's player renders on the next page's view.
        assertSame(page(1).getDisplayView(), field(field(cachedPlayer(1), "player"), "mRenderView"));
        // The feed asked for playback, which the check refuses; behind it the page's video plays, looping.
        assertEquals(100100, page(0).getController().start());
        startBehindTheCheck();
        assertEquals("https://media.invalid/a.mp4", sdkPlayer(0).getPlayUrl());
        assertTrue(sdkPlayer(0).isPlaying());
        assertTrue(sdkPlayer(0).isLoop());

        new ViewPagerHelper(pager()).scrollToPage(1);
        idle();
        assertEquals(1, host.getCurrentPlayingIndex());
        assertEquals(1, host.getDataManager().getCurrentIndex());
        assertSame(page(1), field(controllerImpl(), "videoView"));
        assertSame(cachedPlayer(1), field(controllerImpl(), "player"));
        assertEquals(Arrays.asList("0:a", "0:a", "1:b"), pageChanges);

        // In list play a video ends and the feed goes on to the next page, past the last to the first.
        host.setPlayMode(TUIVideoConst.ListPlayMode.MODE_LIST_LOOP);
        host.postHandlePlayCurrent(1);
        idle();
        startBehindTheCheck();
        assertFalse(sdkPlayer(1).isLoop());
        idle();
        assertEquals(2, host.getCurrentPlayingIndex());
        assertSame(page(2), field(controllerImpl(), "videoView"));
        assertTrue(netStatus.contains("b"));
        host.onCurrentPlayEnd();
        idle();
        assertEquals(3, host.getCurrentPlayingIndex());
        host.onCurrentPlayEnd();
        idle();
        assertEquals(0, host.getCurrentPlayingIndex());
        assertEquals(Arrays.asList("0:a", "0:a", "1:b", "1:b", "2:c", "3:d", "0:a"), pageChanges);
        // Page 0 comes back from the pager's view cache: it is bound and played all the same.
        assertSame(page(0), field(controllerImpl(), "videoView"));
        assertSame(cachedPlayer(0), field(controllerImpl(), "player"));
        assertSame(page(1).getDisplayView(), field(field(cachedPlayer(1), "player"), "mRenderView"));
    }

    @Test
    public void editsKeepPagesAndPlayerListInStepAndReplayTheEditedPage() throws Exception {
        feed("a", "b", "c", "d", "e");
        fillBehindTheCheck();
        TUIShortVideoDataManager data = host.getDataManager();
        new ViewPagerHelper(pager()).scrollToPage(2);
        idle();

        // Removing pages by index, the playing one among them: the next one moves into its place and plays.
        data.removeDataByIndex(Arrays.asList(1, 2, 9));
        playlist.removeByIndices(Arrays.asList(1, 2, 9));
        assertInStep("a", "d", "e");
        assertEquals("2:e", lastPageChange());
        assertSame(page(2), field(controllerImpl(), "videoView"));
        assertSame(cachedPlayer(2), field(controllerImpl(), "player"));

        // Adding at the end is taken by both lists.
        data.addData(sources("f").get(0), 3);
        playlist.insertAll(items(3, 4), 3);
        assertInStep("a", "d", "e", "f");

        // Pages added before the playing one move it on; the pager follows it.
        data.addRangeData(sources("g", "h"), 1);
        playlist.insertAll(items(1, 3), 1);
        assertInStep("a", "g", "h", "d", "e", "f");
        assertEquals(4, data.getCurrentIndex());
        assertEquals("4:e", lastPageChange());

        // Replacing the playing page plays the new one.
        data.replaceData(sources("x").get(0), 4);
        playlist.setItem(items(4, 5).get(0), 4);
        assertInStep("a", "g", "h", "d", "x", "f");
        assertEquals("4:x", lastPageChange());
        assertEquals("x", name(data.getCurrentModel()));
        assertSame(page(4), field(controllerImpl(), "videoView"));
        assertSame(cachedPlayer(4), field(controllerImpl(), "player"));

        // A range running past the end replaces what it covers and adds the rest, in both lists.
        data.replaceRangeData(sources("p", "q", "r"), 4);
        playlist.replaceRange(items(4, 7), 4);
        assertInStep("a", "g", "h", "d", "p", "q", "r");
        assertEquals("4:p", lastPageChange());
        new ViewPagerHelper(pager()).scrollToPage(6);
        idle();
        assertEquals("6:r", lastPageChange());

        // Removing a range running past the end takes what is there; the playing page was in it, so the
        // last page left plays.
        data.removeRangeData(5, 4);
        playlist.removeRange(5, 4);
        assertInStep("a", "g", "h", "d", "p");
        assertEquals(4, data.getCurrentIndex());
        assertSame(page(4), field(controllerImpl(), "videoView"));
        assertEquals("4:p", lastPageChange());

        data.removeData(0);
        playlist.removeRange(0, 1);
        assertInStep("g", "h", "d", "p");
        assertEquals(3, data.getCurrentIndex());
        assertNull(data.getDataByPageIndex(4));
    }

    @Test
    public void hostLayersSitOverTheVideoAndHearTheBoundController() throws Exception {
        feed("a", "b");
        ViewGroup first = page(0);
        assertTrue(first.getChildAt(0) instanceof TUIVideoRenderView);
        ViewGroup layers = (ViewGroup) first.getChildAt(first.getChildCount() - 1);
        assertEquals("layer", layers.getChildAt(0).getTag());
        assertEquals(View.VISIBLE, layers.getChildAt(0).getVisibility());
        // The refused player list holds no player for the page: its controller is bound all the same.
        assertEquals(Collections.singletonList("bind a"), layerEvents);

        // Behind the check the page's player is bound and plays: the layer hears it.
        fillBehindTheCheck();
        host.postHandlePlayCurrent(0);
        idle();
        startBehindTheCheck();
        new ViewPagerHelper(pager()).scrollToPage(1);
        idle();
        assertEquals(Arrays.asList("bind a", "bind a", "begin a", "unbind a", "bind b"), layerEvents);
    }

    /**
     * A removal shifts the pages: the removed page's view leaves the adapter's cache, and a page brought back from
     * the pager's view cache is played and clicked as the page it now is.
     */
    @Test
    public void pagesShiftedByARemovalArePlayedAndClickedAtTheirNewPosition() throws Exception {
        feed("a", "b", "c", "d", "e");
        fillBehindTheCheck();
        ShortVideoAdapter adapter = (ShortVideoAdapter) pager().getAdapter();
        new ViewPagerHelper(pager()).scrollToPage(3);
        idle();
        TUIBaseVideoView removed = adapter.getItemView(0);
        host.getDataManager().removeData(0);
        playlist.removeRange(0, 1);
        idle();
        assertNotSame(removed, adapter.getItemView(0));
        new ViewPagerHelper(pager()).scrollToPage(0);
        idle();
        assertSame(page(0), field(controllerImpl(), "videoView"));
        List<String> clicks = new ArrayList<>();
        adapter.setOnItemClickListener((model, position) -> clicks.add(position + ":" + name(model)));
        page(0).performClick();
        assertEquals(Collections.singletonList("0:b"), clicks);

        // Removing the playing last page by index asks the bridge to play the page now last.
        final List<Integer> posted = new ArrayList<>();
        TUIPlayerBridge bridge = new TUIPlayerBridge() {
            public int getCurrentScrollState() { return 1; }
            public int getCurrentPlayingIndex() { return 3; }
            public void onCurrentPlayEnd() { }
            public void postHandlePlayCurrent(int index) { posted.add(index); }
        };
        ShortVideoAdapter pages = new ShortVideoAdapter();
        pages.setItems(sources("a", "b", "c", "d"));
        new ShortVideoDataManagerImpl(pages, new TUIPlayerManager(host.getContext(), bridge), bridge)
                .removeDataByIndex(Collections.singletonList(3));
        assertEquals(Collections.singletonList(2), posted);
    }

    class EventLayer extends TUIVodLayer {
        @Override
        public View createView(ViewGroup container) {
            View view = new View(container.getContext());
            view.setTag("layer");
            return view;
        }

        @Override
        public String tag() {
            return "events";
        }

        @Override
        public void onControllerBind(TUIPlayerController controller) {
            layerEvents.add("bind " + name(getVideoView().getVideoModel()));
        }

        @Override
        public void onControllerUnBind(TUIPlayerController controller) {
            layerEvents.add("unbind " + name(getVideoView().getVideoModel()));
        }

        @Override
        public void onPlayBegin() {
            layerEvents.add("begin " + name(getVideoView().getVideoModel()));
        }

    }
}
