package com.tencent.qcloud.tuiplayer.core.api.anno;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that holds one of: 0 auto, 1 HLS VOD, 2 HLS live, 3 file VOD, 4 DASH VOD.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface TUIMediaTypeParam {
}
