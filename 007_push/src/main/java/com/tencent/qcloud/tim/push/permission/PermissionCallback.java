package com.tencent.qcloud.tim.push.permission;

/**
 * Both methods run on the main thread, called from PermissionActivity.
 */
public interface PermissionCallback {
    /**
     * The settings screen could not be opened.
     */
    void onPermissionDenied();

    /**
     * The user came back from the settings screen; the caller checks what was granted.
     */
    void onPermissionResult();
}
