/*
 * Callback reporting a flow's outcome: card details on success, a failure type otherwise.
 */
package com.tencent.qcloud.facein.user;

public interface FaceInResultListener {

    void onSuccess(FaceInModelType faceInModelType, final IdCardInfo idCardInfo);
    void onFailed(FaceInModelType faceInModelType, FaceInFailedType failedType);
}
