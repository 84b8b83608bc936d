package com.tencent.qcloud.facein.hardware;

import android.hardware.Camera;

import java.util.List;

/**
 * Camera choices shared by the camera wrappers: which camera to open, preview and picture sizes,
 * rotations and focus mode.
 */
public class QCloudCameraHelper {

  /**
   * Opens the first camera of this facing and tells the holder its id; null if there is none or
   * it can't be opened.
   */
  static Camera getDefaultCamera(int facing, QCloudCamera.CameraIdHolder cameraIdHolder) {
    Camera.CameraInfo info = new Camera.CameraInfo();
    for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
      Camera.getCameraInfo(id, info);
      if (info.facing == facing) {
        // Only the first camera of this facing is tried. If it fails to open, null is returned
        // without trying others.
        try {
          Camera camera = Camera.open(id);
          // The holder is set only after a successful open.
          cameraIdHolder.setCameraId(id);
          return camera;
        } catch (RuntimeException e) {
          return null;
        }
      }
    }
    return null;
  }

  /**
   * The size closest to the target; camera sizes are landscape, so a portrait target is compared
   * with its sides swapped. Null only for an empty list.
   */
  static Camera.Size getOptimalSize(List<Camera.Size> sizes, Camera.Size target) {
    return closest(sizes, target.width, target.height);
  }

  /**
   * videoSizes is null when the camera has no separate video sizes; the preview sizes are used
   * then.
   */
  static Camera.Size getOptimalVideoSize(List<Camera.Size> videoSizes, List<Camera.Size> previewSizes, int width, int height) {
    return closest(videoSizes != null ? videoSizes : previewSizes, width, height);
  }

  /**
   * Null sizes give null, and an empty list gives null too since nothing is picked. On a tie the
   * earlier size is kept.
   */
  private static Camera.Size closest(List<Camera.Size> sizes, int width, int height) {
    if (sizes == null) {
      return null;
    }
    // Sizes are compared by long and short side. For a 1280x720 target, 1920x1080 scores
    // 640+360=1000 and 1280x960 scores 0+240=240, so 1280x960 wins.
    int longSide = Math.max(width, height);
    int shortSide = Math.min(width, height);
    Camera.Size optimal = null;
    for (Camera.Size size : sizes) {
      if (optimal == null || distance(size, longSide, shortSide) < distance(optimal, longSide, shortSide)) {
        optimal = size;
      }
    }
    return optimal;
  }

  private static int distance(Camera.Size size, int longSide, int shortSide) {
    return Math.abs(Math.max(size.width, size.height) - longSide) + Math.abs(Math.min(size.width, size.height) - shortSide);
  }

  /**
   * Rotation of a taken picture, for a window rotation given as a Surface.ROTATION_* value.
   */
  static int getTakePictureOrientation(int windowRotation, int sensorOrientation, int facing) {
    int degrees = degrees(windowRotation);
    if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
      // The front camera is mirrored, so the window rotation is subtracted. Sensor 270 at
      // ROTATION_90 gives (270-90+360)%360 = 180; the back camera's sensor 90 at ROTATION_0 gives
      // 90.
      return (sensorOrientation - degrees + 360) % 360;
    }
    return (sensorOrientation + degrees) % 360;
  }

  /**
   * Display orientation of the preview of the first camera of this facing.
   */
  static int getCameraDisplayOrientation(int windowRotation, int facing) {
    int degrees = degrees(windowRotation);
    int orientation = 0;
    Camera.CameraInfo info = new Camera.CameraInfo();
    for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
      Camera.getCameraInfo(id, info);
      if (info.facing == facing) {
        // If no camera has this facing, the orientation stays 0.
        orientation = info.orientation;
        break;
      }
    }
    if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
      // Mirrored preview: orientation 270 at ROTATION_0 gives (360-270)%360 = 90.
      return (360 - (orientation + degrees) % 360) % 360;
    }
    return (orientation - degrees + 360) % 360;
  }

  /**
   * Surface.ROTATION_0 to ROTATION_270 are 0 to 3.
   */
  private static int degrees(int windowRotation) {
    // For example, ROTATION_270 (3) gives 270.
    return windowRotation * 90;
  }

  /**
   * The wanted mode if supported, else auto, else the first supported; null if none is.
   */
  static String getOptimalFocusMode(List<String> supportedModes, String wantedMode) {
    if (supportedModes == null || supportedModes.isEmpty()) {
      return null;
    }
    if (supportedModes.contains(wantedMode)) {
      return wantedMode;
    }
    if (supportedModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
      return Camera.Parameters.FOCUS_MODE_AUTO;
    }
    // Neither the wanted mode nor auto is supported, so the first listed mode is used.
    return supportedModes.get(0);
  }
}
