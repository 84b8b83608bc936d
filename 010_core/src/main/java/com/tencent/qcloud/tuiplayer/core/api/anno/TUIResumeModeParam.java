package com.tencent.qcloud.tuiplayer.core.api.anno;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that holds one of: 0 none, 1 the last item only, 2 per item.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface TUIResumeModeParam {
}
