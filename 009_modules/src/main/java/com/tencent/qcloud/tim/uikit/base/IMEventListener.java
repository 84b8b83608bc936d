package com.tencent.qcloud.tim.uikit.base;

import com.tencent.imsdk.TIMMessage;

import java.util.List;

/**
 * IM events the kit hands on; override what is needed.
 */
public class IMEventListener {
    /**
     * Does nothing by default.
     */
    public void onNewMessages(List<TIMMessage> msgs) {
    }
}
