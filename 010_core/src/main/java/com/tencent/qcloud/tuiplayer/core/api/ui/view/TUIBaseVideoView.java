/*
 * Abstract FrameLayout base for a player view. Subclasses create the render display, bind a play
 * source, accept a layer manager and keep a list of view listeners, while controller binding comes
 * from ITUIVideoView. TUILayerManger.bindVideoView adds its layer container to this view as a
 * full-size child, calls bindLayerManager, and registers each existing layer through
 * addVideoItemViewListener.
 */
package com.tencent.qcloud.tuiplayer.core.api.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qcloud.tuiplayer.core.api.model.TUIPlaySource;

/**
 * 播放器视图基类
 */
public abstract class TUIBaseVideoView extends FrameLayout implements ITUIVideoView {

    public TUIBaseVideoView(Context context) {
        super(context);
    }

    public TUIBaseVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TUIBaseVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void createDisplayView();

    /**
     * Overload that takes a TUIVideoRenderView supplied by the caller instead of the no-argument
     * form.
     */
    public abstract void createDisplayView(TUIVideoRenderView renderView);

    /**
     * 绑定点播源
     *
     * @param model 播放源
     */
    public abstract void bindVideoModel(TUIPlaySource model);

    /**
     * 回收view
     */
    public abstract void onViewRecycled();

    /**
     * 绑定图层管理者和View
     *
     * @param layerManager 图层管理者
     */
    public abstract void bindLayerManager(TUILayerManger layerManager);

    /**
     * 添加视图监听
     */
    public abstract void addVideoItemViewListener(TUIVideoViewListener videoViewListener);

    /**
     * 移除对短视频过程的监听
     */
    public abstract void removeVideoItemViewListener(TUIVideoViewListener videoViewListener);
}
