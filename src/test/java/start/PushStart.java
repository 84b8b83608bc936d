package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.push.TIMPushService;
import com.tencent.qcloud.tim.push.interfaces.TIMPushCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The push service as the program starts it: registers for push and receives one push message, printing what comes back. */
@RunWith(RobolectricTestRunner.class)
public class PushStart {
    @Test
    public void start() {
        // The program's Application has set the push service going; the user logs in to IM, then push registers.
        Application app = RuntimeEnvironment.getApplication();
        TIMManager.getInstance().login("me", "sig", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                System.out.println("login failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
                System.out.println("logged in to IM as me");
            }
        });
        TIMPushService.getInstance().registerPush(app, "", new TIMPushCallback<Object>() {
            @Override
            public void onSuccess(Object token) {
                System.out.println("registered, push token " + token);
            }

            @Override
            public void onError(int code, String message, Object data) {
                System.out.println("register failed: " + code + " " + message);
            }
        });
        System.out.println("IM server binds push token " + TIMManager.getInstance().getOfflinePushToken()
                + " under business id " + TIMManager.getInstance().getOfflinePushBusinessId());
        // Each recorded call is read as at least two strings: call[0] and call[1].
        for (String[] call : V2TIMManager.getInstance().serverCalls) {
            System.out.println("IM server got " + call[0] + " " + call[1]);
        }
        // Map.of rejects null and duplicate keys, so every field of the test push must be non-null
        // and distinct.
        TIMPushService.getInstance().onPushMessageReceived(Map.of("title", "Hello", "desc", "A push message"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // This lists only what was posted through NotificationManager in this test. A missing
        // title or text prints as null.
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            System.out.println("notification: " + n.extras.getString(Notification.EXTRA_TITLE) + " / "
                    + n.extras.getString(Notification.EXTRA_TEXT));
        }
    }
}
