package com.tencent.qcloud.facein.user;

/**
 * Why a flow failed, told to the host's FaceInResultListener.
 */
public enum FaceInFailedType {

    /** The person did not match the card closely enough. */
    FACE_IN_SIMILARITY_LOW
}
