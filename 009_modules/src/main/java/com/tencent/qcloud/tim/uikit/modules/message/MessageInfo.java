package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.TIMMessage;

/**
 * One message to send and the conversation it goes to: id is the user or group id.
 */
public class MessageInfo {
    /**
     * Fixed at construction. group and id must be set before sending, since ChatManagerKit reads
     * them.
     */
    private final TIMMessage timMessage;
    private boolean group;
    private String id;

    public MessageInfo(TIMMessage timMessage) {
        this.timMessage = timMessage;
    }

    public TIMMessage getTIMMessage() {
        return timMessage;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
