/*
 * Process-wide static settings for the face-in flow: the account identifiers, HTTP timeouts and
 * protocol, comparison confidence thresholds, the OCR model, a result listener, and the debug and
 * dev flags. All state is static, so every caller shares one copy and the last setter call wins.
 * Several setters validate their input and silently keep the old value when the new one is out of
 * range. getFaceInServiceConfig copies the current appid, dev flag, timeouts and protocol into a
 * new service config. Settings must therefore be made before that call to take effect.
 */
package com.tencent.qcloud.facein.user;

import com.tencent.qcloud.facein.pass.FaceInServiceConfig;
import com.tencent.qcloud.network.cosv4.CosV4CredentialProvider;

public class FaceInConfig {

    private static String appid;

    private static String bucket;

    private static String sign;

    /**
     * Defaults for the two timeouts. The setters below only accept values above 500, so these stay
     * in force until a larger value is given.
     */
    private static int httpConnectTimeout = 20000;
    private static int httpSocketTimeout = 20000;
    private static boolean isHttps;

    private static int idCardPersonCompareConfidence  = 70;

    private static int lipVideoPersonCompareConfidence = 70;

    private static int faceAliveCompareConfidence = 70;

    private static CosV4CredentialProvider credentialProvider;

    private static boolean debug = false;

    public static FaceInModelType ocrModel = FaceInModelType.OCR_ID_CARD_IMAGE_COMPARE;

    public static void setOcrModel(FaceInModelType ocrModel) {
        FaceInConfig.ocrModel = ocrModel;
    }


    public static FaceInModelType getOcrModel() {
        return ocrModel;
    }

    public static FaceInResultListener faceInResultListener;

    /**
     * Constructing an instance resets the shared debug flag to false and the face-detect timeout
     * to 5000, overwriting any earlier static settings.
     */
    public FaceInConfig() {
        setDebug(false);
        setFaceDetectTimeout(5000);
    }


    public static void setDebug(boolean debug) {
        FaceInConfig.debug = debug;
    }

    public static void setFaceAliveCompareConfidence(int faceAliveCompareConfidence) {
        FaceInConfig.faceAliveCompareConfidence = faceAliveCompareConfidence;
    }

    public static int getFaceAliveCompareConfidence() {
        return faceAliveCompareConfidence;
    }

    public static void setIsHttps(boolean isHttps) {
        FaceInConfig.isHttps = isHttps;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setAppid(String appid) {
        FaceInConfig.appid = appid;
    }

    public static void setBucket(String bucket) {
        FaceInConfig.bucket = bucket;
    }

    public static void setSign(String sign) {
        FaceInConfig.sign = sign;
    }

    public static String getAppid() {
        return appid;
    }

    public static String getBucket() {
        return bucket;
    }

    public static CosV4CredentialProvider getCredentialProvider() {
        return credentialProvider;
    }

    public static void setCredentialProvider(CosV4CredentialProvider credentialProvider) {
        FaceInConfig.credentialProvider = credentialProvider;
    }

    public static int getHttpSocketTimeout() {
        return httpSocketTimeout;
    }

    public static void setHttpSocketTimeout(int httpSocketTimeout) {
        // A value of 500 or less is ignored with no error; for example, 300 leaves the timeout at
        // 20000 if it had not been changed.
        if (httpSocketTimeout > 500)
            FaceInConfig.httpSocketTimeout = httpSocketTimeout;
    }

    public static int getHttpConnectTimeout() {
        return httpConnectTimeout;
    }

    public static void setHttpConnectTimeout(int httpConnectTimeout) {
        if (httpConnectTimeout > 500)
            FaceInConfig.httpConnectTimeout = httpConnectTimeout;
    }

    public static void setIdCardPersonCompareConfidence(int idCardPersonCompareConfidence) {
        // Inclusive range 0 to 100; 101 or -1 leaves the previous threshold, which defaults to 70,
        // in place.
        if (idCardPersonCompareConfidence <= 100 && idCardPersonCompareConfidence >= 0)
            FaceInConfig.idCardPersonCompareConfidence = idCardPersonCompareConfidence;
    }

    public static void setLipVideoPersonCompareConfidence(int lipVideoPersonCompareConfidence) {
        if (lipVideoPersonCompareConfidence >= 0 && lipVideoPersonCompareConfidence <= 100)
            FaceInConfig.lipVideoPersonCompareConfidence = lipVideoPersonCompareConfidence;
    }

    public static int getIdCardPersonCompareConfidence() {
        return idCardPersonCompareConfidence;
    }

    public static int getLipVideoPersonCompareConfidence() {
        return lipVideoPersonCompareConfidence;
    }

    public static FaceInResultListener getFaceInResultListener() {
        return faceInResultListener;
    }

    public static void setFaceInResultListener(FaceInResultListener faceInResultListener) {
        FaceInConfig.faceInResultListener = faceInResultListener;
    }

    private static boolean setFaceDetectTimeout(int faceDetectTimeout) {
        // Rejects values under 2000 and signals this only through the false return, so 1500 keeps
        // 5000 while 2000 is accepted.
        if (faceDetectTimeout < 2000) {
            return false;
        }

        FaceInConfig.faceDetectTimeout = faceDetectTimeout;
        return true;
    }


    public static int getFaceDetectTimeout() {
        return faceDetectTimeout;
    }

    /**
     * Declared after its uses but still set before any outside call to a static method, because
     * static initializers finish when the class loads.
     */
    private static int faceDetectTimeout = 5000;

    private static boolean isDev = false;

    public static boolean isDev() {
        return isDev;
    }

    public static void setIsDev(boolean isDev) {
        FaceInConfig.isDev = isDev;
    }

    public static FaceInServiceConfig getFaceInServiceConfig() {
        // A new object is built on each call holding copies of primitive values, so later setter
        // calls do not change configs already returned.
        FaceInServiceConfig faceInServiceConfig = new FaceInServiceConfig(getAppid());
        faceInServiceConfig.setDev(FaceInConfig.isDev);
        faceInServiceConfig.setUserAgent("facein-sdk-android-1.0.1");
        faceInServiceConfig.setConnectionTimeout(httpConnectTimeout);
        faceInServiceConfig.setHttpProtocol(isHttps);
        faceInServiceConfig.setSocketTimeout(httpSocketTimeout);
        return faceInServiceConfig;
    }
}
