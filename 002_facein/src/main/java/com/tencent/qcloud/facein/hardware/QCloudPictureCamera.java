/*
 * A still-picture camera that turns Camera's asynchronous callbacks into blocking calls.
 * takePicture and autoFocus each create a new one-shot latch, issue the request, and wait until
 * the callback stores its result and opens the latch. _prepare chooses a picture size close to the
 * preview view's size, and the other hooks just return true.
 */
package com.tencent.qcloud.facein.hardware;

import android.hardware.Camera;

import com.tencent.qcloud.network.logger.QCloudLogger;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QCloudPictureCamera extends QCloudCamera {
  private CountDownLatch waitForPicture;
  private byte[] pictureData;
  private boolean focusSuccess;
  private CountDownLatch waitForFocus;

  private Logger logger = LoggerFactory.getLogger(QCloudPictureCamera.class);
  public QCloudPictureCamera(int rotation, int facing) {
    super(rotation, facing);
  }

  /**
   * Accepted only in STARTED or RESUME, and blocks until the JPEG callback, the third argument of
   * takePicture, fires. Afterwards the status is PAUSED, so start must be called again, giving
   * RESUME, before the next picture. If the wait is interrupted, it returns whatever pictureData
   * currently holds.
   */
  public synchronized byte[] takePicture() {
    waitForPicture = new CountDownLatch(1);
    if(!(cameraStatus == QCloudCameraStatus.STARTED || cameraStatus == QCloudCameraStatus.RESUME)) {
      QCloudLogger.warn(logger, "can't take picture in this status, you should start camera first");
      return null;
    }
    camera.takePicture(null, null, new Camera.PictureCallback() {
      @Override
      public void onPictureTaken(byte[] data, Camera camera) {
        pictureData = data;
        waitForPicture.countDown();
      }
    });
    try {
      waitForPicture.await();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    cameraStatus = QCloudCameraStatus.PAUSED;
    return pictureData;
  }


  /**
   * Blocks until the focus callback and leaves the status unchanged. If the wait is interrupted,
   * it returns the last stored result.
   */
  public synchronized boolean autoFocus(){
    waitForFocus = new CountDownLatch(1);
    if(!(cameraStatus == QCloudCameraStatus.STARTED || cameraStatus == QCloudCameraStatus.RESUME)) {
      QCloudLogger.warn(logger, "can't auto focus in this status, you should start camera first");
      return false;
    }
    camera.autoFocus(new Camera.AutoFocusCallback() {
      @Override
      public void onAutoFocus(boolean success, Camera camera) {
        // the result must be stored before the waiting caller is released
        focusSuccess = success;
        waitForFocus.countDown();
      }
    });

    try {
      waitForFocus.await();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    QCloudLogger.debug(logger, "auto focus is {}", focusSuccess);
    return focusSuccess;
  }

  @Override
  protected synchronized boolean _prepare(QCloudCameraPreview cameraPreview) {
    Camera.Parameters parameters = camera.getParameters();
    Camera.Size optimalSize = camera.new Size(cameraPreview.getWidth(), cameraPreview.getHeight());
    List<Camera.Size> pictureSizeList = parameters.getSupportedPictureSizes();
    Camera.Size itemSizeOptimal = QCloudCameraHelper.getOptimalSize(pictureSizeList, optimalSize);
    if(itemSizeOptimal != null) {
      parameters.setPictureSize(itemSizeOptimal.width, itemSizeOptimal.height);
    }
    camera.setParameters(parameters);
    return true;
  }

  @Override
  protected synchronized boolean _start() {
    return true;
  }

  @Override
  protected synchronized boolean _stop() {
    return true;
  }

  @Override
  protected synchronized boolean _release() {
    return true;
  }
}
