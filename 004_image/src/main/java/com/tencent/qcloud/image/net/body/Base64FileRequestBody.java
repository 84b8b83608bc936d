/*
 * Supplies an OkHttp request body made of a file's bytes encoded as Base64 text. writeTo reads the
 * file in chunks through an Android Base64OutputStream into memory and writes the whole encoded
 * result to the sink in one call. contentLength predicts that size from the file length without
 * reading the file.
 */
package com.tencent.qcloud.image.net.body;

import android.util.Base64;
import android.util.Base64OutputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class Base64FileRequestBody extends RequestBody {

    File file;
    String contentType;

    public Base64FileRequestBody(File file, String contentType) {
        this.file = file;
        this.contentType = contentType;
    }

    @Override
    public MediaType contentType() {

        return MediaType.parse(contentType);
    }

    @Override
    public void writeTo(BufferedSink bufferedSink) throws IOException {

        // The encoded bytes collect in this buffer, which is written to bufferedSink once the
        // encoder is closed and has added its last group.
        ByteArrayOutputStream encodedBytes = new ByteArrayOutputStream();

        try (FileInputStream fileInputStream = new FileInputStream(file);
             Base64OutputStream base64OutputStream = new Base64OutputStream(encodedBytes,Base64.DEFAULT)) {

            long remain = file.length();
            long all = file.length();
            int percent = 0;
            int bufferSize = 2048;

            byte[] buffer = new byte[bufferSize];

            while (remain > 0) {
                // Each read asks for at most 2048 bytes or the remainder, so a 5000-byte file is
                // read as 2048, 2048, then 904.
                long readSize = Math.min(bufferSize, remain);

                int readLength = fileInputStream.read(buffer, 0, (int) readSize);

                if (readLength > 0) {
                    base64OutputStream.write(buffer, 0, readLength);
                    remain -= readLength;
                    int progress = (int) Math.floor(100.0 * (all - remain) / all);

                    if (progress >= percent) {
                        percent += 5;
                    }
                }
            }
        }
        bufferedSink.write(encodedBytes.toByteArray());
    }


    /**
     * The Base64 size: four characters per three bytes, plus a line break after each line of 76.
     */
    @Override
    public long contentLength() throws IOException {

        // A 100-byte file gives (102 / 3) * 4 = 136 characters plus (136 + 75) / 76 = 2 line
        // breaks, so 138 in all.
        long encoded = (file.length() + 2) / 3 * 4;
        return encoded + (encoded + 75) / 76;
    }
}
