package com.tencent.qcloud.image.net.body;

import com.tencent.qcloud.image.net.constant.HttpHeaderValue;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Streams a file's raw bytes as a request body.
 */
public class FileRequestBody extends RequestBody {

    private final File file;
    private final String contentType;

    public FileRequestBody(File file, String contentType) {
        this.file = file;
        this.contentType = contentType;
    }

    @Override
    public MediaType contentType() {
        // A null type falls back to the default content type.
        return MediaType.parse(contentType != null ? contentType : HttpHeaderValue.HTTP_CONTENT_TYPE);
    }

    @Override
    public long contentLength() {
        // File.length() is 0 for a missing file, while writeTo would then throw.
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // try-with-resources closes the file source even if the write fails; the sink is left to
        // OkHttp.
        try (Source source = Okio.source(file)) {
            sink.writeAll(source);
        }
    }
}
