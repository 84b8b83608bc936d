/*
 * Wraps one LivePlayerDelegate and forwards every live-stream player call to it. This covers the
 * calls from ITUILivePlayer, the engine reset hook and the live config hook. Most forwarding
 * methods first write a verbose log line with the class tag and this wrapper's hashCode, so calls
 * for different player instances can be told apart in the log. The wrapper keeps no state except
 * that one reference and adds no checks, so null or out-of-range arguments reach the inner
 * delegate unchanged.
 */
package com.tencent.qcloud.tuiplayer.core.player.live;

import android.content.Context;

import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.qcloud.tuiplayer.core.api.model.TUILiveSource;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIPlayerLiveConfig;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.ITUILivePlayer;
import com.tencent.qcloud.tuiplayer.core.api.ui.player.TUILiveObserver;
import com.tencent.qcloud.tuiplayer.core.api.ui.view.TUIVideoRenderView;
import com.tencent.qcloud.tuiplayer.core.config.PlayerConfigManager;
import com.tencent.qcloud.tuiplayer.core.config.dispatch.LiveConfigListener;
import com.tencent.qcloud.tuiplayer.core.engine.EngineResetListener;
import com.tencent.qcloud.tuiplayer.core.player.NetStatusDispatcher;
import com.tencent.qcloud.tuiplayer.core.player.PlayerHost;
import com.tencent.qcloud.tuiplayer.core.tools.TUIPlayerLog;

import java.util.ArrayList;

public class TUILivePlayerDelegate extends V2TXLivePlayerObserver implements ITUILivePlayer, EngineResetListener, LiveConfigListener, PlayerHost {

    /**
     * The single inner player that receives every call. It is final and created in the
     * constructor, so it is never null and never replaced by another instance.
     */
    private final LivePlayerDelegate delegate;

    public TUILivePlayerDelegate(Context context) {
        // The inner delegate is built from the given Context here, so one wrapper drives exactly
        // one LivePlayerDelegate for its whole life.
        this.delegate = new LivePlayerDelegate(context);
    }

    @Override
    public void prePlay(TUILiveSource model) {
        TUIPlayerLog.v("TUILivePlayerDelegate", "target prePlay, " + "player:" + hashCode());
        // Only the wrapper hash is logged for prePlay, while startPlay below also logs the source
        // model. No order between the two is enforced at this level.
        delegate.prePlay(model);
    }

    @Override
    public int switchStream(TUILiveSource model) {
        TUIPlayerLog.v("TUILivePlayerDelegate", "target switchStream," + "model:" + model + ",player:" + hashCode());
        // The int status code from the inner delegate is returned unchanged. This wrapper does not
        // interpret or map it, and the same holds for every other int-returning method here.
        return delegate.switchStream(model);
    }

    @Override
    public int setRenderRotation(V2TXLiveDef.V2TXLiveRotation rotation) {
        TUIPlayerLog.v("TUILivePlayerDelegate", "target setRenderRotation," + "rotation:" + rotation + ",player:" + hashCode());
        return delegate.setRenderRotation(rotation);
    }

    @Override
    public int setPlayoutVolume(int volume) {
        TUIPlayerLog.v("TUILivePlayerDelegate", "target setPlayoutVolume," + "volume:" + volume + ",player:" + hashCode());
        return delegate.setPlayoutVolume(volume);
    }

    @Override
    public ArrayList<V2TXLiveDef.V2TXLiveStreamInfo> getStreamList() {
        // The list is fetched before logging so the log line can include it. The same list
        // instance is then returned to the caller.
        ArrayList<V2TXLiveDef.V2TXLiveStreamInfo> data = delegate.getStreamList();
        TUIPlayerLog.v("TUILivePlayerDelegate", "target getStreamList," + "data:" + data + ",player:" + hashCode());
        return data;
    }

    @Override
    public int enableVolumeEvaluation(int intervalMs) {
        TUIPlayerLog.v("TUILivePlayerDelegate", "target enableVolumeEvaluation," + "value:" + intervalMs + ",player:" + hashCode());
        return delegate.enableVolumeEvaluation(intervalMs);
    }

    @Override
    public int snapshot() {
        TUIPlayerLog.v("TUILivePlayerDelegate", "target snapshot, " + "player:" + hashCode());
        return delegate.snapshot();
    }

    @Override
    public int enableReceiveSeiMessage(boolean enable, int payloadType) {
        TUIPlayerLog.v("TUILivePlayerDelegate", "target enableReceiveSeiMessage " + "enable:" + enable + ",payloadType:" + payloadType + ", player:" + hashCode());
        return delegate.enableReceiveSeiMessage(enable, payloadType);
    }

    @Override
    public void showDebugView(boolean isShow) {
        TUIPlayerLog.v("TUILivePlayerDelegate", "target showDebugView," + "isShow:" + isShow + ",player:" + hashCode());
        delegate.showDebugView(isShow);
    }

    @Override
    public int setProperty(String key, Object value) {
        // Key and value are joined into the log string, so value's toString is called. A null
        // value logs as "null" rather than throwing.
        TUIPlayerLog.v("TUILivePlayerDelegate", "target setProperty " + "key:" + key + ",value:" + value + ", player:" + hashCode());
        return delegate.setProperty(key, value);
    }

