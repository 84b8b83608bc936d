package com.tencent.qcloud.tim.push.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.tencent.qcloud.tim.push.interfaces.TIMPushUnreadListener;
import com.tencent.qcloud.tim.push.model.TIMPushProvider;

/**
 * Once a push token is bound, tells the IM SDK when the app goes to the foreground (its first
 * activity starts) or to the background (its last activity stops), the latter with the total
 * unread count for the badge.
 */
public class TIMPushActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    public Context context;
    public TIMPushProvider pushProvider;
    /**
     * Activities started and not yet stopped. 0 means the app is in the background.
     */
    public int startedActivities;
    public long unreadCount;
    /**
     * Nothing is sent to the IM SDK until sendUnreadCountCallback sets this.
     */
    public boolean followingUnread;

    public TIMPushActivityLifecycleHandler(Context context, TIMPushProvider pushProvider) {
        this.context = context;
        this.pushProvider = pushProvider;
    }

    /**
     * Follows the unread count from now on, and sends the background state with it if the app is
     * in the background already.
     */
    public void sendUnreadCountCallback() {
        followingUnread = true;
        // Cleared before adding, so a repeat call replaces the listener rather than stacking a
        // second one.
        pushProvider.removeUnreadListener();
        pushProvider.addUnreadListener(new TIMPushUnreadListener() {
            @Override
            public void onTotalUnreadCountChanged(long totalUnreadCount) {
                unreadCount = totalUnreadCount;
                sendBackground();
            }
        });
        sendBackground();
    }

    public void sendBackground() {
        if (followingUnread && startedActivities == 0 && pushProvider.isLoggedIn()) {
            // The badge count is an int, so a long above Integer.MAX_VALUE wraps on this cast.
            pushProvider.doBackground((int) unreadCount, null);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        // Only the step from 0 to 1 is a return to the foreground. Moving between activities keeps
        // the count above 0.
        if (startedActivities == 1 && followingUnread) {
            pushProvider.doForeground(null);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
        // Sends only when this was the last started activity. A later unread change while in the
        // background sends again with the new count.
        sendBackground();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
