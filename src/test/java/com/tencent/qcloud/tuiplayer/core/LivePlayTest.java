package com.tencent.qcloud.tuiplayer.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.impl.V2TXLivePlayerImpl;
import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerBridge;
import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerController;
import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerManager;
import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerVodStrategy;
import com.tencent.qcloud.tuiplayer.core.api.model.TUILiveSource;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUILivePlayer;
import com.tencent.qcloud.tuiplayer.core.api.ui.view.TUILayerManger;
import com.tencent.qcloud.tuiplayer.core.api.ui.view.TUILiveLayer;
import com.tencent.qcloud.tuiplayer.core.api.ui.view.TUIVideoRenderView;
import com.tencent.qcloud.tuiplayer.core.api.ui.view.TUIVideoViewListener;
import com.tencent.qcloud.tuiplayer.core.config.PlayerConfigManager;
import com.tencent.qcloud.tuiplayer.core.controller.delegate.PlayController;
import com.tencent.qcloud.tuiplayer.core.engine.PlayerEngine;
import com.tencent.qcloud.tuiplayer.core.player.live.LivePlayerDelegate;
import com.tencent.qcloud.tuiplayer.core.preload.PlaylistManager;
import com.tencent.qcloud.tuiplayer.core.tools.StrategyHelper;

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

