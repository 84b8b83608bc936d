/*
 * Static bridge between a host app and the Tencent IM SDK plus its TUIKit chat UI. init (or
 * onApplicationCreate) stores the Application, and every later call reaches the SDK through it, so
 * one of them must run first. init also copies push and test-signature settings into shared static
 * fields, sets up crash reporting, and, in the main process only, starts TUIKit and one vendor
 * push client. login and autoLogin attach a listener that turns incoming custom-message JSON into
 * string maps for the registered ChatCallback. The send helpers build JSON of that same shape, and
 * a lifecycle callback tracks the resumed activity and switches the SDK between foreground and
 * background.
 */
package com.tencent.qcloud.tim.timchat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.imsdk.TIMBackgroundParam;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMLocationElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMMessageOfflinePushSettings;
import com.tencent.imsdk.TIMOfflinePushNotification;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.TIMVideoElem;
import com.tencent.imsdk.session.SessionWrapper;
import com.tencent.imsdk.utils.IMFunc;
import com.tencent.qcloud.tim.timchat.chat.ChatActivity;
import com.tencent.qcloud.tim.timchat.helper.ChatLayoutHelper;
import com.tencent.qcloud.tim.timchat.helper.ConfigHelper;
import com.tencent.qcloud.tim.timchat.login.LoginForDevActivity;
import com.tencent.qcloud.tim.timchat.signature.GenerateTestUserSig;
import com.tencent.qcloud.tim.timchat.thirdpush.ThirdPushTokenMgr;
import com.tencent.qcloud.tim.timchat.utils.DemoLog;
import com.tencent.qcloud.tim.timchat.utils.PrivateConstants;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All state is static, so the class acts as a process-wide singleton; nothing here creates an
 * instance.
 */
public class GlobalApp {
    private static final String TAG = "GlobalApp";
    /**
     * Set by both init and onApplicationCreate; getContext dereferences it, so any helper that
     * needs a Context fails until one of those two has run.
     */
    private static Application _app;
    /**
     * Only stored and returned by the accessors near the end of the class; nothing in this class
     * reads them otherwise.
     */
    private static String _groupProfileUrl, _userProfileUrl;
    /**
     * Set in onActivityResumed and cleared in onActivityPaused, so it is non-null only while some
     * activity is in the resumed state; confirm and the Huawei connect call depend on it.
     */
    private static Activity _currentActivity;
    /**
     * Kept so the next addCustomMessageListener call can detach the listener it registered before
     * installing a new one.
     */
    private static TIMMessageListener _customMessageListener;
    public static Application getApp() {
        return _app;
    }

    public static Context getContext() {
        return _app.getApplicationContext();
    }

    public static void checkPermission(Activity activity) {
        LoginForDevActivity.checkPermission(activity);
    }

    /**
     * Settings are copied into static fields before anything reads them. In particular,
     * TUIKit.init below reads GenerateTestUserSig.SDKAPPID, which is written by
     * setSdkAppIdAndSecretKeyForTest a few lines earlier, so those steps must keep this order.
     */
    public static void init(Application app, int sdkAppId, long xmPushBusiId, String xmPushAppId, String xmPushAppKey,
                            long hwPushBusiId, String hwPushAppId, String secretKeyOnlyForTest) {
        _app = app;

        PrivateConstants.XM_PUSH_BUZID = xmPushBusiId;
        PrivateConstants.XM_PUSH_APPID = xmPushAppId;
        PrivateConstants.XM_PUSH_APPKEY = xmPushAppKey;
        PrivateConstants.HW_PUSH_BUZID = hwPushBusiId;
        PrivateConstants.HW_PUSH_APPID = hwPushAppId;
        setSdkAppIdAndSecretKeyForTest(sdkAppId, secretKeyOnlyForTest);

        // 分包
        MultiDex.install(getContext());

        /**
         * Bugly推荐升级策略配置（可选）
         */
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getContext());
        // 设置App的版本号
        strategy.setAppVersion(TIMManager.getInstance().getVersion());

        /**
         * Bugly初始化
         */
        CrashReport.initCrashReport(getContext(), "", true, strategy);

