/*
 * Int result codes for the player API: zero means no error, and failures use six-digit values.
 */
package com.tencent.qcloud.tuiplayer.core.api.common;

public class TUIErrorCode {

    public static final int TUI_ERROR_NONE = 0;
    public static final int TUI_ERROR_INVALID_PARAMS = 100000;

    public static final int TUI_ERROR_INVALID_LICENSE = 100100;
}
