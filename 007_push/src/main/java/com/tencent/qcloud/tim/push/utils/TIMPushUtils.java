/*
 * Gives two helpers for push: the vendor business id that matches the device brand, and whether
 * the app may post notifications. getCurrentBussinessId reads both the brand id and the registered
 * push bean from the TIMPushConfig singleton, so that bean must be set before the call.
 * isNotificationEnabled uses the notification manager or a reflective app-ops check, depending on
 * the API level.
 */
package com.tencent.qcloud.tim.push.utils;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.tencent.qcloud.tim.push.TIMPushConfig;
import com.tencent.qcloud.tim.push.bean.TIMPushJsonBean;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class TIMPushUtils {
    public static final String tag = "TIMPushUtils";

    /**
     * 获取当前设备品牌厂商对应的业务平台ID
     *
     * @return 业务平台ID
     */
    public static long getCurrentBussinessId() {
        // Stays zero whenever the vendor id string cannot be parsed.
        long currentBussinessId = 0;
        TIMPushJsonBean currentTIMPushJsonBean = TIMPushConfig.getInstance().getRegisterPushBean();
        int deviceBrand = TIMPushConfig.getInstance().getBrandId();

        try {
            // Each known brand id reads its own vendor's id string, and any other id, including
            // the default 2002, falls through to the FCM entry. The string must parse as a long:
            // "123" gives 123, while null or "abc" throws and lands in the catch below, as does a
            // null bean.
            switch (deviceBrand) {
                case 2001:
                    currentBussinessId =
                            Long.parseLong(currentTIMPushJsonBean.getHuaweiPushBussinessId());
                    break;
                case 2000:
                    currentBussinessId =
                            Long.parseLong(currentTIMPushJsonBean.getXiaomiPushBussinessId());
                    break;
                case 2004:
                    currentBussinessId =
                            Long.parseLong(currentTIMPushJsonBean.getOppoPushBussinessId());
                    break;
                case 2005:
                    currentBussinessId =
                            Long.parseLong(currentTIMPushJsonBean.getVivoPushBussinessId());
                    break;
                case 2003:
                    currentBussinessId =
                            Long.parseLong(currentTIMPushJsonBean.getMeizuPushBussinessId());
                    break;
                case 2006:
                    currentBussinessId =
                            Long.parseLong(currentTIMPushJsonBean.getHonorPushBussinessId());
                    break;
                default:
                    currentBussinessId =
                            Long.parseLong(currentTIMPushJsonBean.getFcmPushBussinessId());
            }
        } catch (Exception e) {
            currentBussinessId = 0;
            TIMPushLog.e(tag,
                    "getCurrentBussinessId deviceBrand = " + deviceBrand + ",e = " + e);
        }

        return currentBussinessId;
    }

    /**
     * 判断系统的推送开关状态
     *
     * @param context 上下文
     * @return 0：未知，1：已开启，2：未开启
     */
    public static int isNotificationEnabled(Context context) {

        // From API 26 onward, the notification manager answers directly, with no reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            return manager.areNotificationsEnabled() ? 1 : 2;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //反射的方法
            AppOpsManager appOpsManager =
                    (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            Class<?> appOpsClass = null;
            try {
                // Older releases have no public way to ask, so the hidden checkOpNoThrow method
                // and OP_POST_NOTIFICATION constant are reached by reflection. If either one is
                // missing or the call fails, the catch below returns 0.
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod =
                        appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE,
                                String.class);
                Field opPostNotificationValue =
                        appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

                // The constant is static, so the argument given to get is ignored.
                int value = (Integer) opPostNotificationValue.get(Integer.class);
                // Only MODE_ALLOWED counts as enabled; any other mode, such as ignored or errored,
                // gives 2.
                return ((Integer) checkOpNoThrowMethod.invoke(appOpsManager, value, uid,
                        pkg) == AppOpsManager.MODE_ALLOWED) ? 1 : 2;
            } catch (Exception e) {
                e.printStackTrace();
                TIMPushLog.e(tag, "isNotificationEnabled e = " + e);
                return 0;
            }
        } else {
            // Below KitKat no check is made.
            return 0;
        }
    }
}
