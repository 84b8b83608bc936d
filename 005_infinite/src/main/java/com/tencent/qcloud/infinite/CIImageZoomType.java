/*
 * Lists four image zoom modes as plain constants with no attached values.
 */
package com.tencent.qcloud.infinite;

public enum CIImageZoomType {
    Default,

    WithWidth,

    WithHeight,

    WithWidthHeight
}
