// Stand-in for the video player SDK's video view (com.tencent.rtmp): a FrameLayout that holds the render view.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        super(context);
    }

    /**
     * Only the context of the SurfaceView is kept here, while the SDK renders into that view.
     */
    public TXCloudVideoView(SurfaceView surfaceView) {
        super(surfaceView.getContext());
    }

    public TXCloudVideoView(Context context, Surface surface) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs, SurfaceView surfaceView) {
        super(context, attrs);
    }

    public void addVideoView(TextureView view) {
        addView(view);
    }
}
