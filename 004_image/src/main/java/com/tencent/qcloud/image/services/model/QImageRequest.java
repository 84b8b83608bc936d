package com.tencent.qcloud.image.services.model;

import android.text.TextUtils;

import com.tencent.qcloud.image.services.exception.ClientException;
import com.tencent.qcloud.image.services.exception.ClientExceptionType;

import java.io.File;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of every request: its sign (null when the credential provider signs) and an id unique in this
 * process, by which a running call is cancelled.
 */
public abstract class QImageRequest {

    /**
     * Shared by every request type, so ids do not repeat within the process until the int wraps.
     * The first id is 1.
     */
    private static final AtomicInteger nextRequestId = new AtomicInteger();

    private final String sign;
    private final int requestId = nextRequestId.incrementAndGet();

    public QImageRequest(String sign) {
        this.sign = sign;
    }

    public abstract boolean checkRequestPara() throws ClientException;

    public abstract String getBucket();

    public String getSign() {
        return sign;
    }

    public int getRequestId() {
        return requestId;
    }

    /**
     * The checks of a request that takes a URL set or one local image path: bucket, a source, and a
     * path that is used only when no URL is given names a file.
     */
    static void checkUrlsOrPath(String bucket, Set<String> urlSet, String imagePath) throws ClientException {
        if (TextUtils.isEmpty(bucket)) {
            throw new ClientException(ClientExceptionType.BUCKET_IS_EMPTY);
        }
        boolean hasUrl = urlSet != null && !urlSet.isEmpty();
        // This check must stay before the file check: new File(null) throws NullPointerException
        // rather than a ClientException.
        if (!hasUrl && TextUtils.isEmpty(imagePath)) {
            throw new ClientException(ClientExceptionType.FILE_AND_URL_IS_EMPTY);
        }
        // Reached only when the URL set is empty. A bad path given next to a URL is never checked.
        if (!hasUrl && !new File(imagePath).isFile()) {
            throw new ClientException(ClientExceptionType.IMAGE_FILE_NOT_EXIST);
        }
    }
}
