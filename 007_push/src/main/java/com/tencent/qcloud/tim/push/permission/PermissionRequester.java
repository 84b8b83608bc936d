package com.tencent.qcloud.tim.push.permission;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.qcloud.tuicore.TUIConfig;

/**
 * Sends the user to a settings screen for an access that no runtime dialog grants, such as
 * notification-listener access ("system.call"), and calls back on return. A small transparent
 * activity opens the screen and catches the return.
 */
public class PermissionRequester {
    /**
     * Static because PermissionActivity is started by intent and cannot be handed the requester. A
     * second start before the first returns replaces it.
     */
    private static PermissionRequester current;

    private String action;
    private PermissionCallback callback;

    /**
     * The only caller passes the pseudo-permission "system.call": the access is granted on the
     * settings screen of the action, so nothing is asked at run time.
     */
    public static PermissionRequester request(String... permissions) {
        // The permissions are not kept; only the action and the callback are used.
        return new PermissionRequester();
    }

    /**
     * The settings screen explains the access itself, so the title, message and hint are not
     * shown.
     */
    public PermissionRequester title(String title) {
        return this;
    }

    public PermissionRequester message(String message) {
        return this;
    }

    public PermissionRequester hint(String hint) {
        return this;
    }

    public PermissionRequester withAction(String action) {
        this.action = action;
        return this;
    }

    public PermissionRequester withCallback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public void start() {
        current = this;
        Intent intent = new Intent(TUIConfig.getAppContext(), PermissionActivity.class);
        // Needed to start an activity from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TUIConfig.getAppContext().startActivity(intent);
    }

    public static class PermissionActivity extends Activity {
        private static final int REQUEST_SETTINGS = 1;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            PermissionRequester request = current;
            // Null when no request is pending, e.g. one already handled. The activity then closes
            // at once.
            if (request == null) {
                finish();
                return;
            }
            try {
                // An action with no matching settings screen throws ActivityNotFoundException.
                startActivityForResult(new Intent(request.action), REQUEST_SETTINGS);
            } catch (ActivityNotFoundException e) {
                current = null;
                if (request.callback != null) {
                    request.callback.onPermissionDenied();
                }
                finish();
            }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            PermissionRequester request = current;
            // Cleared before the callback, so a new start made from inside the callback is kept.
            current = null;
            if (request != null && request.callback != null) {
                // Called for any result code, since a settings screen need not report a grant.
                request.callback.onPermissionResult();
            }
            finish();
        }
    }
}
