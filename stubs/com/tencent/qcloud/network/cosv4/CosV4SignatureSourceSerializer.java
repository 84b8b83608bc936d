/*
 * Stand-in for the QCloud HTTP client library (com.tencent.qcloud.network, not served by any registry): the
 * plain text a credential provider signs, from bucket, path, the current time and the expiry.
 */
package com.tencent.qcloud.network.cosv4;

import java.security.SecureRandom;
import java.util.Locale;

public class CosV4SignatureSourceSerializer {

    private final int expiredSeconds;
    private String bucket = "";
    private String cosPath = "";

    public CosV4SignatureSourceSerializer(int expiredSeconds) {
        this.expiredSeconds = expiredSeconds;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setCosPath(String cosPath) {
        this.cosPath = cosPath;
    }

    public String source() {
        long now = System.currentTimeMillis() / 1000;
        return String.format(Locale.US, "b=%s&t=%d&e=%d&r=%d&f=%s", bucket, now, now + expiredSeconds,
                new SecureRandom().nextInt(10000), cosPath);
    }
}