    @Override
    public int startLocalRecording(V2TXLiveDef.V2TXLiveLocalRecordingParams params) {
        TUIPlayerLog.v("TUILivePlayerDelegate", "target startLocalRecording," + "params:" + params + ",player:" + hashCode());
        return delegate.startLocalRecording(params);
    }

    @Override
    public void stopLocalRecording() {
        TUIPlayerLog.v("TUILivePlayerDelegate", "target stopLocalRecording, " + "player:" + hashCode());
        delegate.stopLocalRecording();
    }

    @Override
    public void resumePlay() {
        TUIPlayerLog.v("TUILivePlayerDelegate", "target resumePlay, " + "player:" + hashCode());
        delegate.resumePlay();
    }

    @Override
    public boolean isPlaying() {
        TUIPlayerLog.v("TUILivePlayerDelegate", "target isPlaying, " + "player:" + hashCode());
        // Logs on every query, so frequent polling of isPlaying produces one verbose log line per
        // poll.
        return delegate.isPlaying();
    }

    @Override
    public void startPlay(TUILiveSource model) {
        TUIPlayerLog.v("TUILivePlayerDelegate", "target startPlay model:" + model + ", " + "player:" + hashCode());
        delegate.startPlay(model);
    }

    @Override
    public void pause() {
        TUIPlayerLog.v("TUILivePlayerDelegate", "target pause, " + "player:" + hashCode());
        delegate.pause();
    }

    @Override
    public void stop() {
        TUIPlayerLog.v("TUILivePlayerDelegate", "target default stop, " + "player:" + hashCode());
        // The no-argument stop is forwarded as its own call rather than as stop with a chosen
        // flag. That leaves the default for clearing the last image to the inner delegate.
        delegate.stop();
    }

    @Override
    public void stop(boolean needClearLastImg) {
        TUIPlayerLog.v("TUILivePlayerDelegate", "target stop, " + "needClearLastImg:" + needClearLastImg + ", player:" + hashCode());
        delegate.stop(needClearLastImg);
    }

    @Override
    public void release() {
        // release and reset are forwarded without a log line, unlike the other lifecycle calls
        // here.
        delegate.release();
    }

    @Override
    public void reset() {
        delegate.reset();
    }

    @Override
    public void onReset() {
        TUIPlayerLog.v("TUILivePlayerDelegate", "target resetPlayer, " + "player:" + hashCode());
        // Entry point for EngineResetListener. It goes to the inner delegate's onReset, which is a
        // separate method from reset above.
        delegate.onReset();
    }

    @Override
    public void setDisplayView(TUIVideoRenderView displayView) {
        TUIPlayerLog.v("TUILivePlayerDelegate", "target setDisplayView:" + displayView + ", " + "player:" + hashCode());
        delegate.setDisplayView(displayView);
    }

    @Override
    public void attachNetStatusManager(NetStatusDispatcher netStatusHolder) {
        TUIPlayerLog.v("TUILivePlayerDelegate", "target setNetStatusHolder:" + netStatusHolder + ", " + "player:" + hashCode());
        delegate.attachNetStatusManager(netStatusHolder);
    }

    @Override
    public void setConfig(TUIPlayerLiveConfig playerConfig) {
        TUIPlayerLog.v("TUILivePlayerDelegate", "target setConfig:" + playerConfig + ", " + "player:" + hashCode());
        delegate.setConfig(playerConfig);
    }

    @Override
    public TUIPlayerLiveConfig getConfig() {
        // Returns whatever config object the inner delegate currently holds, without logging.
        return delegate.getConfig();
    }

    @Override
    public void addLiveObserver(TUILiveObserver observer) {
        TUIPlayerLog.v("TUILivePlayerDelegate", "target stop, addLiveObserver:" + observer + ", player:" + hashCode());
        // Adding and removing observers is forwarded as is. This wrapper keeps no observer list of
        // its own.
        delegate.addLiveObserver(observer);
    }

    @Override
    public void removeLiveObserver(TUILiveObserver observer) {
        TUIPlayerLog.v("TUILivePlayerDelegate", "target stop, removeLiveObserver:" + observer + ", player:" + hashCode());
        delegate.removeLiveObserver(observer);
    }

    @Override
    public void setRenderMode(int renderMode) {
        TUIPlayerLog.v("TUILivePlayerDelegate", "target setRenderMode:" + renderMode + ", " + "player:" + hashCode());
        delegate.setRenderMode(renderMode);
    }

    @Override
    public void setMute(boolean mute) {
        TUIPlayerLog.v("TUILivePlayerDelegate", "target setMute:" + mute + ", " + "player:" + hashCode());
        delegate.setMute(mute);
    }

    @Override
    public int getRenderMode() {
        return delegate.getRenderMode();
    }

    @Override
    public void onLiveConfigChanged(PlayerConfigManager config) {
        // LiveConfigListener notifications from PlayerConfigManager are passed straight through
        // without logging.
        delegate.onLiveConfigChanged(config);
    }

}
