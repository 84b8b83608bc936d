package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * Sends a message to the conversation its MessageInfo names: a group when isGroup(), else a user.
 */
public abstract class ChatManagerKit {
    public void sendMessage(MessageInfo info, boolean retry, final IUIKitCallBack callBack) {
        // The type comes from info.isGroup(), not from which manager is called.
        TIMConversationType type = info.isGroup() ? TIMConversationType.Group : TIMConversationType.C2C;
        TIMManager.getInstance().getConversation(type, info.getId()).sendMessage(info.getTIMMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                callBack.onError("ChatManagerKit", code, desc);
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                // On success the callback gets the sent TIMMessage.
                callBack.onSuccess(msg);
            }
        });
    }
}
