package com.tencent.qcloud.tuiplayer.core.common.anno;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that holds one of: 1 VOD, 2 live, 3 other.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface TUISourceDataType {
}
