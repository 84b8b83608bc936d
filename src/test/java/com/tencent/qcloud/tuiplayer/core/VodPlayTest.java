package com.tencent.qcloud.tuiplayer.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.qcloud.tuiplayer.core.api.NetStatusListener;
import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerBridge;
import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerController;
import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerManager;
import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerVodStrategy;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIFileVideoInfo;
import com.tencent.qcloud.tuiplayer.core.api.model.TUILiveSource;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIPlaySource;
import com.tencent.qcloud.tuiplayer.core.api.model.TUISubtitleSource;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIVideoSource;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUIBasePlayer;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUIVodPlayer;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.PlayerObserver;
import com.tencent.qcloud.tuiplayer.core.config.PlayerConfigManager;
import com.tencent.qcloud.tuiplayer.core.controller.delegate.PlayController;
import com.tencent.qcloud.tuiplayer.core.engine.PlayerEngine;
import com.tencent.qcloud.tuiplayer.core.player.VodPlayerWrapper;
import com.tencent.qcloud.tuiplayer.core.preload.PlaylistManager;
import com.tencent.qcloud.tuiplayer.core.preload.VideoList;
import com.tencent.qcloud.tuiplayer.core.tools.StrategyHelper;
import com.tencent.rtmp.TXBitrateItem;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXTrackInfo;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * VOD play behind the refusing licence check: the tests fill the playlist and start the bound
 * delegate as the code after each check does.
 */
@RunWith(RobolectricTestRunner.class)
public class VodPlayTest {
    private static final long P720 = 1280 * 720;
    private static final long P360 = 640 * 360;
    private final Application app = RuntimeEnvironment.getApplication();
    private final Bridge bridge = new Bridge();
    private TUIPlayerManager manager;

    static class Bridge implements TUIPlayerBridge {
        int index;
        int ends;

        public int getCurrentScrollState() { return 1; }
        public int getCurrentPlayingIndex() { return index; }
        public void onCurrentPlayEnd() { ends++; }
        public void postHandlePlayCurrent(int retry) { }
    }

    /** Writes each callback down as a word. */
    static class Recorder extends PlayerObserver {
        final List<String> events = new ArrayList<>();
        TUIFileVideoInfo info;

        @Override public void onPlayPrepare() { events.add("prepare"); }
        @Override public void onPlayBegin() { events.add("begin"); }
        @Override public void onPlayPause() { events.add("pause"); }
        @Override public void onPlayStop() { events.add("stop"); }
        @Override public void onPlayEnd() { events.add("end"); }
        @Override public void onRcvFirstIframe() { events.add("firstFrame"); }
        @Override public void onSeek(float position) { events.add("seek " + position); }
        @Override public void onResolutionChanged(long width, long height) { events.add(width + "x" + height); }
        @Override public void onError(int code, String msg) { events.add("error " + code); }
        @Override public void onRecFileVideoInfo(TUIFileVideoInfo info) { this.info = info; }
        @Override public void onRcvSubTitleTrackInformation(List<TXTrackInfo> list) { events.add("subtitles " + list.size()); }

        @Override
        public void onPlayProgress(long current, long duration, long playable) {
            events.add("progress " + current + "/" + duration);
        }

        String last() {
            return events.get(events.size() - 1);
        }
    }

    @Before
    public void setUp() {
        assertFalse(LicenseChecker.isAuthorized());
        manager = new TUIPlayerManager(app, bridge);
    }

    private static TUIVideoSource media(String url, float seconds, TXBitrateItem... bitrates) {
        TXVodPlayer.putMedia(url, seconds, bitrates);
        TUIVideoSource source = new TUIVideoSource();
        source.videoURL = url;
        return source;
    }

    private static TXBitrateItem bitrate(int index, int width, int height) {
        TXBitrateItem item = new TXBitrateItem();
        item.index = index;
        item.width = width;
        item.height = height;
        item.bitrate = width * 2;
        return item;
    }

    private static TXBitrateItem[] levels() {
        return new TXBitrateItem[] {bitrate(0, 640, 360), bitrate(1, 1280, 720)};
    }

    private static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private Object impl() throws Exception {
        return field(manager, "impl");
    }

    /** setModels after its licence check. */
    private void fill(TUIPlaySource... sources) throws Exception {
        ((PlayerEngine) field(impl(), "playerEngine")).clearPools();
        ((PlaylistManager) field(impl(), "sourceList")).replaceAll(StrategyHelper.createPlayItems(
                Arrays.asList(sources), (PlayerConfigManager) field(impl(), "strategyConfig"), 1,
                new android.os.Handler(Looper.getMainLooper())));
    }

    private PlayerCoreTest.TestVideoView view(TUIPlaySource source) {
        PlayerCoreTest.TestVideoView view = new PlayerCoreTest.TestVideoView(app);
        view.createDisplayView();
        view.bindVideoModel(source);
        return view;
    }

