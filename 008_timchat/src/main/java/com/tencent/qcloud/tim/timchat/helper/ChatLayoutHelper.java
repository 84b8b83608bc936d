package com.tencent.qcloud.tim.timchat.helper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the chat screen shows beyond the messages: the "more" menu entries the host configured, and the payload of
 * the custom messages.
 */
public class ChatLayoutHelper {
    private static final Map<String, String> sChatMoreMenus = new LinkedHashMap<>();

    /**
     * Replaces every entry, and null leaves the menu empty. Insertion order is kept for the
     * buttons.
     */
    public static void configChatMoreMenus(Map<String, String> menus) {
        sChatMoreMenus.clear();
        if (menus != null)
            sChatMoreMenus.putAll(menus);
    }

    /**
     * Returns the live map, not a copy.
     */
    public static Map<String, String> getChatMoreMenus() {
        return sChatMoreMenus;
    }

    /** Sent as the JSON of these fields in a custom element. */
    public static class CustomMessageData {
        public String text;
        public String conversation;
        public int type;
    }
}
