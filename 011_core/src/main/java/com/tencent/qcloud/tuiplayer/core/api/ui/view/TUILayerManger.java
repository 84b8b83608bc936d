package com.tencent.qcloud.tuiplayer.core.api.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.tencent.qcloud.tuiplayer.core.api.TUIVideoStrategy;
import com.tencent.qcloud.tuiplayer.core.tools.TUIPlayerLog;

import java.util.LinkedList;
import java.util.List;

/**
 * Owns the container FrameLayout that holds layer views above the video view.
 */
public class TUILayerManger {
    /**
     * List order is the stacking order; a later layer is drawn above earlier ones.
     */
    private final List<TUIBaseLayer> layers = new LinkedList<>();
    private final FrameLayout container;
    private final TUIVideoStrategy strategy;
    private TUIBaseVideoView videoView;

    public TUILayerManger(Context context, TUIVideoStrategy strategy) {
        container = new FrameLayout(context);
        this.strategy = strategy;
    }

    /**
     * Adding the same layer twice does nothing, which keeps its list position and its listener
     * registered once.
     */
    public void addLayer(TUIBaseLayer layer) {
        if (!layers.contains(layer)) {
            TUIPlayerLog.v("TUILayerManger", "add Layer:" + layer.tag());
            layers.add(layer);
            // Binding may call show, which adds the view already; addLayerView skips views that
            // have a parent.
            layer.bindLayerManager(this);
            layer.setRenderMode(strategy.mRenderMode);

            addLayerView(layer);
            if (videoView != null) {
                videoView.addVideoItemViewListener(layer);
            }
        }
    }

    /**
     * Layers are unbound and their listeners removed only when a video view is set; without one
     * the list is cleared without unbinding.
     */
    public void removeAllLayer() {
        TUIPlayerLog.v("TUILayerManger", "removeAllLayer");

        if (videoView != null) {
            for (TUIBaseLayer layer : layers) {
                layer.unBindLayerManager();
                videoView.removeVideoItemViewListener(layer);
            }
        }
        layers.clear();
    }

    public void removeLayer(TUIBaseLayer layer) {
        if (layers.contains(layer)) {
            TUIPlayerLog.v("TUILayerManger", "add Layer:" + layer.tag());
            // Unbinding runs before removal from the list, so hidden() still finds this manager.
            layer.unBindLayerManager();
            removeLayerView(layer);
            layers.remove(layer);
            if (videoView != null) {
                videoView.removeVideoItemViewListener(layer);
            }
        }
    }

    /**
     * Places the view directly above the previous layer's view; with -1 it is appended on top.
     */
    void addLayerView(TUIBaseLayer layer) {
        FrameLayout container = this.container;
        View v = layer.getView();
        if (v == null) {
            TUIPlayerLog.w("TUILayerManger", "addLayer with a null view, view tag:" + layer.tag());
            return;
        }
        if (v.getParent() == null) {
            int desIndex = -1;
            // For the first layer this gives -1, which appends the view.
            int index = layers.indexOf(layer) - 1;
            if (index >= 0) {
                TUIBaseLayer des = layers.get(index);
                View descedentView = des.getView();
                if (descedentView != null) {
                    // -1 when the previous layer's view is not in the container, which also
                    // appends.
                    desIndex = container.indexOfChild(descedentView);
                }

            }
            container.addView(v, desIndex);
        } else {
            TUIPlayerLog.w("TUILayerManger", "addLayer's view already had a parent,tag:" + layer.tag());
        }
    }

    void removeLayerView(TUIBaseLayer layer) {
        View v = layer.getView();
        if (v != null) {
            container.removeView(v);
        }
    }

    public int indexOfLayer(TUIBaseLayer layer) {
        return layers.indexOf(layer);
    }

    /**
     * The container fills the video view; layers added earlier are registered as listeners now.
     */
    public void bindVideoView(TUIBaseVideoView videoView) {
        TUIPlayerLog.v("TUILayerManger", "bindVideoView");

        this.videoView = videoView;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Adding the container to a second video view throws, because a view can have only one
        // parent.
        videoView.addView(container, -1, layoutParams);
        videoView.bindLayerManager(this);

        for (TUIBaseLayer layer : layers) {
            videoView.addVideoItemViewListener(layer);
        }
    }

    protected @Nullable
    TUIBaseVideoView getVideoView() {
        return videoView;
    }

    FrameLayout getContainer() {
        return container;
    }
}
