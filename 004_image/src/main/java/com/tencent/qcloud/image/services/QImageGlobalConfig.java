/*
 * Static, process-wide settings that every QImageClient reads when it is constructed. The numeric
 * setters check a range first. When the new value is out of range they return false and keep the
 * old value.
 */
package com.tencent.qcloud.image.services;

/**
 * 图像识别功能模块的全局配置
 *
 */

public class QImageGlobalConfig {
	
	private static int httpConnectTimeout = 0;
	public static int getHttpConnectTimeout() {
		return httpConnectTimeout;
	}

	/**
	 * Accepts only values above 500, so 501 is stored and returns true, while 500 returns false
	 * and the previous value stays.
	 */
	public static boolean setHttpConnectTimeout(int httpConnectTimeout) {

		if(httpConnectTimeout > 500){
			QImageGlobalConfig.httpConnectTimeout = httpConnectTimeout;
			return true;
		}

		return false;
	}

	private static int httpReadTimeout = 60000;
	public static int getHttpReadTimeout() {
		return httpReadTimeout;
	}

    /**
     * Same rule as the connect timeout: a value must exceed 500 to replace the default of 60000.
     */
    public static boolean setHttpReadTimeout(int httpReadTimeout) {

        if(httpReadTimeout> 500){
            QImageGlobalConfig.httpReadTimeout = httpReadTimeout;
            return true;
        }

		return false;
	}

    private static int httpWriteTimeout = 60000;
    public static int getHttpWriteTimeout() {
        return httpWriteTimeout;
    }

    public static boolean setHttpWriteTimeout(int httpWriteTimeout) {

        if(httpWriteTimeout > 500){
            QImageGlobalConfig.httpWriteTimeout = httpWriteTimeout;
            return true;
        }

        return false;
    }

	/**
	 * Default cap on concurrent requests, passed into each new client's TaskConfig.
	 */
	private static int maxRequestConcurrentNumber = 5;
	public static int getMaxRequestConcurrentNumber() {
		return maxRequestConcurrentNumber;
	}

	/**
	 * The accepted range is 1 to 10 inclusive, so 10 is stored, while 0 or 11 returns false.
	 */
	public static boolean setMaxRequestConcurrentNumber(int maxRequestConcurrentNumber) {

		if(maxRequestConcurrentNumber > 0 && maxRequestConcurrentNumber <= 10){
			QImageGlobalConfig.maxRequestConcurrentNumber = maxRequestConcurrentNumber;
			return true;
		}

		return false;
	}

	/**
	 * Plain flag with no range check; the setter stores whatever it is given.
	 */
	private static boolean isDev = false;

	/**
	 *  是否使用调试环境
	 * @return
	 */
	public static boolean isDev() {
		return isDev;
	}

	public static void setIsDev(boolean isDev) {
		QImageGlobalConfig.isDev = isDev;
	}
	
	/**
	 * Host (with an optional port, e.g. "127.0.0.1:8080") that replaces the service and dev hosts
	 * when set; null keeps them.
	 */
	private static String serverHost = null;

	public static String getServerHost() {
		return serverHost;
	}

	public static void setServerHost(String serverHost) {
		QImageGlobalConfig.serverHost = serverHost;
	}

	private static boolean httpsProtocol = false;

	public static void setHttpsProtocol(boolean useHttps) {
		QImageGlobalConfig.httpsProtocol = useHttps;
	}

	public static boolean isHttpsProtocol(){
		return httpsProtocol;
	}


	private static int maxFaceRecognizeImageSize = 1467392; // 人脸识别图片的默认最大字节数

	public static int getMaxFaceRecognizeImageSize() {
		return maxFaceRecognizeImageSize;
	}

	/**
	 * Any positive size is accepted; zero or a negative value returns false and keeps the current
	 * limit.
	 */
	public static boolean setMaxFaceRecognizeImageSize(int maxFaceRecognizeImageSize) {

		if(maxFaceRecognizeImageSize > 0){
			QImageGlobalConfig.maxFaceRecognizeImageSize = maxFaceRecognizeImageSize;
			return true;
		}else {
			return false;
		}
	}
}