/** Live items played through the manager's engine and controller, behind the refusing licence check. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<TUILiveSource> sources = Arrays.asList(live("rtmp://live.invalid/app/a"),
            live("rtmp://live.invalid/app/b"));
    private int current;
    private TUIPlayerManager manager;

    private static TUILiveSource live(String url) {
        TUILiveSource source = new TUILiveSource();
        source.setUrl(url);
        return source;
    }

    /**
     * getDeclaredField sees only fields declared on the runtime class itself, not on its
     * superclasses.
     */
    private static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The live player wraps a delegate, which holds the SDK player.
     */
    private static V2TXLivePlayerImpl sdk(Object player) throws Exception {
        return (V2TXLivePlayerImpl) field(field(player, "delegate"), "player");
    }

    /** The list is filled as setModels would fill it after its licence check. */
    @Before
    public void setUp() throws Exception {
        assertFalse(LicenseChecker.isAuthorized());
        manager = new TUIPlayerManager(app, new TUIPlayerBridge() {
            public int getCurrentScrollState() { return 1; }
            public int getCurrentPlayingIndex() { return current; }
            public void onCurrentPlayEnd() { }
            public void postHandlePlayCurrent(int index) { }
        });
        // With the check refusing, setModels returns this code and leaves the list empty. The list
        // is then filled by hand below.
        assertEquals(100100, manager.setModels(sources));
        Object impl = field(manager, "impl");
        ((PlayerEngine) field(impl, "playerEngine")).clearPools();
        ((PlaylistManager) field(impl, "sourceList")).replaceAll(StrategyHelper.createPlayItems(sources,
                (PlayerConfigManager) field(impl, "strategyConfig"), 1, (Handler) field(impl, "mainHandler")));
    }

    /** A page view for item index, with a recording layer over it. */
    private PageView page(int index, Recorder recorder) {
        PageView view = new PageView(app);
        // The display view has to exist before the controller binds, so it can become the render
        // view.
        view.createDisplayView();
        view.bindVideoModel(sources.get(index));
        TUILayerManger layers = new TUILayerManger(app, new TUIPlayerVodStrategy.Builder().build());
        layers.addLayer(recorder);
        layers.bindVideoView(view);
        return view;
    }

    /** What the gated controls call once the check has passed. */
    private PlayController delegate() throws Exception {
        return (PlayController) field(field(field(manager, "impl"), "playerHelper"), "delegate");
    }

    private TUIPlayerController playCurrent(Recorder recorder) throws Exception {
        PageView view = page(current, recorder);
        manager.bindVideoView(view);
        // Uses the delegate because the public start is refused. Idle runs the posted connect and
        // video callbacks.
        delegate().start();
        idle();
        return view.getController();
    }

    @Test
    public void boundViewConnectsPlaysPausesResumesAndStops() throws Exception {
        Recorder recorder = new Recorder();
        PageView view = page(0, recorder);
        manager.bindVideoView(view);
        TUIPlayerController controller = view.getController();
        assertTrue(controller.containObserver(recorder));
        V2TXLivePlayerImpl sdk = sdk(controller.getPlayer());
        assertSame(view.getDisplayView(), sdk.getRenderView());
        // The gated start returns the same code as setModels and nothing plays, even after idling.
        assertEquals(100100, controller.start());
        idle();
        assertFalse(sdk.isPlaying());

        delegate().start();
        // Start only posts its work, so there is no playing state and no event until the looper
        // idles.
        assertFalse(controller.isPlaying());
        assertTrue(recorder.events.isEmpty());
        idle();
        assertEquals(Arrays.asList("connected", "videoPlaying:true"), recorder.events);
        assertTrue(controller.isPlaying());
        assertTrue(manager.isCurrentPlaying());
        assertSame(sources.get(0), manager.getCurrentModel());

        delegate().pause();
        assertFalse(controller.isPlaying());
        assertTrue(sdk.isVideoPaused() && sdk.isAudioPaused());
        delegate().resume();
        idle();
        assertTrue(controller.isPlaying());
        controller.togglePlay();
        assertFalse(controller.isPlaying());
        controller.togglePlay();
        idle();
        assertTrue(controller.isPlaying());
        delegate().stop();
        assertFalse(sdk.isPlaying());
        // Each resume reports firstPlay false. The first pause comes from delegate().pause() and
        // the second from togglePlay.
        assertEquals(Arrays.asList("connected", "videoPlaying:true", "pause", "videoPlaying:false", "pause",
                "videoPlaying:false", "stop"), recorder.events);
    }

    /** Mute waits for the video to play; once it plays, mute applies at once. */
    @Test
    public void muteIsHeldUntilVideoPlays() throws Exception {
        PageView view = page(0, new Recorder());
        manager.bindVideoView(view);
        delegate().start();
        ITUILivePlayer player = (ITUILivePlayer) view.getController().getPlayer();
        V2TXLivePlayerImpl sdk = sdk(player);
        player.setMute(true);
        assertFalse(sdk.isAudioPaused());
        idle();
        assertTrue(sdk.isAudioPaused());
        // Once the video plays, unmuting applies at once.
        player.setMute(false);
        assertFalse(sdk.isAudioPaused());
    }

    @Test
    public void directLiveFeaturesReachTheStream() throws Exception {
        Recorder recorder = new Recorder();
        TUIPlayerController controller = playCurrent(recorder);
        ITUILivePlayer player = (ITUILivePlayer) controller.getPlayer();
        V2TXLivePlayerImpl sdk = sdk(player);
        recorder.events.clear();

        assertEquals(0, player.switchStream(live("rtmp://live.invalid/app/a-hd")));
        // An empty URL is refused with -1 and raises no switched event.
        assertEquals(-1, player.switchStream(live("")));
        assertEquals(0, player.setRenderRotation(V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation90));
        assertEquals(0, player.setPlayoutVolume(30));
        assertEquals(0, player.enableReceiveSeiMessage(true, 5));
        player.showDebugView(true);
        assertEquals(0, player.setProperty("maxAutoRetryCount", 3));
        assertEquals(0, player.snapshot());
        V2TXLiveDef.V2TXLiveLocalRecordingParams params = new V2TXLiveDef.V2TXLiveLocalRecordingParams();
        params.filePath = app.getCacheDir() + "/live.mp4";
        assertEquals(0, player.startLocalRecording(params));
        assertEquals(0, player.enableVolumeEvaluation(100));
        // At a 100 ms interval, one volume evaluation fires, giving "volume:30".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        player.stopLocalRecording();
        player.enableVolumeEvaluation(0);
        idle();

        assertEquals(Arrays.asList("switched:rtmp://live.invalid/app/a-hd:0", "snapshot", "recordBegin:"
                + params.filePath, "volume:30", "recordComplete:" + params.filePath), recorder.events);
        assertEquals("rtmp://live.invalid/app/a-hd", player.getStreamList().get(0).url);
        assertEquals(V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation90, sdk.getRenderRotation());
        assertEquals(5, sdk.getSeiPayloadType());
        assertTrue(sdk.isDebugViewShown());
        assertEquals(3, sdk.getProperties().get("maxAutoRetryCount"));
        assertTrue(controller.isPlaying());
    }

    /** Audio, volume, warning and recording callbacks leave a playing stream playing. */
    @Test
    public void sideCallbacksKeepTheStreamPlaying() throws Exception {
        TUIPlayerController controller = playCurrent(new Recorder());
        LivePlayerDelegate player = (LivePlayerDelegate) field(controller.getPlayer(), "delegate");
        V2TXLivePlayerImpl sdk = sdk(controller.getPlayer());
        player.onAudioPlaying(sdk, true, new Bundle());
        player.onPlayoutVolumeUpdate(sdk, 40);
        player.onPlayoutAudioFrame(sdk, new V2TXLiveDef.V2TXLiveAudioFrame());
        // Callbacks are invoked on the delegate directly, as the SDK would invoke them.
        player.onWarning(sdk, 2105, "stutter", new Bundle());
        player.onLocalRecordBegin(sdk, 0, "a.mp4");
        player.onLocalRecording(sdk, 1000, "a.mp4");
        player.onLocalRecordComplete(sdk, 0, "a.mp4");
        assertTrue(controller.isPlaying());
        // Toggling still pauses, which proves the player stayed in its playing state.
        controller.togglePlay();
        assertTrue(sdk.isVideoPaused());
    }

    /** A view set after the stream reported its size is laid out for that size. */
    @Test
    public void newDisplayViewTakesTheReportedVideoSize() throws Exception {
        TUIPlayerController controller = playCurrent(new Recorder());
        LivePlayerDelegate player = (LivePlayerDelegate) field(controller.getPlayer(), "delegate");
        player.onVideoResolutionChanged(sdk(controller.getPlayer()), 1920, 1080);
        TUIVideoRenderView view = new TUIVideoRenderView(app);
        view.layout(0, 0, 1080, 1920);
        controller.getPlayer().setDisplayView(view);
        // A 1920×1080 stream filling a 1080×1920 view scales by 1920/1080, giving a width of 1920
        // × 1920 / 1080 ≈ 3413. It overflows at the sides and matches the view's height.
        assertEquals(3413, view.getRenderView().getLayoutParams().width);
        assertEquals(1920, view.getRenderView().getLayoutParams().height);
    }

    /** The next page's stream connects paused and plays only once that page is current. */
    @Test
    public void nextLiveItemPrePlaysPausedUntilCurrent() throws Exception {
        Recorder nextRecorder = new Recorder();
        PageView next = page(1, nextRecorder);
        manager.preRenderOnView(next);
        ITUILivePlayer nextPlayer = (ITUILivePlayer) ((PlayerEngine) field(field(manager, "impl"),
                "playerEngine")).getCachedPlayer(StrategyHelper.generatePlayKey(sources.get(1)), 2);
        // The recorder is attached to the cached player itself so that its connect callback is
        // recorded.
        nextPlayer.addLiveObserver(nextRecorder);
        V2TXLivePlayerImpl sdk = sdk(nextPlayer);
        assertSame(next.getDisplayView(), sdk.getRenderView());

        manager.bindVideoView(page(0, new Recorder()));
        // Binding the current page starts the pre-play of the next one off the main thread. This
        // loop waits up to 200 × 10 ms = 2 s for the URL.
        for (int i = 0; i < 200 && sdk.getUrl() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        idle();
        assertEquals(sources.get(1).getUrl(), sdk.getUrl());
        // The pre-played stream connects and is paused again, so it never plays in the background.
        assertEquals(Arrays.asList("pause", "connected", "pause"), nextRecorder.events);
        assertFalse(nextPlayer.isPlaying());
        assertTrue(sdk.isVideoPaused() && sdk.isAudioPaused());

        current = 1;
        manager.bindVideoView(next);
        // Binding the pre-rendered page reuses the cached player rather than creating a new one.
        assertSame(nextPlayer, next.getController().getPlayer());
        delegate().start();
        idle();
        assertTrue(nextPlayer.isPlaying());
        assertFalse(sdk.isVideoPaused() || sdk.isAudioPaused());
        assertEquals("videoPlaying:false", nextRecorder.events.get(nextRecorder.events.size() - 1));
    }

    /** A page view that tells its layers when a controller comes and goes, as a host's item view does. */
    static class PageView extends PlayerCoreTest.TestVideoView {
        PageView(Application app) {
            super(app);
        }

        @Override
        public void bindController(TUIPlayerController controller) {
            super.bindController(controller);
            for (TUIVideoViewListener listener : listeners) {
                listener.onPlayerControllerBind(controller);
            }
        }

        @Override
        public void unBindController(TUIPlayerController controller) {
            for (TUIVideoViewListener listener : listeners) {
                listener.onPlayerControllerUnBind(controller);
            }
            super.unBindController(controller);
        }
    }

    static class Recorder extends TUILiveLayer {
        final List<String> events = new ArrayList<>();

        @Override
        public View createView(ViewGroup container) {
            return new View(container.getContext());
        }

        @Override
        public String tag() {
            return "recorder";
        }

        @Override
        public void onPlayPause() {
            events.add("pause");
        }

        @Override
        public void onPlayStop() {
            events.add("stop");
        }

        @Override
        public void onConnected(ITUILivePlayer player, Bundle extraInfo) {
            events.add("connected");
        }

        @Override
        public void onVideoPlaying(ITUILivePlayer player, boolean firstPlay, Bundle extraInfo) {
            events.add("videoPlaying:" + firstPlay);
        }

        @Override
        public void onStreamSwitched(ITUILivePlayer player, String url, int code) {
            events.add("switched:" + url + ":" + code);
        }

        @Override
        public void onSnapshotComplete(ITUILivePlayer player, Bitmap image) {
            // A failed assertion here is thrown inside the player's callback.
            assertNotNull(image);
            events.add("snapshot");
        }

        @Override
        public void onPlayoutVolumeUpdate(ITUILivePlayer player, int volume) {
            events.add("volume:" + volume);
        }

        @Override
        public void onLocalRecordBegin(ITUILivePlayer player, int code, String path) {
            events.add("recordBegin:" + path);
        }

        @Override
        public void onLocalRecordComplete(ITUILivePlayer player, int code, String path) {
            events.add("recordComplete:" + path);
        }
    }
}
