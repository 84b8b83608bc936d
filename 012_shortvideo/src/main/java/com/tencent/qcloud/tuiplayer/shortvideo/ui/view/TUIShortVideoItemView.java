/*
 * Full-size item view in the short-video list that holds the player controller, render view and
 * video source bound to it. It forwards controller bind and unbind, data binding, recycle and
 * destroy events to its registered TUIVideoViewListener instances. Listeners are kept in
 * registration order without duplicates and are called synchronously in that order. The render
 * view is inserted at child index 0, so it sits below children that were already added.
 */
package com.tencent.qcloud.tuiplayer.shortvideo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerController;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIPlaySource;
import com.tencent.qcloud.tuiplayer.core.api.model.TUIVideoSource;
import com.tencent.qcloud.tuiplayer.core.api.ui.view.TUIBaseVideoView;
import com.tencent.qcloud.tuiplayer.core.api.ui.view.TUILayerManger;
import com.tencent.qcloud.tuiplayer.core.api.ui.view.TUIVideoRenderView;
import com.tencent.qcloud.tuiplayer.core.api.ui.view.TUIVideoViewListener;
import com.tencent.qcloud.tuiplayer.core.tools.TUIPlayerLog;

import java.util.ArrayList;
import java.util.List;

public class TUIShortVideoItemView extends TUIBaseVideoView {

    /**
     * Set by bindController and never cleared, because unBindController only notifies listeners.
     * getController therefore still returns the last bound controller after unbinding.
     */
    private TUIPlayerController        controller;
    private TUIVideoRenderView         displayView;
    /**
     * Holds the last source given to bindVideoModel, and stays null until then.
     */
    private TUIVideoSource             videoSource;
    private final List<TUIVideoViewListener> listeners = new ArrayList<>();

    public TUIShortVideoItemView(@NonNull Context context) {
        this(context, null);
    }

    public TUIShortVideoItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TUIShortVideoItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupLayout();
    }

    /**
     * Sets MATCH_PARENT on this view itself so that it fills its parent if added without params.
     * Params supplied by the parent when adding it replace these.
     */
    private void setupLayout() {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
    }

    /**
     * Each notify helper walks the live list, so listeners must not add or remove listeners from
     * inside a callback.
     */
    private void notifyControllerBind(TUIPlayerController controller) {
        for (TUIVideoViewListener listener : listeners) {
            listener.onPlayerControllerBind(controller);
        }
    }

    private void notifyControllerUnBind(TUIPlayerController controller) {
        for (TUIVideoViewListener listener : listeners) {
            listener.onPlayerControllerUnBind(controller);
        }
    }

    private void notifyBindData(TUIVideoSource data) {
        for (TUIVideoViewListener listener : listeners) {
            listener.onBindData(data);
        }
    }

    /**
     * 绑定控制器
     *
     * @param controller 控制器
     */
    public void bindController(TUIPlayerController controller) {
        TUIPlayerLog.v("TUIShortVideoItemView", "bind controller");
        // The field is assigned before listeners run, so a listener that calls getController sees
        // the new controller.
        this.controller = controller;
        notifyControllerBind(controller);
    }

    /**
     * 解绑控制器
     *
     * @param controller 控制器
     */
    public void unBindController(TUIPlayerController controller) {
        TUIPlayerLog.v("TUIShortVideoItemView", "unBind controller");
        notifyControllerUnBind(controller);
    }

    @Override
    public TUIPlayerController getController() {
        return controller;
    }

    @Override
    public TUIVideoRenderView getDisplayView() {
        return displayView;
    }

    /**
     * 创建视频画面View
     */
    @Override
    public void createDisplayView() {
        // Builds a default render view from this view's context and hands it to the overload.
        createDisplayView(new TUIVideoRenderView(getContext()));
    }

    @Override
    public void createDisplayView(TUIVideoRenderView renderView) {
        displayView = renderView;
        // A second call adds another render view rather than replacing the first, and displayView
        // then refers only to the newest one.
        addView(displayView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * 获取视频数据模型
     */
    @Override
    public TUIVideoSource getVideoModel() {
        return videoSource;
    }

    /**
     * 绑定视频数据模型
     *
     * @param data 视频数据模型
     */
    @Override
    public void bindVideoModel(TUIPlaySource data) {
        // The cast requires a TUIVideoSource, and any other TUIPlaySource type throws before
        // listeners are notified. A null source is stored and passed on as null.
        videoSource = (TUIVideoSource) data;
        notifyBindData(videoSource);
    }

    /**
     * Only logs, and the given manager is not stored.
     */
    public void bindLayerManager(TUILayerManger layerManger) {
        TUIPlayerLog.v("TUIShortVideoItemView", "bindLayerManager success");
    }

    public void addVideoItemViewListener(TUIVideoViewListener listener) {
        // contains compares with equals, so an equal listener is registered only once. Removing an
        // absent listener does nothing.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeVideoItemViewListener(TUIVideoViewListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onViewRecycled() {
        for (TUIVideoViewListener listener : listeners) {
            // Recycle callbacks receive this view, while destroy callbacks carry no argument.
            listener.onViewRecycled(this);
        }
    }

    @Override
    public void onViewDestroyed() {
        for (TUIVideoViewListener listener : listeners) {
            listener.onShortVideoDestroyed();
        }
    }
}
