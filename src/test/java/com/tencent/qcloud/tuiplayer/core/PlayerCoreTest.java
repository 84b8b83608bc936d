package com.tencent.qcloud.tuiplayer.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerBridge;
import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerController;
import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerLiveStrategy;
import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerManager;
import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerVodStrategy;
import com.tencent.qcloud.tuiplayer.core.api.model.TUILiveSource;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIPlaySource;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIVideoSource;
import com.tencent.qcloud.tuiplayer.core.api.tools.TUIDataUtils;
import com.tencent.qcloud.tuiplayer.core.api.ui.view.TUIBaseVideoView;
import com.tencent.qcloud.tuiplayer.core.api.ui.view.TUILayerManger;
import com.tencent.qcloud.tuiplayer.core.api.ui.view.TUIVideoRenderView;
import com.tencent.qcloud.tuiplayer.core.api.ui.view.TUIVideoViewListener;
import com.tencent.qcloud.tuiplayer.core.api.ui.view.TUIVodLayer;
import com.tencent.qcloud.tuiplayer.core.preload.PlaylistManager;
import com.tencent.qcloud.tuiplayer.core.tools.TUIPlayerLog;
import com.tencent.qcloud.tuiplayer.core.ui.TUITextureView;
import com.tencent.rtmp.TXLiveBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerCoreTest {
    /**
     * The Robolectric application; init keeps it as the shared context, as the first test checks.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static TUIVideoSource urlSource(String url) {
        TUIVideoSource source = new TUIVideoSource();
        source.videoURL = url;
        return source;
    }

    private static TUIPlayerConfig config(boolean enableLog) {
        TUIPlayerConfig config = new TUIPlayerConfig();
        config.licenseUrl = "https://licence.invalid/player.licence";
        config.licenseKey = "key-1";
        config.enableLog = enableLog;
        return config;
    }

    /**
     * Looks only at fields declared on the target's own class, not inherited ones; PreloadTest's
     * version walks up the superclasses.
     */
    private static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /** The licence goes to the SDK, the check refuses it, and every gated edit and control says 100100. */
    @Test
    public void initRefusesTheLicenceSoListEditsAndPlayControlsDoNothing() throws Exception {
        TUIPlayerCore.init(app, config(true));
        assertSame(app, TUIPlayerCore.getContext());
        assertEquals("https://licence.invalid/player.licence", TXLiveBase.getInstance().getLicenceUrl());
        assertEquals("key-1", TXLiveBase.getInstance().getLicenceKey());
        assertFalse(LicenseChecker.isAuthorized());

        TUIPlayerManager manager = new TUIPlayerManager(app, new TUIPlayerBridge() {
            public int getCurrentScrollState() { return 1; }
            public int getCurrentPlayingIndex() { return 0; }
            public void onCurrentPlayEnd() { }
            public void postHandlePlayCurrent(int retry) { }
        });
        List<TUIVideoSource> list = Arrays.asList(urlSource("https://media.invalid/a.mp4"),
                urlSource("https://media.invalid/b.mp4"));
        // Each call is refused before it touches the list, so the playlist read below is still
        // empty.
        assertEquals(100100, manager.setModels(list));
        assertEquals(100100, manager.appendModels(list));
        assertEquals(100100, manager.insertModels(list, 0));
        assertEquals(100100, manager.removeModels(0, 1));
        assertEquals(100100, manager.removeModelByIndex(Collections.singletonList(0)));
        assertEquals(100100, manager.replaceModel(list.get(0), 0));
        assertEquals(100100, manager.replaceRangeModel(list, 0));
        assertEquals(100100, manager.startCurrent());
        assertEquals(100100, manager.pauseCurrent());
        assertEquals(100100, manager.resumeCurrent());

        // "impl" and "sourceList" are private field names read by reflection; renaming either
        // breaks this lookup at run time.
        PlaylistManager playlist = (PlaylistManager) field(field(manager, "impl"), "sourceList");
        assertEquals(0, playlist.size());
        assertNull(manager.getCurrentModel());
        assertFalse(manager.isCurrentPlaying());
    }

    @Test
    public void superResolutionResourceIsCopiedAndHandedToThePluginOnce() throws Exception {
        // A fresh folder name per run, so the path always differs from one a previous run left in
        // the plugin.
        File folder = new File(app.getFilesDir(), "sr" + System.nanoTime());
        File model = new File(folder, "sr_model.txt");
        // resourcePath is static, hence get(null).
        Field path = Class.forName("com.tencent.liteav.monet.MonetPlugin").getDeclaredField("resourcePath");
        path.setAccessible(true);
        // An empty path comes first; it must neither throw nor keep the real path below from being
        // applied.
        TUIPlayerCore.setSuperResolutionResource(app, "");
        TUIPlayerCore.setSuperResolutionResource(app, folder.getPath());
        // The copy runs off the test thread: poll up to 500 × 10 ms, 5 s, for the plugin to
        // receive the path.
        for (int i = 0; i < 500 && !folder.getPath().equals(path.get(null)); i++) {
            Thread.sleep(10);
        }
        assertEquals(folder.getPath(), path.get(null));
        assertTrue(model.length() > 0);

        // The same path again is already applied: nothing is copied.
        assertTrue(model.delete());
        TUIPlayerCore.setSuperResolutionResource(app, folder.getPath());
        // Gives a background copy 200 ms to show up; the file staying deleted shows the repeated
        // path was skipped.
        Thread.sleep(200);
        assertFalse(model.exists());
    }

    @Test
    public void enableLogSwitchesThePlayerLog() {
        TUIPlayerCore.init(app, config(false));
        // Cleared so that only lines logged after the switch count.
        ShadowLog.clear();
        TUIPlayerLog.i("PlayerCoreTest", "dropped");
        // With logging off, error lines are dropped too, not just info.
        TUIPlayerLog.e("core", "PlayerCoreTest", "dropped too");
        assertTrue(ShadowLog.getLogsForTag("PlayerCoreTest").isEmpty());

        TUIPlayerCore.init(app, config(true));
        TUIPlayerLog.i("PlayerCoreTest", "written");
        assertEquals("written", ShadowLog.getLogsForTag("PlayerCoreTest").get(0).msg);
    }

    /** A builder fills one strategy; a builder given a strategy changes that same one. */
    @Test
    public void strategyBuildersFillOneStrategy() {
        TUIPlayerVodStrategy vod = new TUIPlayerVodStrategy.Builder()
                .setPreloadCount(2).setPreDownloadSize(2.5f).setPreLoadBufferSize(1f).setMaxBufferSize(20f)
                .setPreferredResolution(1280 * 720).setProgressInterval(200).setRenderMode(1).setMediaType(3)
                .setResumeMode(2).enableAutoBitrate(true).setEnableAccurateSeek(false).setAudioNormalization(0.5f)
                .setIsRetainPreVod(true).setSuperResolutionMode(0)
                .setExtInfo(Collections.singletonMap("k", (Object) "v")).build();
        assertEquals(2, vod.getPreloadConcurrentCount());
        assertEquals(2.5f, vod.getPreDownloadSize(), 0f);
        assertEquals(1280 * 720, vod.getPreferredResolution());
        assertEquals(200, vod.getProgressInterval());
        assertEquals(1, vod.getRenderMode());
        assertEquals(3, vod.getMediaType());
        assertEquals(2, vod.getResumeModel());
        assertTrue(vod.isEnableAutoBitrate());
        assertFalse(vod.isEnableAccurateSeek());
        assertTrue(vod.isRetainPreVod());
        assertEquals("v", vod.getExtInfoMap().get("k"));
        // A Builder given an existing strategy writes into it and returns that same object, so the
        // change shows on vod.
        assertSame(vod, new TUIPlayerVodStrategy.Builder(vod).setRenderMode(0).build());
        assertEquals(0, vod.getRenderMode());
        // A null strategy starts from defaults; the default preload count is 3.
        assertEquals(3, new TUIPlayerVodStrategy.Builder(null).build().getPreloadConcurrentCount());

        TUIPlayerLiveStrategy live = new TUIPlayerLiveStrategy.Builder().setRenderMode(1).setIsRetainPreLive(true)
                .setExtInfo(null).build();
        assertEquals(1, live.getRenderMode());
        assertTrue(live.isRetainPreLive());
        // setExtInfo(null) leaves an empty map, not null.
        assertTrue(live.getExtInfoMap().isEmpty());
    }

    /** Layers stack in the order they were added, in one container above the video. */
    @Test
    public void layersStackOverTheVideoInTheOrderAdded() {
        TUILayerManger layers = new TUILayerManger(app, new TUIPlayerVodStrategy.Builder().build());
        TestLayer a = new TestLayer("a");
        TestLayer b = new TestLayer("b");
        TestLayer c = new TestLayer("c");
        layers.addLayer(a);
        layers.addLayer(b);
        layers.addLayer(c);
        // Adding b a second time keeps a single b in its first place, as the index and children
        // checks show.
        layers.addLayer(b);
        TestVideoView videoView = new TestVideoView(app);
        // The render view is created before binding; it is expected at child 0, under the layer
        // container.
        videoView.createDisplayView();
        layers.bindVideoView(videoView);

        ViewGroup container = (ViewGroup) a.getView().getParent();
        // The layer container is the top child, so layers draw over the video.
        assertSame(container, videoView.getChildAt(videoView.getChildCount() - 1));
        assertTrue(videoView.getChildAt(0) instanceof TUIVideoRenderView);
        assertEquals(Arrays.asList(a.getView(), b.getView(), c.getView()), children(container));
        assertEquals(1, layers.indexOfLayer(b));
        assertEquals(Arrays.asList(a, b, c), videoView.listeners);
        // Layers take their render mode from the manager's strategy.
        assertSame(layers.getStrategy().getRenderMode(), a.getRenderMode());

        // Hiding detaches the layer's view; show puts it back between a and c, not at the end.
        b.hidden();
        assertEquals(Arrays.asList(a.getView(), c.getView()), children(container));
        b.show();
        assertEquals(Arrays.asList(a.getView(), b.getView(), c.getView()), children(container));

        layers.removeLayer(b);
        assertEquals(-1, layers.indexOfLayer(b));
        assertEquals(Arrays.asList(a.getView(), c.getView()), children(container));
        assertEquals(Arrays.asList(a, c), videoView.listeners);
        layers.removeAllLayer();
        assertEquals(0, container.getChildCount());
        assertTrue(videoView.listeners.isEmpty());
    }

    /** Fit puts the whole picture in the view, fill covers it; mirror and rotation outlast a recycle. */
    @Test
    public void renderViewFitsFillsMirrorsAndRotates() {
        TUIVideoRenderView renderView = new TUIVideoRenderView(app);
        // A portrait view, 1080 × 1920.
        renderView.layout(0, 0, 1080, 1920);
        TUITextureView texture = renderView.getRenderView();
        assertSame(renderView, texture.getParent());

        // Fit for a 1920 × 1080 video: width 1080, height 1080 × 1080 / 1920 = 607.5, truncated to
        // 607.
        texture.setVideoSize(1920, 1080);
        assertEquals(1080, texture.getLayoutParams().width);
        assertEquals(607, texture.getLayoutParams().height);
        // Mode 0 fills: height 1920, width 1920 × 1920 / 1080 = 3413.3, truncated to 3413; the
        // extra width hangs over the view's edges.
        texture.setRenderMode(0);
        assertEquals(3413, texture.getLayoutParams().width);
        assertEquals(1920, texture.getLayoutParams().height);

        renderView.setMirror(true);
        renderView.setRenderRotation(90);
        // Mirroring is a negative horizontal scale on the texture view.
        assertEquals(-1f, texture.getScaleX(), 0f);
        assertEquals(90f, texture.getRotation(), 0f);

        // Recycling swaps in a new texture view under the same parent and reapplies mirror and
        // rotation to it.
        renderView.handleRenderRecycle();
        TUITextureView renewed = renderView.getRenderView();
        assertNotSame(texture, renewed);
        assertTrue(renderView.isRecycled());
        assertSame(renderView, renewed.getParent());
        assertEquals(-1f, renewed.getScaleX(), 0f);
        assertEquals(90f, renewed.getRotation(), 0f);
        // Later changes go to the renewed view.
        renderView.setMirror(false);
        assertEquals(1f, renewed.getScaleX(), 0f);
    }

    /** Copies are new sources of the same kind; a copy with a pSign plays by file id, without URL. */
    @Test
    public void dataUtilsCopySources() {
        TUIVideoSource byUrl = urlSource("https://media.invalid/a.mp4");
        byUrl.coverPictureUrl = "https://media.invalid/a.jpg";
        byUrl.isAutoPlay = false;
        TUIVideoSource byFileId = urlSource("https://media.invalid/b.mp4");
        byFileId.appid = 1250000000;
        byFileId.fileid = "file-b";
        // The original's videoURL is left as it was; only the copy drops it.
        byFileId.pSign = "sign-b";

        List<TUIVideoSource> copies = TUIDataUtils.copyModels(Arrays.asList(byUrl, byFileId));
        assertEquals(2, copies.size());
        assertNotSame(byUrl, copies.get(0));
        assertEquals("https://media.invalid/a.mp4", copies.get(0).getVideoURL());
        assertEquals("https://media.invalid/a.jpg", copies.get(0).coverPictureUrl);
        assertFalse(copies.get(0).isAutoPlay());
        // The copy's URL is the empty string, not null.
        assertEquals("", copies.get(1).getVideoURL());
        assertEquals("file-b", copies.get(1).getFileId());
        assertEquals(1250000000, copies.get(1).getAppId());
        assertEquals("https://media.invalid/b.mp4", byFileId.videoURL);
        // A null list gives an empty list, not null.
        assertTrue(TUIDataUtils.copyModels(null).isEmpty());

        TUILiveSource live = new TUILiveSource();
        live.setUrl("rtmp://live.invalid/app/stream");
        // Passed as TUIPlaySource, the copy still has the runtime class TUILiveSource.
        TUIPlaySource liveCopy = TUIDataUtils.copyModel((TUIPlaySource) live);
        assertSame(TUILiveSource.class, liveCopy.getClass());
        assertNotSame(live, liveCopy);
        assertEquals("rtmp://live.invalid/app/stream", ((TUILiveSource) liveCopy).getUrl());
    }

    private static List<View> children(ViewGroup group) {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            views.add(group.getChildAt(i));
        }
        return views;
    }

    /**
     * A minimal layer: a plain view and the given tag, everything else from TUIVodLayer.
     */
    static class TestLayer extends TUIVodLayer {
        private final String tag;

        TestLayer(String tag) {
            this.tag = tag;
        }

        @Override
        public View createView(ViewGroup container) {
            return new View(container.getContext());
        }

        @Override
        public String tag() {
            return tag;
        }
    }

    /** A video view as a host writes one: a render view at the bottom, layers and listeners over it. */
    static class TestVideoView extends TUIBaseVideoView {
        final List<TUIVideoViewListener> listeners = new ArrayList<>();
        private TUIVideoRenderView displayView;
        private TUIPlayerController controller;
        private TUIPlaySource model;

        TestVideoView(Application app) {
            super(app);
        }

        @Override
        public void createDisplayView() {
            createDisplayView(new TUIVideoRenderView(getContext()));
        }

        @Override
        public void createDisplayView(TUIVideoRenderView renderView) {
            displayView = renderView;
            // Index 0 keeps the render view below anything added later, such as the layer
            // container.
            addView(renderView, 0, new FrameLayout.LayoutParams(-1, -1));
        }

        @Override
        public void bindVideoModel(TUIPlaySource model) {
            this.model = model;
        }

        @Override
        public void onViewRecycled() {
        }

        @Override
        public void bindLayerManager(TUILayerManger layerManager) {
        }

        @Override
        public void addVideoItemViewListener(TUIVideoViewListener listener) {
            // No duplicate listeners; the layer test expects each layer once.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        @Override
        public void removeVideoItemViewListener(TUIVideoViewListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void bindController(TUIPlayerController controller) {
            this.controller = controller;
        }

        @Override
        public void unBindController(TUIPlayerController target) {
            // Clears whatever controller is bound, whichever target is passed.
            controller = null;
        }

        @Override
        public TUIPlayerController getController() {
            return controller;
        }

        @Override
        public TUIPlaySource getVideoModel() {
            return model;
        }

        @Override
        public TUIVideoRenderView getDisplayView() {
            return displayView;
        }

        @Override
        public void onViewDestroyed() {
        }
    }
}
