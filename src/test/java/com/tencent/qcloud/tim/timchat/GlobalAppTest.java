package com.tencent.qcloud.tim.timchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageOfflinePushSettings;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.timchat.chat.ChatActivity;
import com.tencent.qcloud.tim.timchat.thirdpush.ThirdPushTokenMgr;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.Inflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class GlobalAppTest {
    /**
     * The same id goes to init and into every signed user sig; a mismatch would make login fail.
     */
    private static final int SDKAPPID = 1400000001;
    private Application app;
    /**
     * Host callbacks and login results all append here in call order, and tests assert that order.
     * JUnit makes a new instance per test, so the list starts empty each time.
     */
    private final List<String> events = new ArrayList<>();

    /** The host's callbacks, written down as "event:argument". */
    private final GlobalApp.ChatCallback chatCallback = new GlobalApp.ChatCallback() {
        public void didChatMoreMenuClicked(String conversation, Map<String, String> menu) { events.add("menu:" + conversation + menu); }
        public void didChatClosed(String conversation) { events.add("closed:" + conversation); }
        public void didCustomMessageSelected(Map<String, String> message) { events.add("selected:" + message); }
        public void receivingNewCustomMessage(Map<String, String> message) { events.add("received:" + message); }
        public void onOpenGroupProfile(String groupID) { events.add("group:" + groupID); }
        public void onOpenUserProfile(String userID) { events.add("user:" + userID); }
        public void logout() { events.add("logout"); }
    };

    private final GlobalApp.Callback callback = new GlobalApp.Callback() {
        public void onError(int errCode, String errMsg) { events.add("error:" + errCode); }
        public void onSuccess(Object data) { events.add("success"); }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GlobalApp.setChatCallback(chatCallback);
    }

    private void initAndLogin(String user) {
        GlobalApp.init(app, SDKAPPID, 1L, "xmId", "xmKey", 2L, "hwId", "secret");
        GlobalApp.login(user, GlobalApp.generateUserSigForTest(SDKAPPID, user, "secret"), callback);
    }

    private static TIMMessage lastMessage(TIMConversationType type, String peer) {
        return TIMManager.getInstance().getConversation(type, peer).getLastMsg();
    }

    @Test
    public void startInitialisesTheKitAndRegistersVendorPush() {
        assertTrue(app instanceof DemoApplication);
        assertEquals(app, GlobalApp.getApp());
        // The brand has to be set before init, because init chooses the vendor push by brand.
        ShadowBuild.setBrand("vivo");
        initAndLogin("starter");
        final List<TIMMessage> kitMessages = new ArrayList<>();
        IMEventListener listener = new IMEventListener() {
            @Override
            public void onNewMessages(List<TIMMessage> msgs) {
                kitMessages.addAll(msgs);
            }
        };
        // The kit's own listener sees the message sent to oneself exactly once.
        TUIKit.addIMEventListener(listener);
        GlobalApp.sendTextMessage("starter", "hello");
        TUIKit.removeIMEventListener(listener);
        assertEquals(1, kitMessages.size());
        // vivo push was initialised by init, so turning it on gives the reg id as the token
        GlobalApp.onActivityInit(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals("vivo-reg-id-1", TIMManager.getInstance().getOfflinePushToken());
        // The vivo token goes out with business id 0, not the Huawei id given to init.
        assertEquals(0L, TIMManager.getInstance().getOfflinePushBusinessId());
    }

    @Test
    public void pushTokenGoesWithTheBrandsBusinessId() {
        ShadowBuild.setBrand("huawei");
        initAndLogin("hwuser");
        // The token has to be in place before onActivityInit, since that call uploads it.
        ThirdPushTokenMgr.getInstance().setThirdPushToken("hw-token");
        GlobalApp.onActivityInit(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals("hw-token", TIMManager.getInstance().getOfflinePushToken());
        assertEquals(2L, TIMManager.getInstance().getOfflinePushBusinessId());
    }

    @Test
    public void backgroundReportsUnreadAndNotifiesButRotationDoesNot() {
        initAndLogin("fg");
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        GlobalApp.sendTextMessage("fg", "one");
        GlobalApp.sendTextMessage("fg", "two");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());

        Configuration landscape = new Configuration(app.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // A rotation recreates the activity (stop then start), but the app must still count as
        // foreground with no notification.
        controller.configurationChange(landscape);
        assertTrue(TIMManager.getInstance().isForeground());
        GlobalApp.sendTextMessage("fg", "three");
        assertEquals(0, shadowOf(nm).size());

        controller.pause().stop();
        assertFalse(TIMManager.getInstance().isForeground());
        // The three messages that arrived in the foreground are reported as unread when the app
        // goes to the background.
        assertEquals(3, TIMManager.getInstance().getBackgroundUnread());
        GlobalApp.sendTextMessage("fg", "four");
        // Only a message that arrives while in the background posts a notification, with its text
        // as the content.
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("four", shadowOf(notification).getContentText());
        assertEquals(R.drawable.default_user_icon, notification.getSmallIcon().getResId());

        controller.start();
        assertTrue(TIMManager.getInstance().isForeground());
    }

    @Test
    public void loginSavesAutoLoginAndAutoLoginNeedsAnEarlierLogin() {
        initAndLogin("me");
        assertEquals(Collections.singletonList("success"), events);
        assertEquals("me", GlobalApp.getLoginUser());
        assertEquals(TIMManager.STATUS_LOGINED, GlobalApp.getLoginStatus());
        assertTrue(app.getSharedPreferences("userInfo", 0).getBoolean("auto_login", false));

        events.clear();
        // An empty sig fails. autoLogin fails for a user who never logged in, and with a null
        // callback it adds no event, so two errors are expected.
        GlobalApp.login("me", "", callback);
        GlobalApp.autoLogin("stranger", callback);
        GlobalApp.autoLogin("me", null);
        assertEquals(2, events.size());
        assertTrue(events.get(0).startsWith("error:") && events.get(1).startsWith("error:"));
    }

    @Test
    public void userSigIsSignedDeflatedJson() throws Exception {
        String sig = GlobalApp.generateUserSigForTest(SDKAPPID, "me", "secret");
        Inflater inflater = new Inflater();
        inflater.setInput(Base64.getUrlDecoder().decode(sig));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[256];
        while (!inflater.finished())
            out.write(buf, 0, inflater.inflate(buf));
        JSONObject json = new JSONObject(out.toString("UTF-8"));
        assertEquals("me", json.getString("identifier"));
        assertEquals(SDKAPPID, json.getInt("sdkappid"));
        // "time" is in seconds, not milliseconds.
        assertTrue(Math.abs(json.getLong("time") - System.currentTimeMillis() / 1000) < 60);
        assertTrue(json.getLong("expire") > 0);
        String content = "identifier:me\nsdkappid:" + SDKAPPID + "\ntime:" + json.getLong("time") + "\nexpire:" + json.getLong("expire") + "\n";
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("secret".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        assertEquals(Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8))), json.getString("sig"));
    }

    @Test
    public void chatWithUserOrGroupOpensTheChatScreen() {
        initAndLogin("me");
        GlobalApp.chatWithUserId("u1");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        // The chat is started from the application context, which Android allows only with
        // NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ChatInfo info = (ChatInfo) intent.getSerializableExtra("chatInfo");
        assertEquals(TIMConversationType.C2C, info.getType());
        assertEquals("u1", info.getId());

        // Ids starting with "@" are group conversations. Sending here makes "me" a sender, whose
        // profile the group chat then fetches.
        GlobalApp.sendTextMessage("@g1", "hi all");
        // Cleared so that only logs from chatWithGroupId are searched.
        ShadowLog.clear();
        GlobalApp.chatWithGroupId("@g1");
        info = (ChatInfo) shadowOf(app).getNextStartedActivity().getSerializableExtra("chatInfo");
        assertEquals(TIMConversationType.Group, info.getType());
        assertEquals("@g1", info.getId());
        boolean profilesFetched = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GlobalApp"))
            profilesFetched |= item.msg.equals("getUsersProfile, [me]");
        assertTrue(profilesFetched);
    }

    @Test
    public void chatScreenShowsSendsAndTellsTheHost() {
        initAndLogin("me");
        Robolectric.buildActivity(Activity.class).setup();
        GlobalApp.configChatMoreMenus(Collections.singletonMap("share", "Share"));
        GlobalApp.setUserProfileUrl("https://profiles.invalid/user");
        // Sent before the chat opens, so the list starts with one item.
        GlobalApp.sendCustomMessage("peer", "card", 5, null, null);
        GlobalApp.chatWithUserId("peer");
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // The test relies on the child order: title, menu bar, message list, input bar.
        LinearLayout root = (LinearLayout) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        TextView title = (TextView) root.getChildAt(0);
        ListView list = (ListView) root.getChildAt(2);
        LinearLayout inputBar = (LinearLayout) root.getChildAt(3);
        assertEquals("peer", title.getText().toString());
        assertEquals(1, list.getAdapter().getCount());

        ((EditText) inputBar.getChildAt(0)).setText("typed");
        // Sending adds to the list, sends through the C2C conversation and empties the field.
        inputBar.getChildAt(1).performClick();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("typed", ((TIMTextElem) lastMessage(TIMConversationType.C2C, "peer").getElement(0)).getText());
        assertEquals("", ((EditText) inputBar.getChildAt(0)).getText().toString());

        ((ViewGroup) root.getChildAt(1)).getChildAt(0).performClick();
        list.performItemClick(null, 0, 0);
        title.performClick();
        // With no profile URL, a title click reports nothing, so "user:peer" appears once.
        GlobalApp.setUserProfileUrl(null);
        title.performClick();
        controller.get().finish();
        controller.pause().stop().destroy();
        // subList skips the login "success" at index 0.
        assertEquals(List.of("menu:peer{share=Share}", "selected:{conversation=peer, text=card, type=5, user=me}",
                "user:peer", "closed:peer"), sortedMaps(events.subList(1, events.size())));
    }

    /** Writes the maps in the events with sorted keys. */
    private static List<String> sortedMaps(List<String> list) {
        List<String> out = new ArrayList<>();
        for (String s : list) {
            int i = s.indexOf('{');
            if (i < 0) {
                out.add(s);
                continue;
            }
            List<String> parts = new ArrayList<>(List.of(s.substring(i + 1, s.length() - 1).split(", ")));
            Collections.sort(parts);
            out.add(s.substring(0, i + 1) + String.join(", ", parts) + "}");
        }
        return out;
    }

    @Test
    public void sendGoesToGroupOrUserWithPushSettingsOnlyWhenASoundIsGiven() throws Exception {
        initAndLogin("me");
        GlobalApp.sendTextMessage("u1", "hi");
        // A content URI sound is used for Android, and the .caf sound is used for iOS. Push
        // settings exist whenever a sound is given, even if only the iOS one.
        GlobalApp.sendCustomMessage("@g1", "t", 7, "content://s", "s.caf");
        GlobalApp.sendCustomMessage("@g2", "t2", 8, null, "s.caf");

        TIMMessage text = lastMessage(TIMConversationType.C2C, "u1");
        assertEquals("hi", ((TIMTextElem) text.getElement(0)).getText());
        assertNull(text.getOfflinePushSettings());
        assertNull(lastMessage(TIMConversationType.C2C, "@g1"));

        TIMMessage custom = lastMessage(TIMConversationType.Group, "@g1");
        // The bytes are compared exactly, so the field order text, conversation, type is part of
        // the format.
        assertEquals("{\"text\":\"t\",\"conversation\":\"@g1\",\"type\":7}",
                new String(((TIMCustomElem) custom.getElement(0)).getData(), StandardCharsets.UTF_8));
        TIMMessageOfflinePushSettings push = custom.getOfflinePushSettings();
        assertEquals("content://s", push.getAndroidSettings().getSound().toString());
        assertEquals("t", push.getAndroidSettings().getTitle());
        assertEquals("s.caf", push.getIosSettings().getSound());
        assertEquals("t", push.getDescr());
        assertNull(lastMessage(TIMConversationType.Group, "@g2").getOfflinePushSettings().getAndroidSettings().getSound());
    }

    @Test
    public void customMessageReachesTheHostOnceAfterLoginAndAutoLogin() {
        initAndLogin("rx");
        // A second login for the same user must not add a second listener, or each message would
        // arrive twice.
        GlobalApp.login("rx", GlobalApp.generateUserSigForTest(SDKAPPID, "rx", "secret"), callback);
        // Plain text is not handed to the host.
        GlobalApp.sendTextMessage("rx", "plain text is not handed on");
        GlobalApp.sendCustomMessage("rx", "t", 7, null, null);
        // another client's custom data that is not this JSON is passed over, and the next element still arrives
        TIMMessage mixed = new TIMMessage();
        for (String data : new String[] {"hello", "{\"text\":\"ok\",\"conversation\":\"rx\",\"type\":9}"}) {
            TIMCustomElem elem = new TIMCustomElem();
            elem.setData(data.getBytes(StandardCharsets.UTF_8));
            mixed.addElement(elem);
        }
        // Sent straight through the SDK, bypassing GlobalApp. The "hello" element is skipped and
        // the JSON element after it is still delivered.
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, "rx").sendMessage(mixed, new TIMValueCallBack<TIMMessage>() {
            public void onError(int code, String desc) { events.add("error:" + code); }
            public void onSuccess(TIMMessage msg) { }
        });
        // a new session that starts through autoLogin listens as well
        GlobalApp.init(app, SDKAPPID, 1L, "xmId", "xmKey", 2L, "hwId", "secret");
        GlobalApp.autoLogin("rx", callback);
        GlobalApp.sendCustomMessage("rx", "again", 8, null, null);
        assertEquals(List.of("success", "success", "received:{conversation=rx, text=t, type=7, user=rx}",
                "received:{conversation=rx, text=ok, type=9, user=rx}",
                "success", "received:{conversation=rx, text=again, type=8, user=rx}"), sortedMaps(events));
    }

    @Test
    public void summariesListEachConversationAsJson() throws Exception {
        initAndLogin("me");
        GlobalApp.sendTextMessage("me", "note to self");
        GlobalApp.sendCustomMessage("@g1", "t", 7, null, null);
        JSONArray summaries = GlobalApp.getConversationSummaries();
        assertEquals(2, summaries.length());
        JSONObject c2c = summaries.getJSONObject(0);
        assertEquals("C2C", c2c.getString("type"));
        assertEquals("me", c2c.getString("id"));
        // A message to oneself arrives and counts as unread.
        assertEquals(1, c2c.getLong("unreadnum"));
        assertEquals("note to self", c2c.getString("lastmsg"));
        assertEquals("me", c2c.getString("sender"));
        // The summary gives milliseconds, and the SDK timestamp is in seconds.
        assertEquals(lastMessage(TIMConversationType.C2C, "me").timestamp() * 1000L, c2c.getLong("timestamp"));
        JSONObject group = summaries.getJSONObject(1);
        assertEquals("Group", group.getString("type"));
        // A non-text last message is summarised as this fixed placeholder.
        assertEquals("[消息]", group.getString("lastmsg"));
    }

    @Test
    public void confirmShowsOverTheResumedActivityAndPermissionsAreAsked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalApp.confirm("Leave?", new GlobalApp.ConfirmCallback() {
            public void onOK() { events.add("ok"); }
            public void onCancel() { events.add("cancel"); }
        });
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button's callback is posted to the main looper, so it runs only after idling.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("ok"), events);

        GlobalApp.checkPermission(activity);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }
}