        // Application code runs once per process; crash reporting is set up in every process, but
        // TUIKit and vendor push registration only happen in the main one.
        if (SessionWrapper.isMainProcess(getContext())) {

            /**
             * TUIKit的初始化函数
             *
             * @param context 应用的上下文，一般为对应应用的ApplicationContext
             * @param sdkAppId 您在腾讯云注册应用时分配的sdkAppId
             * @param configs TUIKit的相关配置项，一般使用默认即可，需特殊配置参考API文档
             */
            TUIKit.init(getContext(), GenerateTestUserSig.SDKAPPID, new ConfigHelper().getConfigs());

            // 注册小米推送
            if (IMFunc.isBrandXiaoMi()) {
                // 小米离线推送
                MiPushClient.registerPush(getContext(), PrivateConstants.XM_PUSH_APPID, PrivateConstants.XM_PUSH_APPKEY);
            } else if (IMFunc.isBrandHuawei()) {
                // Only HMSAgent.init runs here; the Huawei connect and token request need an
                // activity and are done later in prepareThirdPushToken.
                HMSAgent.init(getApp());
            } else if (MzSystemUtils.isBrandMeizu(getContext())) {
                PushManager.register(getContext(), "", "");
            } else if (IMFunc.isBrandVivo()) {
                // VIVO离线推送
                PushClient.getInstance(getContext()).initialize();
            }
        }
    }

    public static int getLoginStatus() { return TIMManager.getInstance().getLoginStatus(); }
    public static String getLoginUser() { return TIMManager.getInstance().getLoginUser(); }
    /**
     * Unlike login, success here neither writes the auto_login flag nor hands a push token to the
     * SDK. It only re-attaches the custom-message listener, and it reports null as the data.
     */
    public static void autoLogin(String userID, final Callback callback) {
        TIMManager.getInstance().autoLogin(userID, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (callback != null)
                    callback.onError(code, desc);
            }

            @Override
            public void onSuccess() {
                addCustomMessageListener();
                if (callback != null)
                    callback.onSuccess(null);
            }
        });
    }
    /**
     * Completes the login through TUIKit, and the ordering matters. The auto-login flag, the push
     * token and the custom listener are all set up before the caller's onSuccess runs. On failure,
     * the module string from TUIKit is dropped, and only the code and message reach the Callback.
     */
    public static void login(String userID, String userSig, final Callback callback) {
        TUIKit.login(userID, userSig, new IUIKitCallBack() {
            @Override
            public void onError(String module, int errCode, String errMsg) {
                if (callback != null)
                    callback.onError(errCode, errMsg);
            }

            @Override
            public void onSuccess(Object data) {
                // 保存自动登录标志位
                SharedPreferences shareInfo = GlobalApp.getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = shareInfo.edit();
                // 开启自动登录
                editor.putBoolean("auto_login", true);
                // commit writes synchronously on the callback's thread; the flag lives in the
                // "userInfo" preferences file under "auto_login".
                editor.commit();
                // 设置第三方推送的token
                ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
                addCustomMessageListener();

                if (callback != null)
                    callback.onSuccess(data);
            }
        });
    }

    /**
     * Hands each custom message's payload to the chat callback's receivingNewCustomMessage; the
     * listener of an earlier login is taken off first, so each message is handed on once.
     */
    private static void addCustomMessageListener() {
        // On the first call the field is still null; later calls detach the listener left by an
        // earlier login or autoLogin.
        TIMManager.getInstance().removeMessageListener(_customMessageListener);
        _customMessageListener = new TIMMessageListener() {
            @Override
            public boolean onNewMessages(List<TIMMessage> list) {
                Log.d(TAG, "onNewMessages, " + list.size());
                for (TIMMessage msg: list) {
                    // Every element is inspected. A message carrying two custom elements therefore
                    // triggers two callbacks.
                    for (int i = 0; i < msg.getElementCount(); i++) {
                        TIMElem elem = msg.getElement(i);
                        if (elem instanceof TIMCustomElem) {
                            TIMCustomElem customElem = (TIMCustomElem) elem;
                            byte[] buf = customElem.getData();
                            if (buf != null) {
                                // The raw payload is decoded as UTF-8 before parsing, so non-JSON
                                // bytes reach Gson as a string and fail there.
                                String jsonStr = new String(buf, StandardCharsets.UTF_8);
                                Gson gson = new Gson();
                                ChatLayoutHelper.CustomMessageData customMessageData;
                                try {
                                    // Gson fills the fields by name, so JSON produced by
                                    // sendCustomMessage maps back to the same conversation, type
                                    // and text values.
                                    customMessageData = gson.fromJson(jsonStr, ChatLayoutHelper.CustomMessageData.class);
                                } catch (JsonSyntaxException e) {
                                    // not this JSON, e.g. another client's custom data: passed over
                                    continue;
                                }
                                // Gson returns null for an empty payload string; such elements
                                // produce no callback.
                                if (customMessageData != null) {
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("conversation", customMessageData.conversation);
                                    // The logged-in user is put here, which is the receiving side,
                                    // not the sender of the message.
                                    params.put("user", TIMManager.getInstance().getLoginUser());
                                    // The numeric type is passed as its decimal text, e.g. 3
                                    // becomes "3", so all map values are strings.
                                    params.put("type", String.valueOf(customMessageData.type));
                                    params.put("text", customMessageData.text);
                                    // The ChatCallback is called with no null check, so a callback
                                    // is expected to be registered before any custom message can
                                    // arrive.
                                    GlobalApp.getChatCallback().receivingNewCustomMessage(params);
                                }
                            }
                        }
                    }
                }
                // Returning false leaves the messages unconsumed, so listeners registered after
                // this one, such as TUIKit's own, still receive them.
                return false;
            }
        };
        TIMManager.getInstance().addMessageListener(_customMessageListener);
    }

    /**
     * Writes straight into the static fields that GenerateTestUserSig uses, overwriting any
     * earlier values.
     */
    private static void setSdkAppIdAndSecretKeyForTest(int sdkAppId, String secretKey) {
        GenerateTestUserSig.SDKAPPID = sdkAppId;
        GenerateTestUserSig.SECRETKEY = secretKey;
    }

    /**
     * Uses only its arguments, not the values stored by init.
     */
    public static String generateUserSigForTest(int sdkAppId, String userId, String secretKey) {
        return GenerateTestUserSig.generateUserSigForTest(sdkAppId, userId, secretKey);
    }

    public static void chatWithUserId(String userId) {
        GlobalApp.startChatActivity(userId, false);
    }

    /**
     * The chat screen is started first, and the member lookup runs asynchronously afterwards;
     * opening the screen does not wait for it.
     */
    public static void chatWithGroupId(String groupID) {
        GlobalApp.startChatActivity(groupID, true);
        retrieveGroupMember(groupID);
    }

    /**
     * Runs two chained asynchronous lookups: the group's member list, then the profiles of those
     * member IDs. The results are only logged, so nothing else in the class depends on them.
     */
    private static void retrieveGroupMember(String groupID) {
        TIMGroupManager.getInstance().getGroupMembers(groupID, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "Failed to getGroupMembers, " + desc);
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                Log.d(TAG, "getGroupMembers, " + timGroupMemberInfos);
                List<String> userIDs = new ArrayList<>();
                for (int i = 0; i < timGroupMemberInfos.size(); i++) {
                    userIDs.add(timGroupMemberInfos.get(i).getUser());
                }
                TIMFriendshipManager.getInstance().getUsersProfile(userIDs, true, new TIMValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onError(int code, String desc) {
                        TUIKitLog.e(TAG, "loadUserProfile err code = " + code + ", desc = " + desc);
                        // A profile failure is also shown to the user as a toast, while a failure
                        // to fetch members is only logged.
                        ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
                    }

                    @Override
                    public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                        // A null profile list ends the chain without logging.
                        if (timUserProfiles == null) {
                            return;
                        }
                        Log.d(TAG, "getUsersProfile, " + timUserProfiles);
                    }
                });
            }
        });
    }
    /**
     * Builds the ChatInfo that ChatActivity reads from the "chatInfo" extra. The same peer string
     * serves as both the conversation ID and the chat ID.
     */
    private static void startChatActivity(String peer, boolean isGroup) {
        TIMConversationType type = isGroup ? TIMConversationType.Group : TIMConversationType.C2C;
        TIMConversation conv = TIMManager.getInstance().getConversation(type, peer);
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(type);
        chatInfo.setId(peer);
        // When the SDK returns no conversation, the chat name is left unset.
        if (conv != null)
            chatInfo.setChatName(conv.getGroupName());

        Intent intent = new Intent(GlobalApp.getContext(), ChatActivity.class);
        intent.putExtra("chatInfo", chatInfo);
        // The activity is started from the application context rather than an activity, which
        // Android only allows with FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GlobalApp.getContext().startActivity(intent);
    }

    /**
     * Only one callback is held; each call replaces the previous one for the whole process.
     */
    public static void setChatCallback(ChatCallback callback) {
        chatCallback = callback;
    }

    public static ChatCallback getChatCallback() {
        return chatCallback;
    }

    public static void configChatMoreMenus(Map<String, String> menus) {
        ChatLayoutHelper.configChatMoreMenus(menus);
    }

    /**
     * Wraps conversation, text and type into the CustomMessageData JSON that the custom listener
     * parses on receipt. The plain text is reused as the push title and description.
     */
    public static void sendCustomMessage(String conversation, String text, int type, String pushNotificationForAndroid, String pushNotificationForIOS) {
        ChatLayoutHelper.CustomMessageData myMsg = new ChatLayoutHelper.CustomMessageData();
        myMsg.text = text;
        myMsg.conversation = conversation;
        myMsg.type = type;
        Gson gson = new Gson();
        String data = gson.toJson(myMsg);
        MessageInfo info = MessageInfoUtil.buildCustomMessage(data);
        sendMessage(conversation, info, text, pushNotificationForAndroid, pushNotificationForIOS);
    }

    /**
     * Sends with no offline-push settings, since both push strings are null.
     */
    public static void sendTextMessage(String conversation, String text) {
        MessageInfo info = MessageInfoUtil.buildTextMessage(text);
        sendMessage(conversation, info, text, null, null);
    }

    private static void sendMessage(String conversation, MessageInfo info, String message, String pushNotificationForAndroid, String pushNotificationForIOS) {
        ChatManagerKit manager;
        // The conversation ID decides the route. "@group1" goes through the group manager as a
        // group message, while "alice" goes through the one-to-one manager. In both cases the full
        // string, including any "@", becomes the message ID.
        if (conversation.startsWith("@")) {
            manager = GroupChatManagerKit.getInstance();
            info.setGroup(true);
        } else {
            manager = C2CChatManagerKit.getInstance();
            info.setGroup(false);
        }
        info.setId(conversation);

        // Push settings are attached only when at least one platform string is non-empty;
        // otherwise the message keeps the SDK's default push behaviour.
        if ((pushNotificationForAndroid != null && !pushNotificationForAndroid.isEmpty()) ||
                (pushNotificationForIOS != null && !pushNotificationForIOS.isEmpty())) {
            TIMMessageOfflinePushSettings pushSetting = new TIMMessageOfflinePushSettings();

            TIMMessageOfflinePushSettings.AndroidSettings androidSetting = new TIMMessageOfflinePushSettings.AndroidSettings();
            if (pushNotificationForAndroid != null && !pushNotificationForAndroid.isEmpty()) {
                // The Android string is parsed as a sound Uri. The iOS string is passed below
                // unchanged, even when it is null or empty because only the Android one was given.
                Uri soundUri = Uri.parse(pushNotificationForAndroid);
                androidSetting.setSound(soundUri);
            }
            // The same message text becomes the title on both platforms and the description.
            androidSetting.setTitle(message);
            pushSetting.setAndroidSettings(androidSetting);

            TIMMessageOfflinePushSettings.IOSSettings iosSetting = new TIMMessageOfflinePushSettings.IOSSettings();
            iosSetting.setSound(pushNotificationForIOS);
            iosSetting.setTitle(message);
            pushSetting.setIosSettings(iosSetting);

            pushSetting.setDescr(message);
            info.getTIMMessage().setOfflinePushSettings(pushSetting);
        }

        // The outcome is only logged; callers of sendTextMessage and sendCustomMessage get no
        // result.
        manager.sendMessage(info, false, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                Log.d(TAG, "Success to sendMessage, " + data);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Log.d(TAG, "Failed to sendMessage, " + errMsg);
            }
        });
    }

    private static ChatCallback chatCallback;
    /**
     * Within this class only receivingNewCustomMessage is called; the other methods are for code
     * elsewhere to invoke on the registered callback.
     */
    public interface ChatCallback {
        void didChatMoreMenuClicked(String conversation, Map<String, String> menu);
        void didChatClosed(String conversation);
        void didCustomMessageSelected(Map<String, String> message);
        void receivingNewCustomMessage(Map<String, String> message);
        void onOpenGroupProfile(String groupID);
        void onOpenUserProfile(String userID);
        void logout();
    }

    /**
     * A single shape used for both the SDK's TIMCallBack and TUIKit's IUIKitCallBack results.
     */
    public interface Callback {
        public void onError(int errCode, String errMsg);
        public void onSuccess(Object data);
    }

    public interface ConfirmCallback {
        void onOK();
        void onCancel();
    }

    /**
     * Does nothing when no activity is resumed, for example while the app is in the background,
     * because the dialog is built on _currentActivity. Only the OK button reaches the callback.
     */
    public static void confirm(String desc, final ConfirmCallback callback) {
        if (_currentActivity == null)
            return;

        new AlertDialog.Builder(_currentActivity).setMessage(desc).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null)
                    callback.onOK();
            }
        }).setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * The activity argument is not used; the call only starts push-token setup.
     */
    public static void onActivityInit(Activity activity) {
        /**
         * 离线推送token
         */
        prepareThirdPushToken();
    }

    /**
     * Registering the lifecycle callback is what keeps _currentActivity updated and drives the
     * SDK's foreground and background switching; without this call neither happens.
     */
    public static void onApplicationCreate(Application app) {
        _app = app;
        _app.registerActivityLifecycleCallbacks(new StatisticActivityLifecycleCallback());
    }

    private static void prepareThirdPushToken() {
        // 设置第三方推送的token
        ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
        if (IMFunc.isBrandHuawei()) {
            // Connect and token results are only logged here; this method does not store a Huawei
            // token itself.
            HMSAgent.connect(_currentActivity, new ConnectHandler() {
                @Override
                public void onConnect(int rst) {
                    DemoLog.i(TAG, "huawei push HMS connect end:" + rst);
                }
            });
            HMSAgent.Push.getToken(new GetTokenHandler() {
                @Override
                public void onResult(int rtnCode) {
                    DemoLog.i(TAG, "huawei push get token result code: " + rtnCode);
                }
            });
        } else if (IMFunc.isBrandVivo()) {
            // VIVO离线厂商push接口
            final Context ctx = getApp().getApplicationContext();
            PushClient.getInstance(ctx).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    // A state of 0 is taken as success. The registration ID is then stored as the
                    // third-party token and pushed to the SDK straight away, since this callback
                    // can come after the earlier setPushTokenToTIM call.
                    if (state == 0) {
                        String regId = PushClient.getInstance(ctx).getRegId();
                        DemoLog.i(TAG, "vivopush open vivo push success regId = " + regId);
                        ThirdPushTokenMgr.getInstance().setThirdPushToken(regId);
                        ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
                    } else {
                        DemoLog.i(TAG, "vivopush open vivo push fail state = " + state);
                    }
                }
            });
        }
    }

    /**
     * Builds one JSON object per conversation with the keys type, id, unreadnum, lastmsg, sender
     * and timestamp. A null conversation list gives an empty array, not null.
     */
    public static JSONArray getConversationSummaries() {
        List<TIMConversation> convs = TIMManager.getInstance().getConversationList();
        JSONArray array = new JSONArray();
        if (convs == null)
            return array;
        for (int i = 0; i < convs.size(); i++) {
            TIMConversation conv = convs.get(i);
            JSONObject object = new JSONObject();
            try {
                // Used when the last message has no elements, or when its first element is not one
                // of the kinds tested below, such as a custom element.
                String lastMessage = "[消息]";
                // Only the first element of the last message decides the preview text.
                if (conv.getLastMsg().getElementCount() > 0) {
                    TIMElem elem = conv.getLastMsg().getElement(0);
                    if (elem instanceof TIMTextElem) {
                        lastMessage = ((TIMTextElem) elem).getText();
                    } else if (elem instanceof TIMImageElem) {
                        lastMessage = "[图片]";
                    } else if (elem instanceof TIMSoundElem) {
                        lastMessage = "[声音]";
                    } else if (elem instanceof TIMVideoElem) {
                        lastMessage = "[视频]";
                    } else if (elem instanceof TIMFileElem) {
                        lastMessage = "[文件]";
                    } else if (elem instanceof TIMFaceElem) {
                        lastMessage = "[表情]";
                    } else if (elem instanceof TIMLocationElem) {
                        lastMessage = "[地点]";
                    }
                }
                object.put("type", conv.getType());
                object.put("id", conv.getPeer());
                object.put("unreadnum", conv.getUnreadMessageNum());
                object.put("lastmsg", lastMessage);
                object.put("sender", conv.getLastMsg().getSender());
                // The SDK timestamp is in seconds and is scaled to milliseconds, e.g. 5 becomes
                // 5000. The 1000L keeps the multiplication in long arithmetic.
                object.put("timestamp", conv.getLastMsg().timestamp() * 1000L);
            } catch (Exception ex) {
                // After an exception, the object is still appended below with whatever keys were
                // set before the failure.
                Log.e(TAG, ex.getMessage());
            }
            array.put(object);
        }
        return array;
    }

    public static String getGroupProfileUrl() { return _groupProfileUrl; }
    public static void setGroupProfileUrl(String url) { _groupProfileUrl = url; }
    public static String getUserProfileUrl() { return _userProfileUrl; }
    public static void setUserProfileUrl(String url) { _userProfileUrl = url; }

    /**
     * Counts started-but-not-stopped activities to tell when the whole app enters or leaves the
     * foreground. Going from 0 to 1 means foreground and going from 1 to 0 means background,
     * except around configuration changes.
     */
    static class StatisticActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {
        private int foregroundActivities = 0;
        private boolean isChangingConfiguration;

        /**
         * Registered only while the app is in the background. For each new message it posts a
         * system notification with the default user icon.
         */
        private IMEventListener mIMEventListener = new IMEventListener() {
            @Override
            public void onNewMessages(List<TIMMessage> msgs) {
                for (TIMMessage msg : msgs) {
                    TIMOfflinePushNotification notification = new TIMOfflinePushNotification(getContext(), msg);
                    notification.doNotify(getContext(), R.drawable.default_user_icon);
                }
            }
        };

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            foregroundActivities++;
            // Only the first visible activity counts as a return to the foreground. Moving from
            // one activity to another keeps the count above zero, so it is not treated as one.
            if (foregroundActivities == 1 && !isChangingConfiguration) {
                //应用切换到前台
                DemoLog.i(TAG, "application enter foreground");
                //从后台唤醒，进入前台
                TIMManager.getInstance().doForeground(new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        DemoLog.e(TAG, "doForeground err = " + code + ", desc = " + desc);
                    }

                    @Override
                    public void onSuccess() {
                        DemoLog.i(TAG, "doForeground success");
                    }
                });
                // Once the app is visible, background notifications stop because the listener is
                // detached.
                TUIKit.removeIMEventListener(mIMEventListener);
            }
            // Cleared after each start, so a remembered configuration change suppresses at most
            // one foreground transition.
            isChangingConfiguration = false;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Tracks the activity now in front so confirm can attach dialogs to it.
            _currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            _currentActivity = null;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            foregroundActivities--;
            // Remembered so that neither this stop nor the next onActivityStarted counts a rotation or other
            // configuration change as a trip to background and back.
            isChangingConfiguration = activity.isChangingConfigurations();
            if (foregroundActivities == 0 && !isChangingConfiguration) {
                DemoLog.i(TAG, "application enter background");
                //应用切换到后台
                //统计未读消息数
                int unReadC2CCount = 0;
                List<TIMConversation> conversationList = TIMManager.getInstance().getConversationList();
                // Sums the unread counts of every conversation in the list; e.g. 2 and 3 unread
                // give 5, which becomes the background unread number.
                for (TIMConversation timConversation : conversationList) {
                    unReadC2CCount += timConversation.getUnreadMessageNum();
                }
                TIMBackgroundParam param = new TIMBackgroundParam();
                // 设置C2C消息的未读数
                param.setC2cUnread(unReadC2CCount);
                TIMManager.getInstance().doBackground(param, new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        DemoLog.e(TAG, "doBackground err = " + code + ", desc = " + desc);
                    }

                    @Override
                    public void onSuccess() {
                        DemoLog.i(TAG, "doBackground success");
                    }
                });
                // Attached when the app goes to the background and detached again in
                // onActivityStarted, so notifications are posted only while no activity is
                // visible.
                TUIKit.addIMEventListener(mIMEventListener);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
}
