package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.tencent.qcloud.tim.timchat.GlobalApp;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The chat plugin's part: init, login, open a chat with oneself, send a custom message and print what comes back. */
@RunWith(RobolectricTestRunner.class)
public class ChatStart {
    /**
     * The listener is set before login and before any send, so its receivingNewCustomMessage is in
     * place for whatever message comes back.
     */
    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        GlobalApp.init(app, 1400000001, 0L, "", "", 0L, "", "secret");
        GlobalApp.setChatCallback(new GlobalApp.ChatCallback() {
            public void didChatMoreMenuClicked(String conversation, Map<String, String> menu) { }
            public void didChatClosed(String conversation) { }
            public void didCustomMessageSelected(Map<String, String> message) { }
            public void receivingNewCustomMessage(Map<String, String> message) { System.out.println("receivingNewCustomMessage: " + message); }
            public void onOpenGroupProfile(String groupID) { }
            public void onOpenUserProfile(String userID) { }
            public void logout() { }
        });
        // The signature is built from the same app number and key that init was given, so change
        // them together.
        GlobalApp.login("me", GlobalApp.generateUserSigForTest(1400000001, "me", "secret"), new GlobalApp.Callback() {
            public void onError(int errCode, String errMsg) { System.out.println("login error " + errCode + ": " + errMsg); }
            public void onSuccess(Object data) { System.out.println("logged in as " + GlobalApp.getLoginUser()); }
        });
        GlobalApp.chatWithUserId("me");
        // Robolectric records a started activity instead of launching it. If chatWithUserId
        // started none, intent is null and the next line throws.
        Intent intent = shadowOf(app).getNextStartedActivity();
        ChatInfo info = (ChatInfo) intent.getSerializableExtra("chatInfo");
        System.out.println("opened " + intent.getComponent().getShortClassName() + " with " + info.getType() + " " + info.getId());
        GlobalApp.sendCustomMessage("me", "hello", 1, null, null);
        System.out.println("summaries: " + GlobalApp.getConversationSummaries());
    }
}