    private TUIPlayerController bind(TUIPlaySource source) {
        PlayerCoreTest.TestVideoView view = view(source);
        manager.bindVideoView(view);
        return view.getController();
    }

    /** The controller's delegate, which start/pause/resume/stop reach once the check passes. */
    private PlayController delegate() throws Exception {
        return (PlayController) field(field(impl(), "playerHelper"), "delegate");
    }

    private static TXVodPlayer sdkPlayer(TUIPlayerController controller) throws Exception {
        return (TXVodPlayer) field(field(controller.getPlayer(), "player"), "mVodPlayer");
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Job 1: a bound view plays its item; observers added through its controller see each step. */
    @Test
    public void boundViewPlaysAndObserversSeeEachStep() throws Exception {
        TUIVideoSource a = media("https://media.invalid/one.mp4", 2);
        fill(a, media("https://media.invalid/two.mp4", 2));
        TUIPlayerController controller = bind(a);
        Recorder recorder = new Recorder();
        Recorder other = new Recorder();
        controller.addPlayerObserver(recorder);
        controller.addPlayerObserver(other);
        assertTrue(controller.containObserver(recorder));
        assertSame(a, controller.getModel());
        controller.setLoop(false);
        assertEquals(100100, controller.start());
        idle(0);
        assertTrue(recorder.events.isEmpty());

        delegate().start();
        idle(0);
        assertEquals(Arrays.asList("stop", "prepare", "begin", "firstFrame"), recorder.events);
        assertTrue(controller.isPlaying());
        idle(500);
        assertEquals("progress 500/2000", recorder.last());

        delegate().pause();
        assertEquals("pause", recorder.last());
        assertFalse(controller.isPlaying());
        idle(1000);
        assertEquals("pause", recorder.last());
        delegate().resume();
        assertEquals("begin", recorder.last());
        controller.seekTo(1f);
        assertEquals("seek 1.0", recorder.last());
        controller.togglePlay();
        assertEquals("pause", recorder.last());
        controller.togglePlay();
        assertTrue(controller.isPlaying());

        // removing one observer leaves the others, the bridge's play-end observer among them
        controller.removePlayerObserver(other);
        assertFalse(controller.containObserver(other));
        idle(1000);
        assertEquals(Arrays.asList("progress 1500/2000", "progress 2000/2000", "end"),
                recorder.events.subList(recorder.events.size() - 3, recorder.events.size()));
        assertEquals(1, bridge.ends);
        assertFalse(other.events.contains("end"));

        delegate().stop();
        assertEquals("stop", recorder.last());
        assertFalse(controller.isPlaying());
    }

    /** End branch: looping plays on without an end; without loop the end reaches the bridge. */
    @Test
    public void loopPlaysOnAndEndGoesToTheBridge() throws Exception {
        TUIVideoSource a = media("https://media.invalid/loop.mp4", 1);
        fill(a);
        TUIPlayerController controller = bind(a);
        Recorder recorder = new Recorder();
        controller.addPlayerObserver(recorder);
        delegate().start();
        idle(3000);
        assertFalse(recorder.events.contains("end"));
        assertEquals(0, bridge.ends);
        assertTrue(controller.isPlaying());

        controller.setLoop(false);
        idle(1000);
        assertEquals("end", recorder.last());
        assertEquals(1, bridge.ends);
        assertFalse(controller.isPlaying());
    }

    /** Job 2: the VOD player's own features land on the SDK player. */
    @Test
    public void directVodFeaturesReachThePlayer() throws Exception {
        TUIVideoSource a = media("https://media.invalid/feat.mp4", 10, levels());
        a.getExternalSubtitle().add(new TUISubtitleSource("https://media.invalid/zh.vtt", "zh", "text/vtt"));
        fill(a);
        TUIPlayerController controller = bind(a);
        ITUIVodPlayer player = (ITUIVodPlayer) controller.getPlayer();
        TXVodPlayer sdk = sdkPlayer(controller);
        Recorder recorder = new Recorder();
        controller.addPlayerObserver(recorder);
        delegate().start();
        idle(0);
        assertTrue(recorder.events.contains("subtitles 1"));
        assertEquals(1, player.getSubtitleTrackInfo().size());

        player.setRate(1.5f);
        idle(500);
        assertEquals("progress 750/10000", recorder.last());
        player.setMute(true);
        player.setAudioPlayoutVolume(30);
        player.setMirror(true);
        player.setRenderRotation(90);
        player.setRenderRotation(45);
        assertTrue(sdk.isMute());
        assertEquals(30, sdk.getAudioPlayoutVolume());
        assertTrue(sdk.isMirror());
        assertEquals(90, sdk.getRenderRotation());

        assertEquals(2, player.getSupportResolution().size());
        player.setBitrateIndex(0);
        idle(0);
        assertEquals("640x360", recorder.last());
        assertEquals(0, player.getBitrateIndex());
        assertEquals(640, player.getWidth());

        player.setStringOption("k", 1);
        assertEquals(1, sdk.getStringOptions().get("k"));
        final List<Bitmap> shots = new ArrayList<>();
        player.snapshot(new TXLivePlayer.ITXSnapshotListener() {
            @Override
            public void onSnapshot(Bitmap bitmap) {
                shots.add(bitmap);
            }
        });
        idle(0);
        assertEquals(1, shots.size());
    }

    /** Job 3: a resolution for all players, for the current item and for one item at its start. */
    @Test
    public void switchResolutionForAllForCurrentAndForOneItem() throws Exception {
        TXBitrateItem[] levels = levels();
        TUIVideoSource a = media("https://media.invalid/r1.mp4", 10, levels);
        TUIVideoSource b = media("https://media.invalid/r2.mp4", 10, levels);
        fill(a, b);
        TUIPlayerController controller = bind(a);
        delegate().start();
        idle(600);
        TXVodPlayer sdkA = sdkPlayer(controller);
        assertEquals(1, sdkA.getBitrateIndex());

        assertTrue(manager.switchResolution(P360, -1));
        assertEquals(0, sdkA.getBitrateIndex());
        assertEquals(P360, sdkA.getConfig().getPreferredResolution());
        assertTrue(manager.switchResolution(P720, -2));
        assertEquals(1, sdkA.getBitrateIndex());

        assertTrue(manager.switchResolution(P720, 1));
        bridge.index = 1;
        TUIPlayerController second = bind(b);
        delegate().start();
        idle(0);
        assertEquals(1, sdkPlayer(second).getBitrateIndex());
        assertEquals(P720, sdkPlayer(second).getConfig().getPreferredResolution());
        assertFalse(manager.switchResolution(P720, 5));
    }

    private void playFor(long millis) throws Exception {
        delegate().start();
        idle(millis);
    }

    /** Job 4: mode 1 restores the last item left, mode 2 every item left. */
    @Test
    public void resumeModesRestoreThePositionOnRebind() throws Exception {
        TUIVideoSource a = media("https://media.invalid/m1.mp4", 10);
        TUIVideoSource b = media("https://media.invalid/m2.mp4", 10);
        TUIVideoSource c = media("https://media.invalid/m3.mp4", 10);
        fill(a, b, c);
        manager.updateVodStrategy(new TUIPlayerVodStrategy.Builder().setResumeMode(1).build());
        bind(a);
        playFor(1500);
        delegate().stop();
        bind(b);
        Recorder recorder = new Recorder();
        bind(a).addPlayerObserver(recorder);
        playFor(500);
        assertEquals("progress 2000/10000", recorder.last());

        manager.updateVodStrategy(new TUIPlayerVodStrategy.Builder().setResumeMode(2).build());
        bind(b);
        playFor(1000);
        delegate().stop();
        bind(a);
        playFor(500);
        delegate().stop();
        bind(c);
        recorder = new Recorder();
        bind(b).addPlayerObserver(recorder);
        playFor(500);
        assertEquals("progress 1500/10000", recorder.last());
    }

    /** Job 5, and recycling the player that reports keeps the manager's listeners. */
    @Test
    public void netStatusReachesTheManagersListenersAfterRecycling() throws Exception {
        final List<TUIVideoSource> reported = new ArrayList<>();
        manager.addNetListener(new NetStatusListener() {
            @Override
            public void onPlayerNetStatus(TUIPlaySource source, Bundle bundle) {
                reported.add((TUIVideoSource) source);
            }
        });
        TUIVideoSource a = media("https://media.invalid/n1.mp4", 10);
        TUIVideoSource b = media("https://media.invalid/n2.mp4", 10);
        TUIVideoSource c = media("https://media.invalid/n3.mp4", 10);
        fill(a, b, c);
        bind(a);
        playFor(500);
        assertEquals(Arrays.asList(a), reported);
        manager.preRenderOnView(view(b));
        manager.preRenderOnView(view(c));
        bind(c);
        playFor(500);
        assertEquals(Arrays.asList(a, c), reported);

        TUILiveSource[] live = new TUILiveSource[3];
        for (int i = 0; i < live.length; i++) {
            live[i] = new TUILiveSource();
            live[i].setUrl("rtmp://live.invalid/app/" + i);
        }
        fill(a, live[0], live[1], live[2]);
        bind(live[0]);
        manager.preRenderOnView(view(live[1]));
        manager.preRenderOnView(view(live[2]));
        bind(a);
        playFor(500);
        assertEquals(Arrays.asList(a, c, a), reported);
    }

    /** A player reused from the pool for a third item loops again and applies the item's resolution. */
    @Test
    public void recycledPlayerGetsTheItemsConfig() throws Exception {
        TXBitrateItem[] levels = levels();
        TUIVideoSource a = media("https://media.invalid/p1.mp4", 1, levels);
        TUIVideoSource b = media("https://media.invalid/p2.mp4", 1, levels);
        TUIVideoSource c = media("https://media.invalid/p3.mp4", 1, levels);
        fill(a, b, c);
        ITUIBasePlayer first = bind(a).getPlayer();
        bind(b);
        assertTrue(manager.switchResolution(P360, 2));
        TUIPlayerController third = bind(c);
        assertSame(first, third.getPlayer());
        Recorder recorder = new Recorder();
        third.addPlayerObserver(recorder);
        playFor(3000);
        assertEquals(0, sdkPlayer(third).getBitrateIndex());
        assertFalse(recorder.events.contains("end"));
    }

    /** A view whose item has no player leaves the controller with no delegate, not the last one. */
    @Test
    public void bindWithoutPlayerDropsThePreviousDelegate() throws Exception {
        TUIVideoSource a = media("https://media.invalid/d1.mp4", 10);
        fill(a);
        TUIPlayerController controller = bind(a);
        TXVodPlayer sdk = sdkPlayer(controller);
        playFor(0);
        assertTrue(controller.isPlaying());
        assertSame(controller, bind(new TUIPlaySource()));
        assertNull(controller.getModel());
        assertFalse(controller.isPlaying());
        controller.togglePlay();
        assertTrue(sdk.isPlaying());
    }

    /** A file id source reports its file info to observers; an unknown source reports an error. */
    @Test
    public void fileIdSourceReportsItsInfoAndUnknownSourceAnError() throws Exception {
        TXVodPlayer.putMedia("file-1", 3);
        TUIVideoSource byFileId = new TUIVideoSource();
        byFileId.appid = 1250000000;
        byFileId.fileid = "file-1";
        TUIVideoSource unknown = new TUIVideoSource();
        unknown.videoURL = "https://media.invalid/none.mp4";
        fill(byFileId, unknown);
        Recorder recorder = new Recorder();
        bind(byFileId).addPlayerObserver(recorder);
        playFor(0);
        assertEquals("file-1", recorder.info.getPlayName());
        assertEquals(3, recorder.info.getDuration());
        assertTrue(recorder.events.contains("prepare"));

        recorder = new Recorder();
        bind(unknown).addPlayerObserver(recorder);
        playFor(0);
        assertEquals(Arrays.asList("stop", "error -2301"), recorder.events);
    }

    /** A config without an ext-info map still gets the version tag. */
    @Test
    public void newConfigMapKeepsTheVersionTag() throws Exception {
        TUIVideoSource a = media("https://media.invalid/v.mp4", 10);
        fill(a);
        ITUIVodPlayer player = (ITUIVodPlayer) bind(a).getPlayer();
        player.setConfig(new TXVodPlayConfig());
        Map<?, ?> custom = (Map<?, ?>) player.getConfig().getExtInfoMap().get("VOD_KEY_CUSTOM_DATA");
        assertEquals(TUIPlayerCore.getSDKVersionStr(), custom.get("tui_sdk_version"));
    }

    /** A resume after a stop opens the source again and plays it, though it has no autoplay. */
    @Test
    public void resumeAfterStopPlaysASourceWithoutAutoPlay() throws Exception {
        TUIVideoSource a = media("https://media.invalid/manual.mp4", 2);
        a.isAutoPlay = false;
        fill(a);
        TUIPlayerController controller = bind(a);
        delegate().start();
        idle(0);
        delegate().resume();
        delegate().stop();
        delegate().resume();
        idle(0);
        assertTrue(controller.isPlaying());
    }

    /** The first-generation player: a resume after an error opens the source again and plays it, autoplay or not. */
    @Test
    public void wrapperResumeAfterAnErrorPlaysAndAnItemPastTheListIsNotSwitched() throws Exception {
        VodPlayerWrapper wrapper = new VodPlayerWrapper(app);
        Recorder recorder = new Recorder();
        wrapper.addPlayerObserver(recorder);
        TUIVideoSource late = new TUIVideoSource();
        late.videoURL = "https://media.invalid/late.mp4";
        late.isAutoPlay = false;
        wrapper.startPlay(late);
        idle(0);
        assertEquals("error -2301", recorder.last());
        TXVodPlayer.putMedia(late.videoURL, 10);
        wrapper.resumePlay();
        idle(0);
        assertTrue(wrapper.isPlaying());
        assertFalse(new com.tencent.qcloud.tuiplayer.core.resolution.PlayerConfigManager(
                new TUIPlayerVodStrategy.Builder().build(), new VideoList(), bridge, null).switchResolution(P720, 0));
    }
}
