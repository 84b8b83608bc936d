/*
 * A TextureView that listens to its own surface events and hands its SurfaceTexture to the camera.
 * A one-shot latch, released in onSurfaceTextureAvailable, makes getSurface block until the
 * texture exists, which is how QCloudCamera.prepare waits for the view. The width and height
 * stored here come from that callback and are separate from View.getWidth and getHeight, which
 * prepare uses.
 */
package com.tencent.qcloud.facein.hardware;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import java.util.concurrent.CountDownLatch;

/**
 * 预览的TextureView
 */
public class QCloudCameraPreview extends TextureView implements TextureView.SurfaceTextureListener {
  private int width;
  private int height;
  private SurfaceTexture mSurface;
  private CountDownLatch latch = new CountDownLatch(1);

  public QCloudCameraPreview(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.setSurfaceTextureListener(this);
  }


  public SurfaceTexture getSurface() {
    try {
      latch.await();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    return mSurface;
  }

  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
    // The latch opens only once. A later availability callback replaces mSurface, but getSurface
    // no longer waits.
    mSurface = surfaceTexture;
    latch.countDown();
    this.width = width;
    this.height = height;
  }
  public int getPreivewHeight() {
    return height;
  }

  public int getPreivewWidth() {
    return width;
  }

  @Override
  public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
    return true;
  }

  @Override
  public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

  }

  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
  }
}
