/*
 * Wraps the legacy android.hardware.Camera in a synchronized state machine held in cameraStatus.
 * prepare opens the camera for the requested facing, picks the preview size, picture rotation and
 * focus mode, runs the subclass's _prepare hook, binds the preview texture and moves to CREATED.
 * start, stop and release each check the current status, call their subclass hook and then the
 * matching Camera call, so the order prepare, start, stop, release must be kept. start also
 * accepts PAUSED, which becomes RESUME. The focus mode and face detection listener are read only
 * inside prepare, so set them before it.
 */
package com.tencent.qcloud.facein.hardware;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import com.tencent.qcloud.network.logger.QCloudLogger;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 相机的是基类
 * 首先需要确认调用顺序
 */
public abstract class QCloudCamera {
  /**
   * Volatile, so unsynchronized readers see the latest state; every transition is made inside a
   * synchronized method.
   */
  protected volatile QCloudCameraStatus cameraStatus;
  protected int windowRotation;
  protected int facing;
  private int pictureRotation;
  /**
   * Computed in prepare from the window rotation, the sensor orientation and the facing, then
   * passed to Parameters.setRotation.
   */
  private int takePhotoOrientation;
  protected Camera camera;
  protected Camera.Size previewSize;
  /**
   * Passed to getDefaultCamera in prepare, and its id is then read to look up the opened camera's
   * sensor orientation.
   */
  private CameraIdHolder cameraIdHolder;
  /**
   * prepare replaces this with the helper's choice from the supported modes, which may be null; a
   * later prepare starts from the replaced value.
   */
  private String focusMode;
  private Camera.FaceDetectionListener faceDetectionListener;
  private Logger logger = LoggerFactory.getLogger(QCloudCamera.class);

  /**
   * Mutable id box that defaults to 0.
   */
  static class CameraIdHolder {
    public int cameraId;
    public CameraIdHolder(int cameraId) {
      this.cameraId = cameraId;
    }

    public CameraIdHolder() {
      this(0);
    }

    public int getCameraId() {
      return cameraId;
    }

    public void setCameraId(int cameraId) {
      this.cameraId = cameraId;
    }
  }

  /**
   * Every camera starts RELEASED, so prepare is the only lifecycle call accepted first. A new
   * camera uses auto focus unless setFocusMode is called.
   */
  public QCloudCamera(int rotation, int facing) {
    this.cameraStatus = QCloudCameraStatus.RELEASED;
    this.facing = facing;
    this.windowRotation = rotation;
    cameraIdHolder = new CameraIdHolder();
    pictureRotation = 0;
    focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
  }

  /**
   * call this before prepare
   */
  public synchronized void setFocusMode(String focusMode) {
    this.focusMode = focusMode;
  }
  /**
   * 相机的初始化操作
   */
  protected abstract  boolean _prepare(QCloudCameraPreview cameraPreview);

  /**
   * Only valid from RELEASED; on success the status becomes CREATED. Early false returns after the
   * camera is opened release it again, so the status stays RELEASED.
   */
  public synchronized boolean prepare(QCloudCameraPreview cameraPreview) {
    QCloudLogger.debug(logger, "camera is start prepare");
    QCloudLogger.debug(logger, "camera status is " + cameraStatus);
    if (cameraStatus != QCloudCameraStatus.RELEASED) {
      QCloudLogger.warn(logger, "camera is not released");
      return false;
    }
    camera = QCloudCameraHelper.getDefaultCamera(facing, cameraIdHolder);
    if(camera == null) {
      QCloudLogger.warn(logger, "the camera with this facing is not exist");
      return false;
    }
    // The listener is attached right after opening, so a listener set after prepare takes effect
    // only on the next prepare.
    if(faceDetectionListener != null) {
      QCloudLogger.debug(logger, "set face detect listener");
      camera.setFaceDetectionListener(faceDetectionListener);
    }
    // The camera is already open here, so it is released and cleared, leaving the next prepare
    // free to reopen it.
    if(cameraPreview == null) {
      QCloudLogger.warn(logger, "camera preview is null");
      camera.release();
      camera = null;
      return false;
    }
    // This blocks until the preview view has reported its surface texture.
    SurfaceTexture texture = cameraPreview.getSurface();
    Camera.Parameters parameters = camera.getParameters();
    if(parameters != null) {
      List<Camera.Size> sizeList = parameters.getSupportedPreviewSizes();
      // The target is the view's current width and height. previewSize is stored even when no size
      // is chosen, and getPreviewSize then returns null.
      Camera.Size size = QCloudCameraHelper.getOptimalSize(sizeList, camera.new Size(cameraPreview.getWidth(), cameraPreview.getHeight()));
      previewSize = size;
      if (size != null) {
        parameters.setPreviewSize(size.width, size.height);
        QCloudLogger.debug(logger, "the optimal preview width is {}, the optimal preview height is {}",
            size.width, size.height);
      }
      Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
      Camera.getCameraInfo(cameraIdHolder.getCameraId(), cameraInfo);
      takePhotoOrientation = QCloudCameraHelper.getTakePictureOrientation(windowRotation, cameraInfo.orientation, facing);
      QCloudLogger.debug(logger, "windowRotation = {}", windowRotation);
      QCloudLogger.debug(logger, "info.orientation = {}", cameraInfo.orientation);
      QCloudLogger.debug(logger, "takePhotoOrientation = {}", takePhotoOrientation);
      parameters.setRotation(takePhotoOrientation);
      QCloudLogger.debug(logger, "the preview width is {}, the preview height is {}", cameraPreview.getWidth(), cameraPreview.getHeight());

      /* 设置自动对焦 */
      QCloudLogger.debug(logger, "focus mode is {}", focusMode);
      List<String> supportedFocusModes = parameters.getSupportedFocusModes();
      focusMode = QCloudCameraHelper.getOptimalFocusMode(supportedFocusModes, focusMode);
      if(focusMode != null) {
        QCloudLogger.debug(logger, "set focus mode is {}", focusMode);
        parameters.setFocusMode(focusMode);
      }
      // A rejected parameter set is only printed, and preparation continues without those settings
      // applied.
      try {
        camera.setParameters(parameters);
      } catch (RuntimeException re) {
        re.printStackTrace();
      }
    }

    camera.setDisplayOrientation(QCloudCameraHelper.getCameraDisplayOrientation(windowRotation, facing));
    // The hook runs after the base parameters are set, so a subclass can read them and add its
    // own. On failure the camera is released and the status stays RELEASED.
    if(!_prepare(cameraPreview)){
      /* 保证子类prepare成功 */
      QCloudLogger.warn(logger, "_prepare failed.");
      camera.release();
      camera = null;
      return false;
    }
    try {
      camera.setPreviewTexture(texture);
    } catch (IOException e) {
      e.printStackTrace();
      camera.release();
      camera = null;
      return false;
    }
    cameraStatus = QCloudCameraStatus.CREATED;
    QCloudLogger.info(logger, "prepare success.");
    return true;
  }

