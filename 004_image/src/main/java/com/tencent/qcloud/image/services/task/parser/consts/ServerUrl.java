/*
 * Builds the pieces of a service URL: a scheme prefix, a host chosen at call time from global
 * configuration, and a path for each service operation that AbsTask appends after the host.
 */
package com.tencent.qcloud.image.services.task.parser.consts;

import com.tencent.qcloud.image.services.QImageGlobalConfig;

public class ServerUrl {

    /**
     * Both prefixes already end in "://", so the host is concatenated directly with no separator.
     */
    public static final String Q_IMAGE_HTTP = "http://";
    public static final String Q_IMAGE_HTTPS = "https://";

    public static final String Q_IMAGE_HOST_NORMAL = "service.image.myqcloud.com";
    /**
     * 测试环境专用
     */
    public static final String Q_IMAGE_HOST_DEV = "203.0.113.10";

    /**
     * Every path starts with a slash and is appended straight after the host; only the image tag
     * path carries a /v1 version segment.
     */
    public static final String OCR_ID_CARD_FLAG = "/ocr/idcard";
    public static final String OCR_NAME_CARD_FLAG = "/ocr/namecard";
    public static final String DETECTION_PORN_DETECT = "/detection/porn_detect";
    public static final String DETECTION_IMAGE_TAG_DETECT = "/v1/detection/imagetag_detect";
    public static final String FACE_NEW_PERSON = "/face/newperson";
    public static final String FACE_DELETE_PERSON = "/face/delperson";
    public static final String FACE_ADD_FACE = "/face/addface";
    public static final String FACE_DELETE_FACE = "/face/delface";
    public static final String FACE_SET_INFO = "/face/setinfo";
    public static final String FACE_GET_INFO = "/face/getinfo";
    public static final String FACE_GET_GROUP_IDS = "/face/getgroupids";
    public static final String FACE_GET_PERSON_IDS = "/face/getpersonids";
    public static final String FACE_GET_FACE_IDS = "/face/getfaceids";
    public static final String FACE_GET_FACE_INFO = "/face/getfaceinfo";
    public static final String FACE_DETECT = "/face/detect";
    public static final String FACE_SHAPE = "/face/shape";
    public static final String FACE_COMPARE = "/face/compare";
    public static final String FACE_IDENTIFY = "/face/identify";
    public static final String FACE_VERIFY = "/face/verify";

    /**
     * An explicitly configured host wins even in dev mode; the dev host is used only when no host
     * is set and dev mode is on, and otherwise the normal host is used.
     */
    public static String getServerHost() {
        if (QImageGlobalConfig.getServerHost() != null) {
            return QImageGlobalConfig.getServerHost();
        } else if (QImageGlobalConfig.isDev()) {
            return Q_IMAGE_HOST_DEV;
        } else {
            return Q_IMAGE_HOST_NORMAL;
        }
    }
}
