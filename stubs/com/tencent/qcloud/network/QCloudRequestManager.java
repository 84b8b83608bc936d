/*
 * Stand-in for the QCloud HTTP client library (com.tencent.qcloud.network, not served by any registry): sends a
 * built request with okhttp on the caller's thread and maps the reply; cancels running calls; once released it
 * sends nothing more.
 */
package com.tencent.qcloud.network;

import com.tencent.qcloud.network.cosv4.CosV4CredentialProvider;
import com.tencent.qcloud.network.exception.QCloudException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class QCloudRequestManager {

    private final QCloudServiceConfig config;
    private final CosV4CredentialProvider credentialProvider;
    private final OkHttpClient client;
    private final Map<QCloudHttpRequest, Call> calls = new IdentityHashMap<>();
    private boolean released;

    QCloudRequestManager(QCloudServiceConfig config, CosV4CredentialProvider credentialProvider) {
        this.config = config;
        this.credentialProvider = credentialProvider;
        this.client = new OkHttpClient.Builder()
                .connectTimeout(config.getConnectionTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(config.getSocketTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(config.getSocketTimeout(), TimeUnit.MILLISECONDS)
                .build();
    }

    public Object send(QCloudHttpRequest request) throws QCloudException {
        Call call;
        synchronized (this) {
            if (released) {
                throw new QCloudException("request manager is released");
            }
            call = client.newCall(request.toHttpRequest(config, credentialProvider));
            calls.put(request, call);
        }
        try (Response response = call.execute()) {
            return request.parseReply(response);
        } catch (IOException e) {
            throw new QCloudException(call.isCanceled() ? "request canceled" : String.valueOf(e.getMessage()), e);
        } finally {
            synchronized (this) {
                calls.remove(request);
            }
        }
    }

    public synchronized boolean cancel(QCloudHttpRequest request) {
        Call call = calls.remove(request);
        if (call == null) {
            return false;
        }
        call.cancel();
        return true;
    }

    public synchronized void cancelAll() {
        for (Call call : new ArrayList<>(calls.values())) {
            call.cancel();
        }
        calls.clear();
    }

    public synchronized void release() {
        cancelAll();
        released = true;
    }
}
