package com.tencent.qcloud.facein.user;

/**
 * The flow that checks the card holder against the card, chosen by FaceInConfig.setOcrModel.
 */
public enum FaceInModelType {

    /** A front-camera photo compared with the card. */
    OCR_ID_CARD_IMAGE_COMPARE,

    /** A head-shake and wink liveness check, then a compare. */
    OCR_ID_CARD_FACE_ALIVE_COMPARE,

    /** A lip-reading video of four digits, checked for liveness and compared. */
    OCR_ID_CARD_LIP_VIDEO_COMPARE
}
