package com.tencent.qcloud.tim.uikit.modules.chat;

import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;

public class C2CChatManagerKit extends ChatManagerKit {
    /**
     * One shared instance; sending is done by ChatManagerKit.
     */
    private static final C2CChatManagerKit sInstance = new C2CChatManagerKit();

    public static C2CChatManagerKit getInstance() {
        return sInstance;
    }
}
