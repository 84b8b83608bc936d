/*
 * Lifecycle states that the camera classes' transition methods check and set.
 */
package com.tencent.qcloud.facein.hardware;

/**
 * 相机的生命周期
 */
public enum QCloudCameraStatus {
  CREATED,
  STARTED,
  RECORDING,
  RESUME,
  PAUSED,
  STOPPED,
  RELEASED,
}
