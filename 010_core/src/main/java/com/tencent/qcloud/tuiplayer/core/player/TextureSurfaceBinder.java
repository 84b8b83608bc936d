/*
 * Passes a TUITextureView's current Surface to a SurfaceConsumer. This happens at construction if
 * the view already has a surface, otherwise when onSurfaceTextureAvailable fires. In both cases
 * the binder then removes itself as a listener from the view, so later surface events are not
 * forwarded. The surface is read from the view itself, not from the SurfaceTexture argument.
 */
package com.tencent.qcloud.tuiplayer.core.player;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;

import com.tencent.qcloud.tuiplayer.core.ui.TUITextureView;

/**
 * 封装绑定到surfaceTexture的逻辑
 */
public class TextureSurfaceBinder implements TextureView.SurfaceTextureListener {

    public interface SurfaceConsumer {
        void setSurface(Surface surface);
    }

    private final TUITextureView textureView;
    private SurfaceConsumer consumer;

    public TextureSurfaceBinder(SurfaceConsumer consumer, TUITextureView textureView) {
        this.textureView = textureView;
        this.consumer = consumer;
        if (textureView.getSurface() != null) {
            consumer.setSurface(textureView.getSurface());
            textureView.removeListener(this);
        }
    }

    private void applySurface() {
        Surface surface = textureView.getSurface();
        consumer.setSurface(surface);
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
        applySurface();
        textureView.removeListener(this);
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {

    }
}
