/*
 * A video camera that records through MediaRecorder while the preview runs. The constructor asks
 * for continuous-video focus before prepare reads it. startRecord, from STARTED or RESUME, unlocks
 * the camera, gives it to a new recorder, configures a 480p profile and the output file, and sets
 * RECORDING. stopRecord stops the recorder and sets PAUSED. The release hook resets and releases
 * the recorder and relocks the camera before the base class releases it, so the order is start,
 * startRecord, stopRecord, stop, release.
 */
package com.tencent.qcloud.facein.hardware;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;

import com.tencent.qcloud.network.logger.QCloudLogger;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * for video
 */
public final class QCloudVideoCamera extends QCloudCamera{


  private MediaRecorder mediaRecorder;
  private String videoFilePath;
  private Logger logger = LoggerFactory.getLogger(QCloudVideoCamera.class);
  public QCloudVideoCamera(int rotation, int facing) {
    super(rotation, facing);
    // prepare may later replace this mode with one the device supports.
    setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
  }

  @Override
  protected boolean _prepare(QCloudCameraPreview cameraPreview) {
    return true;
  }

  @Override
  protected boolean _start() {
    return true;
  }

  public synchronized boolean startRecord(String videoFilePath) {
    if(!(cameraStatus == QCloudCameraStatus.STARTED || cameraStatus == QCloudCameraStatus.RESUME)) {
      QCloudLogger.warn(logger, "can't take picture in this status, you should start camera first");
      return false;
    }
    this.videoFilePath = videoFilePath;
    mediaRecorder = new MediaRecorder();
    Camera.Parameters parameters = camera.getParameters();
    // Step 1: Unlock and set camera to MediaRecorder
    camera.unlock();
    mediaRecorder.setCamera(camera);
    // Step 2: Set sources

    mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
    // The sources are set before setProfile, which MediaRecorder requires.
    mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
    int hint = QCloudCameraHelper.getCameraDisplayOrientation(windowRotation, facing);
    QCloudLogger.debug(logger, "hint is {}", hint);
    // The display orientation is mirrored for the file. For example, hint 90 gives an orientation
    // hint of 270, and hint 0 gives 0.
    mediaRecorder.setOrientationHint((360 - hint) % 360);
    // Step 3: Set a CamcorderProfile
    CamcorderProfile cp480p = CamcorderProfile.get(facing, CamcorderProfile.QUALITY_480P);
    // The profile's frame size is replaced by the helper's pick from the supported video and
    // preview sizes nearest the chosen preview size. Without a preview size or a pick, the 480p
    // profile size stays.
    if(parameters != null && getPreviewSize() != null) {
      Camera.Size optimalSize = QCloudCameraHelper.getOptimalVideoSize(parameters.getSupportedVideoSizes(), parameters.getSupportedPreviewSizes(), getPreviewSize().width, getPreviewSize().height);
      if(optimalSize != null) {
        cp480p.videoFrameWidth = optimalSize.width;
        cp480p.videoFrameHeight = optimalSize.height;
      }
    }
    mediaRecorder.setProfile(cp480p);
    // Step 4: Set output file
    mediaRecorder.setOutputFile(videoFilePath);
    // Step 5: Prepare configured MediaRecorder
    try {
      mediaRecorder.prepare();
    } catch (IllegalStateException e) {
      QCloudLogger.debug(logger, "IllegalStateException preparing MediaRecorder: " + e.getMessage());
      releaseMediaRecorder();
      return false;
    } catch (IOException e) {
      QCloudLogger.debug(logger, "IOException preparing MediaRecorder: " + e.getMessage());
      releaseMediaRecorder();
      return false;
    }
    mediaRecorder.start();
    cameraStatus = QCloudCameraStatus.RECORDING;
    return true;
  }


  @Override
  protected boolean _stop() {
    return true;
  }

  /**
   * The status becomes PAUSED even if stop throws, so stop and start still accept the camera. The
   * recorder object stays assigned until release.
   */
  public synchronized boolean stopRecord() {
    if(cameraStatus != QCloudCameraStatus.RECORDING) {
      QCloudLogger.warn(logger, "can't stop record, you should start record first");
      return false;
    }
    if (mediaRecorder != null) {
      try {
        mediaRecorder.stop();
      }
      catch(RuntimeException r){
        r.printStackTrace();
        cameraStatus = QCloudCameraStatus.PAUSED;
        return false;
      }
    }
    cameraStatus = QCloudCameraStatus.PAUSED;
    return true;
  }

  @Override
  protected boolean _release() {
    return releaseMediaRecorder();
  }

  /**
   * Does nothing when no recorder exists, so a release without recording just returns true, as
   * does every other path.
   */
  private synchronized boolean releaseMediaRecorder(){
    if (mediaRecorder != null) {
      mediaRecorder.reset();   // clear recorder configuration
      mediaRecorder.release(); // release the recorder object
      mediaRecorder = null;
      camera.lock();           // lock camera for later use
    }
    return true;
  }
}
