package com.tencent.qcloud.tuiplayer.core.api.anno;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that holds one of: 0 fill, 1 fit.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface TUIRenderModeParam {
}
