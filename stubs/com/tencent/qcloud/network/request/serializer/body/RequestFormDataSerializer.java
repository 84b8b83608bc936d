/*
 * Stand-in for the QCloud HTTP client library (com.tencent.qcloud.network, not served by any registry): a
 * multipart/form-data body, text parts then file parts, the files read when the body is written. A missing file
 * is a QCloudException.
 */
package com.tencent.qcloud.network.request.serializer.body;

import com.tencent.qcloud.network.QCloudProgressListener;
import com.tencent.qcloud.network.exception.QCloudException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class RequestFormDataSerializer extends RequestBodySerializer {

    private final Map<String, String> pairs = new LinkedHashMap<>();
    private final List<String[]> files = new ArrayList<>();
    private QCloudProgressListener progressListener;

    public void bodyKeyValue(String key, String value) {
        pairs.put(key, value);
    }

    public void uploadFile(String localPath, String partName) {
        files.add(new String[]{localPath, partName});
    }

    public void setProgressListener(QCloudProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public RequestBody body() throws QCloudException {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> pair : pairs.entrySet()) {
            if (pair.getValue() != null) {
                builder.addFormDataPart(pair.getKey(), pair.getValue());
            }
        }
        for (String[] file : files) {
            File local = file[0] == null ? null : new File(file[0]);
            if (local == null || !local.isFile()) {
                throw new QCloudException("upload file not found: " + file[0]);
            }
            builder.addFormDataPart(file[1], local.getName(), fileBody(local));
        }
        return builder.build();
    }

    private RequestBody fileBody(final File file) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.get("application/octet-stream");
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long max = file.length();
                long written = 0;
                try (Source source = Okio.source(file)) {
                    Buffer buffer = new Buffer();
                    for (long n; (n = source.read(buffer, 8192)) != -1; ) {
                        sink.write(buffer, n);
                        written += n;
                        if (progressListener != null) {
                            progressListener.onProgress(written, max);
                        }
                    }
                }
            }
        };
    }
}
