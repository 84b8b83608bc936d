/*
 * Lists two image load modes, each holding a fixed integer code that getOptions returns.
 */
package com.tencent.qcloud.infinite;

public enum CIImageLoadOptions {

    LoadTypeAcceptHeader(0),

    LoadTypeUrlFooter(2),

    ;

    private int options;

    private CIImageLoadOptions(int options) {
        this.options = options;
    }

    public int getOptions() {
        return options;
    }

}
