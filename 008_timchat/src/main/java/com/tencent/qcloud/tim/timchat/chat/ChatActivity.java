package com.tencent.qcloud.tim.timchat.chat;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.tim.timchat.GlobalApp;
import com.tencent.qcloud.tim.timchat.helper.ChatLayoutHelper;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat screen for the ChatInfo extra "chatInfo": the title, the "more" menu entries, the conversation's
 * messages, and an input with a send button. Taps and closing are told to GlobalApp's ChatCallback.
 */
public class ChatActivity extends Activity {
    private ChatInfo mChatInfo;
    /**
     * Kept parallel to the adapter's rows: list position i is mMessages[i], which the item click
     * relies on.
     */
    private final List<TIMMessage> mMessages = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private EditText mInput;

    /**
     * Any batch of new messages, whatever conversation it belongs to, reloads this chat's whole
     * list.
     */
    private final IMEventListener mIMEventListener = new IMEventListener() {
        @Override
        public void onNewMessages(List<TIMMessage> msgs) {
            loadMessages();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mChatInfo = (ChatInfo) getIntent().getSerializableExtra("chatInfo");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(this);
        title.setTextSize(20);
        // Falls back to the conversation id when the chat name is null or empty.
        title.setText(TextUtils.isEmpty(mChatInfo.getChatName()) ? mChatInfo.getId() : mChatInfo.getChatName());
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProfile();
            }
        });
        root.addView(title);

        LinearLayout menus = new LinearLayout(this);
        // One button per configured entry, in the map's insertion order. The value is the label
        // and the key goes to the callback. Entries are read only once, at creation.
        for (final Map.Entry<String, String> menu : ChatLayoutHelper.getChatMoreMenus().entrySet()) {
            Button button = new Button(this);
            button.setText(menu.getValue());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback is read at each tap; with none set, the tap does nothing.
                    if (GlobalApp.getChatCallback() != null)
                        GlobalApp.getChatCallback().didChatMoreMenuClicked(mChatInfo.getId(), Collections.singletonMap(menu.getKey(), menu.getValue()));
                }
            });
            menus.addView(button);
        }
        root.addView(menus);

        ListView list = new ListView(this);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onMessageClicked(mMessages.get(position));
            }
        });
        // Height 0 with weight 1 lets the list take all the height the title, menus and input bar
        // leave.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputBar = new LinearLayout(this);
        mInput = new EditText(this);
        // Width 0 with weight 1 gives the input the width the send button leaves.
        inputBar.addView(mInput, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setText("Send");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        inputBar.addView(send);
        root.addView(inputBar);
        setContentView(root);

        // Registered before the first load, so a message arriving meanwhile still triggers a
        // reload.
        TUIKit.addIMEventListener(mIMEventListener);
        loadMessages();
    }

    @Override
    protected void onDestroy() {
        TUIKit.removeIMEventListener(mIMEventListener);
        // Only a real close is reported. A destroy for a configuration change is not reported.
        if (isFinishing() && GlobalApp.getChatCallback() != null)
            GlobalApp.getChatCallback().didChatClosed(mChatInfo.getId());
        super.onDestroy();
    }

    private boolean isGroup() {
        return mChatInfo.getType() == TIMConversationType.Group;
    }

    /** The title opens the host's profile page of the user or group, while one is configured. */
    private void openProfile() {
        GlobalApp.ChatCallback callback = GlobalApp.getChatCallback();
        if (callback == null)
            return;
        // Each kind opens only when its profile URL is configured; otherwise the tap does nothing.
        if (isGroup() && !TextUtils.isEmpty(GlobalApp.getGroupProfileUrl())) {
            callback.onOpenGroupProfile(mChatInfo.getId());
        } else if (!isGroup() && !TextUtils.isEmpty(GlobalApp.getUserProfileUrl())) {
            callback.onOpenUserProfile(mChatInfo.getId());
        }
    }

    private void sendText() {
        MessageInfo info = MessageInfoUtil.buildTextMessage(mInput.getText().toString());
        info.setGroup(isGroup());
        info.setId(mChatInfo.getId());
        ChatManagerKit manager = isGroup() ? GroupChatManagerKit.getInstance() : C2CChatManagerKit.getInstance();
        manager.sendMessage(info, false, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                // The input is cleared only after a successful send, so text that failed to send
                // stays for another try.
                mInput.setText("");
                loadMessages();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtil.toastShortMessage(errMsg);
            }
        });
    }

    /**
     * Rebuilds mMessages and the adapter rows together, so both keep the same length and order.
     */
    private void loadMessages() {
        mMessages.clear();
        mMessages.addAll(TIMManager.getInstance().getConversation(mChatInfo.getType(), mChatInfo.getId()).getMessages());
        List<String> rows = new ArrayList<>();
        for (TIMMessage msg : mMessages) {
            ChatLayoutHelper.CustomMessageData custom = customData(msg);
            TIMElem elem = msg.getElementCount() > 0 ? msg.getElement(0) : null;
            // A custom payload's text wins over a leading text element. Any other message shows
            // the fixed placeholder.
            String text = custom != null ? custom.text : elem instanceof TIMTextElem ? ((TIMTextElem) elem).getText() : "[消息]";
            rows.add(msg.getSender() + ": " + text);
        }
        mAdapter.clear();
        mAdapter.addAll(rows);
    }

    /**
     * Only custom messages are reported, and only while a callback is set. The type goes as a
     * decimal string, e.g. 2 becomes "2".
     */
    private void onMessageClicked(TIMMessage msg) {
        ChatLayoutHelper.CustomMessageData custom = customData(msg);
        if (custom == null || GlobalApp.getChatCallback() == null)
            return;
        Map<String, String> params = new HashMap<String, String>();
        params.put("conversation", custom.conversation);
        params.put("user", msg.getSender());
        params.put("type", String.valueOf(custom.type));
        params.put("text", custom.text);
        GlobalApp.getChatCallback().didCustomMessageSelected(params);
    }

    /** The payload of the message's custom element, or null when it has none. */
    private static ChatLayoutHelper.CustomMessageData customData(TIMMessage msg) {
        // The first custom element with data decides and later ones are ignored. Its bytes are
        // read as UTF-8 JSON, as buildCustomMessage writes them.
        for (int i = 0; i < msg.getElementCount(); i++) {
            if (msg.getElement(i) instanceof TIMCustomElem && ((TIMCustomElem) msg.getElement(i)).getData() != null) {
                String json = new String(((TIMCustomElem) msg.getElement(i)).getData(), StandardCharsets.UTF_8);
                return new Gson().fromJson(json, ChatLayoutHelper.CustomMessageData.class);
            }
        }
        return null;
    }
}
