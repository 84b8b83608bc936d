package com.tencent.qcloud.tuiplayer.core.api.anno;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that holds one of: -1 not started, 1 idle, 2 caching, 3 complete, 4 error.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface TUIPreLoadState {
}
