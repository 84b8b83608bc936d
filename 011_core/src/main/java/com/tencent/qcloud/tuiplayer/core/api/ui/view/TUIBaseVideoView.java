package com.tencent.qcloud.tuiplayer.core.api.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.tencent.qcloud.tuiplayer.core.api.model.TUIVideoSource;

/**
 * the view that displays the video of a bound controller
 * */
public abstract class TUIBaseVideoView extends FrameLayout implements ITUIVideoView {

    public TUIBaseVideoView(Context context) {
        super(context);
    }

    public TUIBaseVideoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TUIBaseVideoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * create display view for playing video
     * */
    public abstract void createDisplayView();


    /**
     * bind data model to display view
     * */
    public abstract void bindVideoModel(TUIVideoSource videoSource);


    /**
     * passing Layer Management to VideoView and {@link TUIBaseLayer} can be bound in
     * {@link TUIBaseVideoView}
     * */
    public abstract void bindLayerManager(TUILayerManger layerManger);


    /**
     * add a listener for events of this video view, such as {@link TUIBaseLayer}
     * */
    public abstract void addVideoItemViewListener(TUIVideoViewListener listener);

    public abstract void removeVideoItemViewListener(TUIVideoViewListener listener);


    /**
     * called when the view is recycled
     * */
    public abstract void onViewRecycled();
}
