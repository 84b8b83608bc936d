package com.tencent.qcloud.tim.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.provider.Settings;

import com.tencent.imsdk.offlinepush.OfflinePushEventItem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.push.impl.TIMPushDataBaseHelper;
import com.tencent.qcloud.tim.push.impl.TIMPushServiceImpl;
import com.tencent.qcloud.tim.push.impl.TIMPushTokenRequester;
import com.tencent.qcloud.tim.push.interfaces.TIMPushCallback;
import com.tencent.qcloud.tim.push.notification.TIMPushNotificationEventDispatcher;
import com.tencent.qcloud.tim.push.notification.TIMPushNotificationInfo;
import com.tencent.qcloud.tim.push.notification.TIMPushNotificationListenerService;
import com.tencent.qcloud.tim.push.permission.PermissionRequester;
import com.tencent.qcloud.tim.push.utils.TIMPushBrandUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

import vendorpush.VendorPushClient;

/** The push service's jobs, each from the facade the program calls, on a device whose brand is "other" (2002). */
@RunWith(RobolectricTestRunner.class)
public class TIMPushServiceTest {
    private Application app;
    private V2TIMManager im;
    private TIMManager imServer;
    private TIMPushServiceImpl push;
    private int firstId;

    /** The program's start (its Application) has set the push service going; this clears what earlier tests left. */
    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        push = TIMPushServiceImpl.getInstance();
        // The service is a singleton that outlives each test, so notification ids are checked
        // against the next id at the start of the test.
        firstId = push.nextNotificationId;
        TIMPushTokenRequester.getInstance().reset();
        TIMPushService.getInstance().setFcmPrivateRing(null, null, false);
        // The vendor error code is static. 907 set by one test would otherwise fail the registers
        // in later tests.
        VendorPushClient.errorCode = 0;
        im = V2TIMManager.getInstance();
        // serverCall returns the first match, so calls left over from earlier tests are cleared.
        im.serverCalls.clear();
        imServer = TIMManager.getInstance();
        imServer.init(app, 1400000001);
        // Register needs both init and login. Init without login makes register fail with 6014.
        imServer.login("me", "sig", LOGGED_IN);
    }

    @Test
    public void theStartLoadsTheConfigForThisDevice() {
        assertSame(app, push.context);
        assertEquals(2002, TIMPushConfig.getInstance().getBrandId());
        assertEquals("10007", TIMPushConfig.getInstance().getRegisterPushBean().getFcmPushBussinessId());
    }

    @Test
    public void registerBindsTheMakersTokenWithTheBusinessId() throws Exception {
        Result<Object> register = new Result<>();
        TIMPushService.getInstance().registerPush(app, "", register);
        String token = (String) register.data;
        // The maker's token starts with the brand id and a dash.
        assertTrue(token, token.startsWith("2002-"));
        assertEquals(10007, imServer.getOfflinePushBusinessId());
        assertEquals(token, imServer.getOfflinePushToken());
        // Each entry of serverCalls is the API name followed by its JSON parameters.
        assertEquals(1, new JSONObject(serverCall("setOfflinePushInfo")[1]).getInt("notification_bar_state"));
        assertEquals(13, new JSONObject(serverCall("reportTUIComponentUsage")[1]).getInt("UIComponentType"));

        Result<Object> cached = new Result<>();
        // getPushToken returns the token bound by register.
        TIMPushService.getInstance().getPushToken(app, "", cached);
        assertEquals(token, cached.data);

        Result<Object> own = new Result<>();
        // A token set by the app replaces the maker's token on the IM side.
        TIMPushService.getInstance().setOfflinePushToken(0, "own-token", own);
        assertEquals("own-token", own.data);
        assertEquals("own-token", imServer.getOfflinePushToken());

        Result<String> status = new Result<>();
        TIMPushService.getInstance().checkPushStatus(2002, status);
        // The status reads "brand:true" on success and "brand:code,message" on failure.
        assertEquals("2002:true", status.data);

        Result<Object> unregister = new Result<>();
        TIMPushService.getInstance().unRegisterPush(unregister);
        assertTrue(unregister.succeeded);
        assertNull(imServer.getOfflinePushToken());
    }

    @Test
    public void registerReportsTheFailuresOfTheMakerAndTheServer() throws Exception {
        VendorPushClient.errorCode = 907;
        Result<String> status = new Result<>();
        TIMPushService.getInstance().checkPushStatus(2002, status);
        assertEquals("2002:907,push service of brand 2002 refused registration", status.data);
        // a caller that asks again from its error callback gets the token of the new request
        Result<Object> retry = new Result<>();
        TIMPushService.getInstance().getPushToken(app, "", new Result<Object>() {
            @Override
            public void onError(int errorCode, String errorMessage, Object data) {
                // The error is cleared before asking again so that the nested request succeeds.
                // retry is checked as soon as getPushToken returns, so both callbacks run within
                // that call.
                VendorPushClient.errorCode = 0;
                TIMPushService.getInstance().getPushToken(app, "", retry);
            }
        });
        assertTrue(retry.succeeded);

        VendorPushClient.errorCode = 0;
        // A fresh init drops the login, so this register fails with 6014.
        imServer.init(app, 1400000001);
        Result<Object> register = new Result<>();
        TIMPushService.getInstance().registerPush(app, "{\"fcmPushBussinessId\":\"555\"}", register);
        assertEquals(6014, register.errorCode);

        imServer.login("me", "sig", LOGGED_IN);
        TIMPushService.getInstance().registerPush(app, "", register);
        // The business id from the failed register's config is still used by a register that
        // passes an empty config.
        assertEquals(555, imServer.getOfflinePushBusinessId());
    }

    @Test
    public void theBusinessIdFollowsTheDevicesMaker() {
        // Each row is brand, manufacturer and expected business id. The honor rows show that the
        // manufacturer changes the id for the same brand.
        String[][] devices = {{"Xiaomi", "Xiaomi", "10002"}, {"honor", "HONOR", "10006"}, {"honor", "huawei", "10001"},
                {"realme", "realme", "10003"}, {"vivo", "vivo", "10004"}};
        try {
            for (String[] device : devices) {
                ShadowBuild.setBrand(device[0]);
                ShadowBuild.setManufacturer(device[1]);
                // Clears the cached brand so that initConfig detects it again for the new Build
                // values.
                TIMPushBrandUtil.cachedBrandId = 0;
                push.initConfig();
                TIMPushService.getInstance().registerPush(app, "", new Result<>());
                // The message names the pair, so a failure shows which device it was.
                assertEquals(device[0] + "/" + device[1], Long.parseLong(device[2]), imServer.getOfflinePushBusinessId());
            }
        } finally {
            TIMPushBrandUtil.cachedBrandId = 0;
        }
    }

    @Test
    public void pushDataIsShownAndAClickIsHandedToTheApp() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // WorkManager runs its work on this thread, with its database in memory, and is gone after the test.
        Executor direct = Runnable::run;
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, new Configuration.Builder().setExecutor(direct).build(),
                new WorkManagerTaskExecutor(direct), true));
        try {
            showAndClick(nm);
        } finally {
            WorkManagerImpl.setDelegate(null);
        }
    }

    private void showAndClick(NotificationManager nm) throws Exception {
        TIMPushService.getInstance().onPushMessageReceived(data("title", "t1", "desc", "d1", "ext", "e1"));
        // A plain data message is shown at once, under the next id.
        Notification first = shadowOf(nm).getNotification(firstId);
        assertEquals("t1", first.extras.getString(Notification.EXTRA_TITLE));

        File picture = new File(app.getFilesDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real PNG, so the big picture can be decoded.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TIMPushService.getInstance().onPushMessageReceived(data("title", "t2", "IMBigPicture", "file://" + picture));
        // The picture notification is not shown yet; it appears later, once the picture is loaded.
        assertNull(shadowOf(nm).getNotification(firstId + 1));
        waitFor(() -> shadowOf(nm).getNotification(firstId + 1) != null);
        assertEquals("t2", shadowOf(nm).getNotification(firstId + 1).extras.getString(Notification.EXTRA_TITLE));

        // Replays the first notification's click intent, which is handed to the app as a broadcast
        // carrying ext and the notification id.
        Intent click = shadowOf(first.contentIntent).getSavedIntent();
        TIMPushService.getInstance().handleClickIntent(click);
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(TIMPushNotificationEventDispatcher.ACTION_NOTIFICATION_CLICKED, broadcast.getAction());
        assertEquals("e1", broadcast.getStringExtra("ext"));
        assertEquals(firstId, broadcast.getIntExtra("notificationUIId", 0));

        // A clicked notification is untracked; the next one still gets an id no other one has.
        TIMPushService.getInstance().onPushMessageReceived(data("title", "t3"));
        assertNotNull(shadowOf(nm).getNotification(firstId + 2));
        // The new notification did not take the id of the one still showing.
        assertEquals("t2", shadowOf(nm).getNotification(firstId + 1).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void eventsThatFailToUploadAreStoredAndUploadedAtTheNextRegister() throws Exception {
        push.addOfflineEvents(Arrays.asList(event(1, "p1"), event(2, "p2")));
        // Before any register, events are stored with status 0 and leave the in-memory list.
        waitFor(() -> rows("status = 0") == 2 && push.offlineEventItems.isEmpty());

        // A fresh init drops the login, so this event is also only stored.
        imServer.init(app, 1400000001);
        push.onPushEventReport(Arrays.asList(event(3, "p3")));
        waitFor(() -> rows("status = 0") == 3);

        imServer.login("me", "sig", LOGGED_IN);
        TIMPushService.getInstance().registerPush(app, "", new Result<>());
        // After login and register, all three stored rows are uploaded in one report, oldest
        // first, and marked with status 1.
        waitFor(() -> rows("status = 1") == 3);
        JSONObject report = new JSONObject(serverCall("reportOfflinePushEvent")[1]);
        assertEquals(3, report.getJSONArray("eventList").length());
        assertEquals("p1", report.getJSONArray("eventList").getJSONObject(0).getString("pushId"));

        // An update held between its rows while an insert runs and ends still marks its rows.
        push.reportOfflineEvents(Arrays.asList(event(4, "p4")));
        waitFor(() -> rows("status = 0") == 1);
        CountDownLatch inside = new CountDownLatch(1);
        CountDownLatch go = new CountDownLatch(1);
        // updateEventStatus calls getId on each item. Placed second, this item holds the update
        // after its first row.
        OfflinePushEventItem held = new OfflinePushEventItem() {
            @Override
            public int getId() {
                inside.countDown();
                try {
                    go.await();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                return 4;
            }
        };
        // This call must return before it reads the items, since the test thread then waits on
        // inside.
        push.reportDataBase.updateEventStatus(Arrays.asList(event(0, "none"), held), 1);
        inside.await();
        // The insert runs while the update is held, giving two rows with status 0.
        push.reportOfflineEvents(Arrays.asList(event(5, "p5")));
        waitFor(() -> rows("status = 0") == 2);
        Thread.sleep(200); // the insert's thread ends
        go.countDown();
        // Four marked rows: the three uploaded ones and the row the held item names.
        waitFor(() -> rows("status = 1") == 4);
    }

    @Test
    public void listenerAccessIsAskedForOnTheSettingsScreen() {
        TIMPushService.getInstance().requestNotificationListener();
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionRequester.PermissionActivity.class.getName(), request.getComponent().getClassName());

        Activity requester = Robolectric.buildActivity(PermissionRequester.PermissionActivity.class, request)
                .setup().get();
        Intent settings = shadowOf(requester).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, settings.getAction());

        ComponentName service = new ComponentName(app, TIMPushNotificationListenerService.class);
        // The listener is enabled in settings before the result comes back.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", service.flattenToString());
        // The result code is RESULT_CANCELED, yet the toast reports success, so the outcome is
        // read from the secure setting and not from the code.
        shadowOf(requester).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("notification service opened", ShadowToast.getTextOfLatestToast());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(service));
        assertTrue(requester.isFinishing());
    }

    @Test
    public void settingsAndTheUnreadCountReachTheirUsers() throws Exception {
        // Clears the bean so that setCustomConfigs fills it from the named config.
        TIMPushConfig.getInstance().setRegisterPushBean(null);
        TIMPushService.getInstance().setCustomConfigs("timpush-configs");
        assertEquals("10001", TIMPushConfig.getInstance().getRegisterPushBean().getHuaweiPushBussinessId());

        TIMPushService.getInstance().setFcmPrivateRing("ring_channel", "ring", true);
        TIMPushService.getInstance().onPushMessageReceived(data("title", "t1"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("ring_channel", shadowOf(nm).getNotification(firstId).getChannelId());
        // The ring is a raw resource, so the channel's sound URI ends in /raw/ring.
        assertTrue(nm.getNotificationChannel("ring_channel").getSound().toString().endsWith("/raw/ring"));

        // The unread count is followed once a token is bound, and sent whenever the app is in the background.
        TIMPushService.getInstance().registerPush(app, "", new Result<>());
        V2TIMManager.getConversationManager().setTotalUnreadMessageCount(5);
        // No activity has started yet, so the app is in the background and the count of 5 is sent.
        assertFalse(imServer.isForeground());
        assertEquals(5, imServer.getBackgroundUnread());
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(imServer.isForeground());
        activity.stop();
        assertFalse(imServer.isForeground());
        assertEquals(5, imServer.getBackgroundUnread());

        // A message whose push info has no description and no extension still reaches the IM event listener.
        List<TIMPushNotificationInfo> received = new ArrayList<>();
        push.pushProvider.addIMEventListener(received::add);
        V2TIMOfflinePushInfo info = new V2TIMOfflinePushInfo();
        info.setTitle("t");
        V2TIMMessage message = new V2TIMMessage();
        message.setOfflinePushInfo(info);
        try {
            V2TIMManager.getMessageManager().receiveMessage(message);
        } finally {
            // Removed in finally so the listener does not stay on the singleton for later tests.
            push.pushProvider.removeIMEventListener();
        }
        assertEquals("t", received.get(0).getTitle());
    }

    /**
     * data holds the success value or the error message. errorCode stays 0 after a success, and
     * succeeded stays false after an error.
     */
    private static class Result<T> extends TIMPushCallback<T> {
        Object data;
        boolean succeeded;
        int errorCode;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            succeeded = true;
        }

        @Override
        public void onError(int errorCode, String errorMessage, T data) {
            this.errorCode = errorCode;
            this.data = errorMessage;
        }
    }

    /**
     * A failed login throws, so start fails at the login and not in a later assertion.
     */
    private static final TIMCallBack LOGGED_IN = new TIMCallBack() {
        @Override
        public void onError(int code, String desc) {
            throw new AssertionError(desc);
        }

        @Override
        public void onSuccess() {
        }
    };

    private String[] serverCall(String api) {
        // Works on a copy, so calls added while it runs do not disturb the loop.
        for (String[] call : new ArrayList<>(im.serverCalls)) {
            if (call[0].equals(api)) {
                return call;
            }
        }
        throw new AssertionError("no call of " + api);
    }

    /**
     * Takes alternating keys and values. An odd count throws ArrayIndexOutOfBoundsException.
     */
    private static Map<String, String> data(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return data;
    }

    private static OfflinePushEventItem event(int type, String pushId) {
        OfflinePushEventItem item = new OfflinePushEventItem();
        item.setEventType(type);
        // The event time is in seconds.
        item.setEventTime(System.currentTimeMillis() / 1000);
        item.setPushId(pushId);
        return item;
    }

    /** Rows of the statistics table read beside the service's own connection; -1 before the table is made. */
    private int rows(String where) {
        String path = app.getDatabasePath(TIMPushDataBaseHelper.DATABASE_NAME).getPath();
        // Read-only and separate from the service's connection. A query on a missing table throws
        // SQLiteException, hence -1.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
                Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM timreport WHERE " + where, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } catch (SQLiteException e) {
            return -1;
        }
    }

    /** Lets the worker threads and the main looper run until the condition holds, for 10 s at most. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms give the 10 s cap. Each round idles the main looper so that work
        // posted to it runs.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so a condition that never held fails here.
        assertTrue(condition.getAsBoolean());
    }
}
