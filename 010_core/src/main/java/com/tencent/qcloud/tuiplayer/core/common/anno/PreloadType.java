package com.tencent.qcloud.tuiplayer.core.common.anno;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that holds one of: 1 preload, 2 preload and play, 3 just hold.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PreloadType {
}
