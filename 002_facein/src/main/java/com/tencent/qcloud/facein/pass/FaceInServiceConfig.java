/*
 * Holds the appid that FaceInService adds to each request body, and picks the HTTP host: a fixed
 * default host, or a different fixed host when dev is on.
 */
package com.tencent.qcloud.facein.pass;

import com.tencent.qcloud.network.QCloudServiceConfig;

/**
 * FaceInService 的配置
 */

public class FaceInServiceConfig extends QCloudServiceConfig {

    private String appid;
    private boolean dev;

    public FaceInServiceConfig(String appid) {
        this.appid = appid;
        this.dev = false;

        setHttpHost("service.image.myqcloud.com");
    }

    public String getAppid() {
        return appid;
    }

    /**
     * Can be switched back; false restores the host the constructor sets.
     */
    public void setDev(boolean dev) {
        this.dev = dev;
        if (dev) {
            setHttpHost("203.0.113.10");
        } else {
            setHttpHost("service.image.myqcloud.com");
        }
    }
}
