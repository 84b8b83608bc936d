/*
 * Stand-in for the QCloud HTTP client library (com.tencent.qcloud.network, not served by any registry): handed in
 * by the host app; signs the source of a request, and the signature goes in its Authorization header.
 */
package com.tencent.qcloud.network.cosv4;

public abstract class CosV4CredentialProvider {

    public abstract String signature(String source);
}