  protected abstract  boolean _start();

  public synchronized boolean start(){
    QCloudLogger.debug(logger, "camera status is {}", cameraStatus);
    boolean canStart = cameraStatus == QCloudCameraStatus.CREATED || cameraStatus == QCloudCameraStatus.PAUSED;
    if(!canStart) {
      QCloudLogger.warn(logger, "camera is not created or pause");
      return false;
    }
    // Preview starts before the hook. When the hook returns false, the status is left unchanged.
    camera.startPreview();
    if(!_start()) {
      return false;
    }
    // Both STARTED and RESUME count as running for isStarted, takePicture and startRecord.
    if(cameraStatus == QCloudCameraStatus.CREATED) {
      cameraStatus = QCloudCameraStatus.STARTED;
    }
    else if(cameraStatus == QCloudCameraStatus.PAUSED) {
      cameraStatus = QCloudCameraStatus.RESUME;
    }
    Log.i("TAG", "camera start success, now the status is " + cameraStatus);
    return true;
  }

  protected abstract boolean _stop();

  /**
   * RECORDING is not accepted, so a video camera must leave recording through stopRecord, which
   * sets PAUSED, before it can stop.
   */
  public synchronized boolean stop(){
    boolean canStop = cameraStatus == QCloudCameraStatus.STARTED ||
        cameraStatus == QCloudCameraStatus.PAUSED ||
        cameraStatus == QCloudCameraStatus.RESUME;
    if(!canStop){
      QCloudLogger.warn(logger, "camera is not started or resume");
      return false;
    }
    if(!_stop()) {
      return false;
    }
    camera.stopPreview();
    cameraStatus = QCloudCameraStatus.STOPPED;
    return true;
  }

  protected abstract boolean _release();

  /**
   * Only STOPPED is accepted. The subclass hook runs before Camera.release, so the video camera
   * can release its recorder and relock the camera first.
   */
  public synchronized boolean release(){
    if(cameraStatus != QCloudCameraStatus.STOPPED) {
      QCloudLogger.warn(logger, "camera is not stopped");
      return false;
    }
    if(!_release()) {
      return false;
    }
    camera.release();
    camera = null;
    cameraStatus = QCloudCameraStatus.RELEASED;
    QCloudLogger.debug(logger, "camera is released.");
    return true;
  }

  public synchronized boolean isStarted() {
    return cameraStatus == QCloudCameraStatus.STARTED || cameraStatus == QCloudCameraStatus.RESUME;
  }

  /**
   * Not synchronized. It only works between a successful prepare and release, and returns false
   * when no camera is open.
   */
  public boolean setPreviewCallback(Camera.PreviewCallback previewCallback) {
    if(camera != null) {
      camera.setPreviewCallback(previewCallback);
      return true;
    }
    return false;
  }

  public synchronized void setFaceDetectionListener(Camera.FaceDetectionListener faceDetectionListener) {
    this.faceDetectionListener = faceDetectionListener;
  }

  public synchronized boolean startFaceDetection() {
    if(camera == null) return false;
    Camera.Parameters params = camera.getParameters();
    // A maximum of 0 detected faces means the device cannot detect faces, so detection is not
    // started and false is returned.
    if (params.getMaxNumDetectedFaces() > 0)
    {
      Log.i("TAG", "支持人脸检测");
      camera.startFaceDetection();
      return true;
    }
    else
    {
      Log.i("TAG", "不支持人脸检测");
    }
    return false;
  }

  public synchronized void stopFaceDetection() {
    if(camera == null) return;
      camera.stopFaceDetection();
  }

  public Camera getCamera() {
    return camera;
  }

  public Camera.Size getPreviewSize() {
    return previewSize;
  }

  public synchronized int getTakePhotoOrientation() {
    return takePhotoOrientation;
  }
  public void setPictureRotation(int pictureRotation) {
    this.pictureRotation = pictureRotation;
  }
}
