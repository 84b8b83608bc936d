package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.nio.charset.StandardCharsets;

public class MessageInfoUtil {
    /** A message with one custom element holding data as UTF-8. */
    public static MessageInfo buildCustomMessage(String data) {
        TIMCustomElem elem = new TIMCustomElem();
        // Encoded as UTF-8, the charset ChatActivity decodes custom data with.
        elem.setData(data.getBytes(StandardCharsets.UTF_8));
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        return new MessageInfo(msg);
    }

    /**
     * One text element; the caller sets the conversation.
     */
    public static MessageInfo buildTextMessage(String message) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(message);
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        return new MessageInfo(msg);
    }
}
