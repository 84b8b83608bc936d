/*
 * Keeps an ordered list of layers and one FrameLayout container for their views, and attaches that
 * container to a video view. List order decides stacking: addLayerView puts each layer's view just
 * above the view of the layer before it in the list. Layers are also registered as listeners on
 * the bound video view, either in addLayer after binding or in bindVideoView for layers added
 * earlier. Before a video view is bound, adding or removing a layer changes only the list and the
 * container.
 */
package com.tencent.qcloud.tuiplayer.core.api.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.tencent.qcloud.tuiplayer.core.api.TUIPlayerVodStrategy;
import com.tencent.qcloud.tuiplayer.core.tools.TUIPlayerLog;

import java.util.LinkedList;
import java.util.List;

public class TUILayerManger {
    private static final String TAG                    = "TUILayerManger";

    /**
     * Insertion order is stacking order. addLayer's contains check keeps duplicates out.
     */
    private final        List<ITUILayer>            mLayers = new LinkedList<>();
    private final        FrameLayout                mLayerContainer;
    private              TUIBaseVideoView           mVideoView;
    private final        TUIPlayerVodStrategy       mStrategy;

    public TUILayerManger(Context context, TUIPlayerVodStrategy strategy) {
        this.mLayerContainer = new FrameLayout(context);
        this.mStrategy = strategy;
    }

    public TUIPlayerVodStrategy getStrategy() {
        return mStrategy;
    }

    /**
     * 添加图层
     */
    public void addLayer(ITUILayer layer) {
        if (!mLayers.contains(layer)) {
            TUIPlayerLog.v(TAG, "add Layer:" + layer.tag());
            // The layer must already be in the list here, because bindLayerManager's show call
            // runs addLayerView, which looks up this layer's list index to place its view.
            mLayers.add(layer);
            layer.bindLayerManager(this);
            // For a shown layer, show has already attached the view, so this call only logs that
            // the view has a parent. For a hidden layer, it attaches the view with visibility
            // GONE.
            addLayerView(layer);
            if (mVideoView != null) {
                mVideoView.addVideoItemViewListener(layer);
            }
        }
    }

    /**
     * 移除所有图层
     */
    public void removeAllLayer() {
        TUIPlayerLog.v(TAG, "removeAllLayer");
        // Unbinding hides each layer, and hiding removes its view from the container, before the
        // list is cleared. The container itself stays on the video view.
        for (ITUILayer layer : mLayers) {
            layer.unBindLayerManager();
            if (mVideoView != null) {
                mVideoView.removeVideoItemViewListener(layer);
            }
        }
        mLayers.clear();
    }

    /**
     * 移除图层
     */
    public void removeLayer(ITUILayer layer) {
        if (mLayers.contains(layer)) {
            TUIPlayerLog.v(TAG, "add Layer:" + layer.tag());
            // unBindLayerManager already hides the layer, and hiding removes its view through
            // removeLayerView.
            layer.unBindLayerManager();
            removeLayerView(layer);
            mLayers.remove(layer);
            if (mVideoView != null) {
                mVideoView.removeVideoItemViewListener(layer);
            }
        }
    }

    /**
     * 将图层对应的View添加到容器中
     */
    void addLayerView(ITUILayer layer) {
        FrameLayout container = mLayerContainer;
        View layerView = layer.getView();
        if (layerView == null) {
            TUIPlayerLog.w(TAG, "addLayer with a null view, view tag:" + layer.tag());
            return;
        }
        if (layerView.getParent() == null) {
            // The new view is inserted just after the previous layer's view, which puts it just
            // above that view. Position -1 appends it on top. Example: for layers [A, B] adding C,
            // C goes right after B's child index.
            int index = mLayers.indexOf(layer) - 1;
            int position = -1;
            if (index >= 0) {
                View target = mLayers.get(index).getView();
                if (target != null) {
                    position = container.indexOfChild(target);
                    // If the previous layer's view is not in the container, for example because
                    // that layer is hidden, indexOfChild returns -1. Position then stays -1 and
                    // the view is appended on top.
                    if (position >= 0) {
                        position++;
                    }
                }
            }
            container.addView(layerView, position);
        } else {
            TUIPlayerLog.w(TAG, "addLayer's view already had a parent,tag:" + layer.tag());
        }
    }

    /**
     * 移除对应的布局
     */
    void removeLayerView(ITUILayer layer) {
        View layerView = layer.getView();
        if (layerView != null) {
            mLayerContainer.removeView(layerView);
        }
    }

    /**
     * 图层在集合中的位置
     */
    public int indexOfLayer(ITUILayer layer) {
        return mLayers.indexOf(layer);
    }

    /**
     * 绑定对应的 ITUIVideoView View  实例
     */
    public void bindVideoView(TUIBaseVideoView videoView) {
        TUIPlayerLog.v(TAG, "bindVideoView");
        this.mVideoView = videoView;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // Index -1 appends the container as the topmost child. A view can have only one parent, so
        // addView throws if the container is still attached to another video view.
        videoView.addView(mLayerContainer, -1, params);
        videoView.bindLayerManager(this);
        // Layers added before this bind are registered here; layers added afterwards are
        // registered by addLayer.
        for (ITUILayer layer : mLayers) {
            videoView.addVideoItemViewListener(layer);
        }
    }

    @Nullable
    protected TUIBaseVideoView getVideoView() {
        return mVideoView;
    }

    FrameLayout getContainer() {
        return mLayerContainer;
    }
}
