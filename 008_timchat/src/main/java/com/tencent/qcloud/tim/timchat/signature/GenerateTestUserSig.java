package com.tencent.qcloud.tim.timchat.signature;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.zip.Deflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Makes a user signature on the device, for tests only: a release app gets it from its server, which keeps the
 * secret key. The signature is the JSON of the user id, app id, issue time, lifetime and their HMAC-SHA256 under the
 * secret key, deflated and URL-safe Base64 encoded.
 */
public class GenerateTestUserSig {
    public static int SDKAPPID;
    public static String SECRETKEY;
    /** Seconds a signature stays valid: 7 days. */
    public static final long EXPIRETIME = 604800;

    public static String generateUserSigForTest(int sdkAppId, String userId, String secretKey) {
        // Seconds since the epoch, read once so the JSON and the HMAC carry the same value.
        long time = System.currentTimeMillis() / 1000;
        try {
            JSONObject sig = new JSONObject();
            sig.put("identifier", userId);
            sig.put("sdkappid", sdkAppId);
            sig.put("time", time);
            sig.put("expire", EXPIRETIME);
            // The HMAC covers the same four values the JSON carries, so a change on one side must
            // be made on the other.
            sig.put("sig", hmacSha256(sdkAppId, userId, time, EXPIRETIME, secretKey));
            Deflater deflater = new Deflater();
            deflater.setInput(sig.toString().getBytes(StandardCharsets.UTF_8));
            deflater.finish();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // Each call fills at most 1024 bytes; looping until finished collects output of any
            // length.
            while (!deflater.finished()) {
                out.write(buf, 0, deflater.deflate(buf));
            }
            // Frees the compressor's native memory.
            deflater.end();
            // URL-safe alphabet, padding kept.
            return Base64.getUrlEncoder().encodeToString(out.toByteArray());
        } catch (JSONException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The Base64 HMAC-SHA256 of the signed fields, one "name:value" line each. */
    private static String hmacSha256(int sdkAppId, String userId, long time, long expire, String secretKey) throws GeneralSecurityException {
        // Field order and the trailing newline are part of the signed text. For example, user "a",
        // app 1 and time 100 give "identifier:a\nsdkappid:1\ntime:100\nexpire:604800\n".
        String content = "identifier:" + userId + "\n" + "sdkappid:" + sdkAppId + "\n" + "time:" + time + "\n" + "expire:" + expire + "\n";
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
    }
}
