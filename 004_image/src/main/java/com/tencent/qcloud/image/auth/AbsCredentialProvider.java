/*
 * Builds a plain query-style signature string from the app id, bucket, secret id, current time,
 * expiry and a random number, then passes it to the subclass's encrypt to produce the signature
 * that getDurationSign returns.
 */
package com.tencent.qcloud.image.auth;

import java.util.Locale;
import java.util.Random;

public abstract class AbsCredentialProvider {

    protected String secretId;

    public AbsCredentialProvider(String secretId) {
        this.secretId = secretId;
    }

    protected abstract String encrypt(String content);

    private String getQImageOriginalSign(String appid, String bucket,long expired) {

        long currentTime = System.currentTimeMillis();

        // expired is in seconds and times are in milliseconds until the format divides them, so
        // for expired = 3600 the e field equals t + 3600.
        long expireTime = currentTime + expired * 1000;

        long rand = Math.abs(new Random(System.currentTimeMillis()).nextInt());
        rand = rand % 10000;

        return String.format(Locale.US, "a=%s&b=%s&k=%s&t=%d&e=%d&r=%d&u=&f=", appid, bucket, this.secretId, currentTime/1000, expireTime/1000,rand);
    }

    public String getSecretId() {
        return secretId;
    }

    public String getDurationSign(String appid, String bucket, long expired) {
        return encrypt(getQImageOriginalSign(appid,bucket,expired));
    }

}
