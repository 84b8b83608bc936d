// Stand-in for the Huawei push agent's GetTokenHandler.
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {
    void onResult(int rtnCode);
}
