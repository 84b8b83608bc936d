// Stand-in for the Huawei push agent: there is no HMS service; connect and getToken answer 0 at once.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

public class HMSAgent {
    public static boolean init(Application app) {
        return true;
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        handler.onConnect(0);
    }

    public static class Push {
        public static void getToken(GetTokenHandler handler) {
            handler.onResult(0);
        }
    }
}
