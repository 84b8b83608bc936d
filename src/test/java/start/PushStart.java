package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.push.TIMPushService;
import com.tencent.qcloud.tim.push.interfaces.TIMPushCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Starts the push service, registers for push and receives one push message, printing what comes back. */
@RunWith(RobolectricTestRunner.class)
public class PushStart {
    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        TIMPushService.getInstance().initialize(app);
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
        for (String[] call : V2TIMManager.getInstance().serverCalls) {
            System.out.println("IM server got " + call[0] + " " + call[1]);
        }
        TIMPushService.getInstance().onPushMessageReceived(Map.of("title", "Hello", "desc", "A push message"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            System.out.println("notification: " + n.extras.getString(Notification.EXTRA_TITLE) + " / "
                    + n.extras.getString(Notification.EXTRA_TEXT));
        }
    }
}
