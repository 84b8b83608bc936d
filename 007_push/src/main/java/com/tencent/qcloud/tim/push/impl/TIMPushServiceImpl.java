/*
 * Coordinates the push module. initialize builds the provider, the activity lifecycle handler and
 * the event database, and loads config from a JSON asset. registerPush and checkPushStatus get a
 * vendor token through the shared TIMPushTokenRequester and pass it to setPushTokenToTIM, which
 * reports it through TIMPushProvider. Incoming push data becomes TIMPushNotificationInfo entries
 * kept in notificationInfos by id; each is shown at once, or after a WorkManager job when it has a
 * big picture, and is dropped when a click intent names its id. Offline push events are sent
 * through the provider and stored in the database when sending fails; most methods rely on objects
 * that initialize creates.
 */
package com.tencent.qcloud.tim.push.impl;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.work.Configuration;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.gson.Gson;
import com.tencent.imsdk.offlinepush.OfflinePushEventItem;
import com.tencent.qcloud.tim.push.TIMPushConfig;
import com.tencent.qcloud.tim.push.bean.TIMPushJsonBean;
import com.tencent.qcloud.tim.push.interfaces.TIMPushCallback;
import com.tencent.qcloud.tim.push.model.TIMPushProvider;
import com.tencent.qcloud.tim.push.notification.TIMPushNotificationBuilder;
import com.tencent.qcloud.tim.push.notification.TIMPushNotificationEventDispatcher;
import com.tencent.qcloud.tim.push.notification.TIMPushNotificationInfo;
import com.tencent.qcloud.tim.push.notification.TIMPushNotificationListenerService;
import com.tencent.qcloud.tim.push.permission.PermissionCallback;
import com.tencent.qcloud.tim.push.permission.PermissionRequester;
import com.tencent.qcloud.tim.push.utils.TIMPushBrandUtil;
import com.tencent.qcloud.tim.push.utils.TIMPushLog;
import com.tencent.qcloud.tim.push.utils.TIMPushUtils;
import com.tencent.qcloud.tuicore.ServiceInitializer;
import com.tencent.qcloud.tuicore.TUIConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class TIMPushServiceImpl {
    public static final     String                              TAG = "TIMPushServiceImpl";
    public static final     int                                 INVALID_CODE = -1;
    /**
     * Created lazily by getInstance, and the constructor is private, so all callers share this
     * object and its lists.
     */
    public static TIMPushServiceImpl                            instance;

    /**
     * Set only by initialize; getBuildConfigField, the notification builders and WorkManager read
     * it, so initialize must run before them.
     */
    public          Context                                     context;
    public          WorkManager                                 workManager;
    /**
     * pushProvider, activityLifecycleHandler, notificationEventDispatcher and reportDataBase stay
     * null until initialize; only handleClickIntent creates its dispatcher on demand.
     */
    public          TIMPushProvider                             pushProvider;
    /**
     * Infos built since initialize, found by getNotificationId; entries leave only through
     * removeClickedNotification or the clear in initialize.
     */
    public          List<TIMPushNotificationInfo>               notificationInfos;
    /**
     * Events queued by addOfflineEvents; emptied after queryOfflineEvents sends successfully, and
     * saved again to the database when that send fails.
     */
    public          List<OfflinePushEventItem>                  offlineEventItems;
    public          Intent                                      clickIntent;
    public          TIMPushTokenRequester                       tokenRequester;
    public          String                                      customConfigName;
    public          TIMPushNotificationEventDispatcher          notificationEventDispatcher;
    public          TIMPushActivityLifecycleHandler             activityLifecycleHandler;
    public          TIMPushReportDataBase                       reportDataBase;
    /**
     * One object reused by every registerPush call; setCallback swaps in the latest caller's
     * callback, so the token result reaches the most recent caller.
     */
    public          RegisterPushCallBack                        registerPushCallBack;
    public          CheckPushStatusCallBack                     checkPushStatusCallBack;
    public          int                                         nextNotificationId = 8000;

    /**
     * Creates only the objects that need no Context; the rest wait for initialize.
     */
    private TIMPushServiceImpl() {
        notificationInfos = new ArrayList<>();
        tokenRequester = TIMPushTokenRequester.getInstance();
        offlineEventItems = new ArrayList<>();
        registerPushCallBack = new RegisterPushCallBack();
        checkPushStatusCallBack = new CheckPushStatusCallBack();
    }

    public static TIMPushServiceImpl getInstance() {
        if (instance == null) {
            instance = new TIMPushServiceImpl();
        }
        return instance;
    }

    /**
     * Order matters: pushProvider must exist before the lifecycle handler that takes it, and
     * loadCustomConfigs must fill customConfigName before initConfig picks the file from it.
     * Calling this again replaces those objects and empties both queues, so queued events and
     * stored notification infos are dropped.
     */
    public void initialize(Context context) {
        this.context = context;
        pushProvider =  new TIMPushProvider();
        activityLifecycleHandler = new TIMPushActivityLifecycleHandler(this.context, pushProvider);
        notificationEventDispatcher = new TIMPushNotificationEventDispatcher();
        reportDataBase = new TIMPushReportDataBase(this.context);
        offlineEventItems.clear();
        notificationInfos.clear();
        loadCustomConfigs();
        initConfig();
        registerActivityCallbacks();
    }

    public final void registerActivityCallbacks() {
        // register activity lifecycle callback
        Application application = (Application) this.context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(activityLifecycleHandler);
    }

    /**
     * getBuildConfigField returns an empty string on any failure, which leaves initConfig on the
     * default asset name.
     */
    public final void loadCustomConfigs() {
        customConfigName = (String)getBuildConfigField("custom_timpush_configs");
    }

    /**
     * prepareRegistration first reports the module version and resends stored offline events, then
     * the token is requested; on success RegisterPushCallBack passes the token to
     * setPushTokenToTIM with id 0.
     */
    public void registerPush(Context context, String json, TIMPushCallback callback) {
        registerPushCallBack.setCallback(callback);
        prepareRegistration();
        tokenRequester.requestToken(context, json, registerPushCallBack);
    }

    public void unRegisterPush(TIMPushCallback callback) {
        TIMPushLog.logDebug(TAG, "unRegisterPush");
        resetAndUnregister(callback);
    }

    /**
     * A non-positive id is only logged; setPushTokenToTIM replaces it with the current business
     * id. onTokenUpdated caches the token and completes any queued token requests, so a pending
     * registerPush also calls setPushTokenToTIM with this token.
     */
    public void setOfflinePushToken(long bussinessId, String token, TIMPushCallback callback) {
        if (bussinessId <= 0) {
            TIMPushLog.logError(TAG, "invalid bussinessId " + bussinessId);
        }

        tokenRequester.onTokenUpdated(token);
        setPushTokenToTIM(bussinessId, token, callback);
    }

    /**
     * Answers at once from the cached token when one is held; otherwise it joins or starts a token
     * request.
     */
    public void getPushToken(Context context, String json, TIMPushCallback callback) {
        tokenRequester.getToken(context, json, callback);
    }

    /**
     * Picks the asset name: a custom name "push" becomes "push.json", "push.json" stays as is, and
     * an empty name keeps "timpush-configs.json".
     */
    public void initConfig() {
        TIMPushConfig.getInstance().setContext(this.context);
        TIMPushConfig.getInstance().setBrandId(TIMPushBrandUtil.getBrandId());
        String fileName = "timpush-configs.json";
        if (!TextUtils.isEmpty(customConfigName)) {
            if (!customConfigName.endsWith(".json")) {
                customConfigName = customConfigName + ".json";
            }
            fileName = customConfigName;
        }

        TIMPushLog.logDebug(TAG, "initConfig = " + fileName);
        loadConfigFile(fileName);
    }

    public void prepareRegistration() {
        reportPushVersion();
        queryOfflineEvents();
    }

    /**
     * Reports the module version together with whether notifications are currently enabled for the
     * app.
     */
    public void reportPushVersion() {
        pushProvider.reportTIMPushInfo("7.8.5505",
                TIMPushUtils.isNotificationEnabled(context), null);
    }

    /**
     * Sends events stored earlier. On success they are marked with status 1 in the database and
     * the in-memory queue is emptied. On failure the in-memory queue, not the list just read, is
     * saved again with the flag true.
     */
    public void queryOfflineEvents() {
        reportDataBase.queryOfflineEvents(new TIMPushCallback() {
            @Override
            public void onSuccess(Object data) {
                // Anything but a List, null included, stops here.
                if (!(data instanceof List)) {
                    TIMPushLog.logError(TAG, "queryOfflineEventData invalid data");
                    return;
                }

                List<OfflinePushEventItem> list = (List<OfflinePushEventItem>)data;
                if (list == null || list.isEmpty()) {
                    TIMPushLog.logDebug(TAG, "queryOfflineEventData is null");
                    return;
                }

                pushProvider.reportOfflinePushEvent(list, new TIMPushCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        reportDataBase.updateEventStatus(list, 1);
                        offlineEventItems.clear();
                    }

                    @Override
                    public void onError(int errCode, String errMsg, Object data) {
                        TIMPushLog.logError(TAG, "reportOfflinePushEvent errCode = " + errCode + ", errMsg = " + errMsg);
                        if (offlineEventItems.isEmpty()) {
                            return;
                        }

                        reportDataBase.saveEvents(offlineEventItems, true, null);
                    }
                });
            }

            @Override
            public void onError(int errCode, String errMsg, Object data) {
                TIMPushLog.logError(TAG, "queryOfflineEventData errCode = " + errCode + ", errMsg = " + errMsg);
            }
        });
    }

    /**
     * clickIntent is set first, so it always holds the last click. The dispatcher is created here
     * if initialize has not run yet, then it parses and broadcasts that stored intent.
     */
    public void handleClickIntent(Intent intent) {
        setNotificationIntent(intent);
        removeClickedNotification(intent);
        if (notificationEventDispatcher == null) {
            notificationEventDispatcher = new TIMPushNotificationEventDispatcher();
        }
        notificationEventDispatcher.parseAndBroadcast(clickIntent);
    }

    /**
     * Matches the notificationUIId extra, the same key put into the WorkManager input data. A
     * missing extra gives 0, which is ignored, and only the first info with that id is removed.
     */
    public void removeClickedNotification(Intent intent) {
        if (null == intent) {
            return;
        }
        int id = intent.getIntExtra("notificationUIId", 0);
        if (id <= 0) {
            return;
        }
        if (notificationInfos.isEmpty()) {
            return;
        }
        Iterator<TIMPushNotificationInfo> iterator = notificationInfos.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getNotificationId() == id) {
                iterator.remove();
                break;
            }
        }
    }

    public void setNotificationIntent(Intent intent) {
        clickIntent = intent;
    }

    public void followUnreadCount() {
        activityLifecycleHandler.sendUnreadCountCallback();
    }

    /**
     * Component usage and the unread count are sent before the empty-token check, so they go out
     * even when the call fails with INVALID_CODE. A bussinessId of 0 or below, as
     * RegisterPushCallBack passes, becomes the current business id. Once the provider accepts the
     * token, the caller receives the token itself, and then the notification listener is requested
     * if the config enables it.
     */
    public void setPushTokenToTIM(long bussinessId, String token, TIMPushCallback callback) {
        pushProvider.reportComponentUsage(null);
        followUnreadCount();
        if (TextUtils.isEmpty(token)) {
            TIMPushLog.logInfo(TAG, "setPushTokenToTIM third token is empty");
            TIMPushCallback.callbackOnError(callback, INVALID_CODE, "token is empty", null);
            return;
        }
        if (bussinessId <= 0) {
            bussinessId = TIMPushUtils.getCurrentBussinessId();
        }
        pushProvider.setOfflinePushConfig(token, bussinessId, new TIMPushCallback() {
            @Override
            public void onSuccess(Object data) {
                TIMPushCallback.callbackOnSuccess(callback, token);
                refreshNotificationListener();
            }

            @Override
            public void onError(int errCode, String errMsg, Object data) {
                TIMPushCallback.callbackOnError(callback, errCode, errMsg, null);
            }
        });
    }

    /**
     * When access is already granted, the toast shows and the component is toggled at once.
     * Otherwise the system notification listener settings screen opens, and the check repeats in
     * onPermissionResult.
     */
    public void requestNotificationListener() {
        TIMPushLog.logDebug(TAG, "requestPermission NotificationListener");
        if (!isNotificationListenerEnabled()) {
            PermissionCallback callback = new PermissionCallback() {
                @Override
                public void onPermissionDenied() {}

                @Override
                public void onPermissionResult() {
                    if (isNotificationListenerEnabled()) {
                        Toast.makeText(TUIConfig.getAppContext(), "notification service opened", Toast.LENGTH_SHORT).show();
                        enableNotificationListenerComponent();
                    } else {
                        Toast.makeText(TUIConfig.getAppContext(), "notification service not opened", Toast.LENGTH_SHORT).show();
                    }
                }
            };

            PermissionRequester.request(new String[]{"system.call"})
                    .title("")
                    .message("")
                    .hint("")
                    .withAction(android.provider.Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
                    .withCallback(callback)
                    .start();
        } else {
            Toast.makeText(TUIConfig.getAppContext(), "notification service opened", Toast.LENGTH_SHORT).show();
            enableNotificationListenerComponent();
        }
    }

    /**
     * True when the app's package is among those the system lists as enabled notification
     * listeners.
     */
    public boolean isNotificationListenerEnabled() {
        Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(TUIConfig.getAppContext());
        if (packageNames.contains(TUIConfig.getAppContext().getPackageName())) {
            return true;
        }
        return false;
    }

    /**
     * Disabling and then enabling the listener service component, without killing the app, makes
     * the system drop and bind the listener again.
     */
    public void enableNotificationListenerComponent() {
        PackageManager packageManager = TUIConfig.getAppContext().getPackageManager();
        packageManager.setComponentEnabledSetting(
                new ComponentName(TUIConfig.getAppContext(), TIMPushNotificationListenerService.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            );
        packageManager.setComponentEnabledSetting(
                new ComponentName(TUIConfig.getAppContext(), TIMPushNotificationListenerService.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP
            );
    }

    /**
     * Writes the channel id and sound name into the register bean TIMPushConfig currently holds,
     * so a later config load that replaces the bean drops them. Turning the ring off only clears
     * the flag and keeps the old values.
     */
    public void setFcmPrivateRing(String channelId, String name, boolean isPrivateRing){
        if (isPrivateRing){
            TIMPushConfig.getInstance().setEnableFCMPrivateRing( true);
            TIMPushJsonBean bean = TIMPushConfig.getInstance().getRegisterPushBean();
            bean.setFcmPushChannelId(channelId);
            bean.setFcmPushChannelSoundName(name);
        } else {
            TIMPushConfig.getInstance().setEnableFCMPrivateRing(false);
        }
    }

    /**
     * Uses the same suffix rule as initConfig. An empty name loads nothing and leaves the current
     * config in place, though customConfigName becomes empty.
     */
    public void setCustomConfigs(String configs) {
        customConfigName = configs;
        if (!TextUtils.isEmpty(customConfigName)) {
            if (!customConfigName.endsWith(".json")) {
                customConfigName += ".json";
            }
            TIMPushLog.logDebug(TAG, "customTIMPushConfigs = " + customConfigName);
            loadConfigFile(customConfigName);
        }
    }

    /**
     * Overrides the brand id for this check and resets the token requester, dropping queued
     * callbacks, before requesting with no JSON, so the loaded config is kept;
     * CheckPushStatusCallBack reports the outcome as a brand:result string.
     */
    public void checkPushStatus(int brandId, TIMPushCallback<String> callback) {
        checkPushStatusCallBack.setCallback(callback);
        TIMPushConfig.getInstance().setBrandId(brandId);
        tokenRequester.reset();
        tokenRequester.requestToken(ServiceInitializer.getAppContext(), "", checkPushStatusCallBack);
    }

    /**
     * The whole accumulated queue is inserted each time; a good insert empties it, so only events
     * not yet stored are written again.
     */
    public void addOfflineEvents(List<OfflinePushEventItem> items) {
        offlineEventItems.addAll(items);
        reportDataBase.insertEvents(offlineEventItems);
    }

    /**
     * Stores events with the flag false, where the failed resend in queryOfflineEvents passes
     * true.
     */
    public void reportOfflineEvents(List<OfflinePushEventItem> items) {
        reportDataBase.saveEvents(items, false, null);
    }

    /**
     * A message with a big picture is only queued here; the job carries its url and id, by which
     * updateNotificationUrl can show it later. Others are shown right away. The info is stored in
     * both cases so that clicks and updates can find it.
     */
    public void onPushMessageReceived(Map<String, String> data) {
        if (data == null || data.isEmpty()) {
            TIMPushLog.logError(TAG, "onPushMessageReceived null");
            return;
        }

        TIMPushNotificationBuilder builder = new TIMPushNotificationBuilder(context);
        // notification ids count up from 8000, so an id still shown is never given again
        TIMPushNotificationInfo info = builder.buildInfo(data, nextNotificationId++);
        notificationInfos.add(info);

        if (info.hasBigPicture()) {
            enqueueNotificationWork(info);
        } else {
            builder.dispatchNotification(info);
        }
    }

    /**
     * Looks up a stored info by id. Ids of 0 or below, and ids already removed by a click, are
     * logged and ignored. A new builder then shows the notification with the url set as its big
     * picture.
     */
    public void updateNotificationUrl(int notificationId, String url) {
        if (notificationId <= 0) {
            TIMPushLog.logError(TAG, "notifyNotification id invalid");
            return;
        }

        TIMPushNotificationInfo notificationInfo = null;
        for (TIMPushNotificationInfo info : notificationInfos) {
            if (info.getNotificationId() == notificationId) {
                notificationInfo = info;
                break;
            }
        }

        if (notificationInfo == null) {
            TIMPushLog.logError(TAG, "notificationInfo not exits");
            return;
        }

        TIMPushNotificationBuilder builder = new TIMPushNotificationBuilder(context);
        notificationInfo.setBigPicture(url);
        builder.dispatchNotification(notificationInfo);
    }

    /**
     * Sends the events right away; on failure they are stored through reportOfflineEvents, and
     * success needs no further step.
     */
    public void onPushEventReport(List<OfflinePushEventItem> items) {
        if (items == null || items.isEmpty()) {
            TIMPushLog.logError(TAG, "onPushEventReport eventItemList null");
            return;
        }

        pushProvider.reportOfflinePushEvent(items, new TIMPushCallback() {
            @Override
            public void onSuccess(Object data) {}

            @Override
            public void onError(int errCode, String errMsg, Object data) {
                reportOfflineEvents(items);
            }
        });
    }

    /**
     * Reloads the config from assets first, so run-time changes such as setCustomConfigs or FCM
     * ring values give way to the file's. The requester reset drops queued callbacks without
     * calling them.
     */
    public final void resetAndUnregister(TIMPushCallback callback) {
        loadCustomConfigs();
        initConfig();
        tokenRequester.reset();
        pushProvider.unRegisterPush(new TIMPushCallback() {
            @Override
            public void onSuccess(Object data) {
                TIMPushCallback.callbackOnSuccess(callback, null);
            }

            @Override
            public void onError(int errCode, String errMsg, Object data) {
                TIMPushCallback.callbackOnError(callback, errCode, errMsg, null);
            }
        });
    }

    /**
     * Expects the asset to be one JSON object holding a "version" string and an object under the
     * app's package name; that inner object becomes the TIMPushJsonBean. Lines are joined without
     * separators, which JSON parsing tolerates. Any failure, such as a missing asset or key, is
     * logged, and the previously set bean stays.
     */
    public final void loadConfigFile(String fileName) {
        String packageName = ServiceInitializer.getAppContext().getPackageName();
        BufferedReader bf;
        String line;
        InputStreamReader isr;
        StringBuilder stringBuilder;
        try {
            isr = new InputStreamReader(ServiceInitializer.getAppContext().getAssets().open(fileName), "UTF-8");
            bf = new BufferedReader(isr);
            stringBuilder = new StringBuilder();
            while ((line = bf.readLine()) != null){
                stringBuilder.append(line);
            }
            bf.close();
            isr.close();
            JSONObject jsonObject = new JSONObject(stringBuilder.toString());
            JSONObject obj = (JSONObject) jsonObject.get(packageName);
            String version = (String) jsonObject.get("version");
            TIMPushConfig.getInstance().setReadJsonVersion(version);
            String json = obj.toString();
            TIMPushJsonBean timPushJsonBean = new Gson().fromJson(json, TIMPushJsonBean.class);
            if (timPushJsonBean != null) {
                TIMPushConfig.getInstance().setRegisterPushBean(timPushJsonBean);
            } else {
                TIMPushLog.logError(TAG, "read json timPushJsonBean is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            TIMPushLog.logError(TAG, "read json error e = " + e);
        }
    }

    /**
     * Reads a public static field of the app's BuildConfig class by reflection. A missing class or
     * field, or any other exception, is printed and the empty string is returned.
     */
    public final Object getBuildConfigField(String name) {
        try {
            String packageName = context.getPackageName();
            if (TextUtils.equals("com.tencent.qcloud.tim.tuikit", packageName)) {
                packageName = "com.tencent.qcloud.tim.demo";
            }
            Class<?> clazz = Class.forName(packageName + ".BuildConfig");
            return clazz.getField(name).get(null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Runs after each accepted token and does nothing unless the loaded config enables the
     * listener.
     */
    public final void refreshNotificationListener() {
        if (TIMPushConfig.getInstance().getEnableNotificationListener()) {
            requestNotificationListener();
        }
    }

    /**
     * Restores the detected brand id after checkPushStatus forced one, then hands the result
     * string to the caller.
     */
    public final void applyBrandResult(String result, TIMPushCallback<String> callback) {
        TIMPushConfig.getInstance().setBrandId(TIMPushBrandUtil.getBrandId());
        if (callback != null) {
            TIMPushCallback.callbackOnSuccess(callback, result);
        }
    }

    /**
     * The job runs once the device has a network connection; the keys IMBigPicture and
     * notificationUIId carry the url and notification id to TIMPushWorker.
     */
    public final void enqueueNotificationWork(TIMPushNotificationInfo info) {
        workManager = getWorkManager();
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(TIMPushWorker.class)
                .setConstraints(constraints)
                .setInputData(
                        new Data.Builder()
                                .putString("IMBigPicture", info.getBigPicture())
                                .putInt("notificationUIId", info.getNotificationId())
                                .build()
                )
                .build();
        workManager.enqueue(request);
    }

    /**
     * WorkManager is started on first use when nothing started it: its own start-up provider comes
     * with a merged library manifest, which this build does not make.
     */
    public final WorkManager getWorkManager() {
        try {
            return WorkManager.getInstance(context);
        } catch (IllegalStateException e) {
            WorkManager.initialize(context, new Configuration.Builder().build());
            return WorkManager.getInstance(context);
        }
    }

    /**
     * Receives the result of a registerPush token request and forwards it to whichever caller
     * callback was set last.
     */
    public class RegisterPushCallBack extends TIMPushCallback {
        public TIMPushCallback callback;

        public void setCallback(TIMPushCallback cb) {
            this.callback = cb;
        }

        @Override
        public void onSuccess(Object data) {
            // Id 0 makes setPushTokenToTIM use the current business id.
            setPushTokenToTIM(0, (String)data, callback);
        }

        @Override
        public void onError(int errCode, String errMsg, Object data) {
            TIMPushCallback.callbackOnError(callback, errCode, errMsg, data);
        }
    }

    public class CheckPushStatusCallBack extends TIMPushCallback {
        public TIMPushCallback callback;

        public void setCallback(TIMPushCallback cb) {
            this.callback = cb;
        }

        /**
         * brandId is read before setPushTokenToTIM, so the result names the brand the check used:
         * with brand 5 it is "5:true" on success, or "5:-1,token is empty" when the token was
         * empty.
         */
        @Override
        public void onSuccess(Object data) {
            // 获取厂商信息
            int brandId = TIMPushConfig.getInstance().getBrandId();
            setPushTokenToTIM(0, (String)data, new TIMPushCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    String result = String.valueOf(brandId) + ":" + "true";
                    applyBrandResult(result, CheckPushStatusCallBack.this.callback);
                }

                @Override
                public void onError(int errCode, String errMsg, String data) {
                    String result = String.valueOf(brandId) + ":" + errCode + "," + errMsg;
                    applyBrandResult(result, CheckPushStatusCallBack.this.callback);
                }
            });
        }

        /**
         * Token request failed: with brand 5 and no error bean the result is
         * "5:-1,onTokenErrorCallBack".
         */
        @Override
        public void onError(int errCode, String errMsg, Object data) {
            // 获取厂商信息
            int brandId = TIMPushConfig.getInstance().getBrandId();
            String result = String.valueOf(brandId) + ":" + errCode + "," + errMsg;
            applyBrandResult(result, callback);
        }
    }
}
