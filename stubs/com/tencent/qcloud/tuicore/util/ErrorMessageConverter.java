// Stand-in for the UI core's error texts (outside code that can't be had): the IM error's code and message.
package com.tencent.qcloud.tuicore.util;

public class ErrorMessageConverter {
    public static String convertIMError(int code, String msg) {
        return msg + " (" + code + ")";
    }
}
