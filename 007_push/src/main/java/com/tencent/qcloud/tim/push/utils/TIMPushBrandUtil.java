/*
 * Works out which push vendor the device belongs to from its build brand and manufacturer strings,
 * and turns that into a numeric brand id. The vendor checks compare those strings without regard
 * to case, and the Meizu check also asks a plugin service. getBrandId runs the checks in a fixed
 * order and keeps the first match in a static field, so later calls skip the checks.
 */
package com.tencent.qcloud.tim.push.utils;

import android.util.Log;

import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.util.TUIBuild;

public class TIMPushBrandUtil {
    /**
     * Zero means not yet computed. Once getBrandId stores a nonzero id, every later call returns
     * that id without checking the device again.
     */
    public static int cachedBrandId = 0;

    public static boolean isXiaomi() {
        return "xiaomi".equalsIgnoreCase(getBrand())
                || "xiaomi".equalsIgnoreCase(getManufacturer());
    }

    /**
     * An honor brand also matches here, so it matches isHonor as well; getBrandId tests isHonor
     * first to tell the two apart.
     */
    public static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(getBrand())
                || "huawei".equalsIgnoreCase(getManufacturer())
                || "honor".equalsIgnoreCase(getBrand());
    }

    /**
     * When the brand and manufacturer strings do not match, the Meizu plugin is asked through
     * isMeiZuDevice.
     */
    public static boolean isMeizu() {
        return "meizu".equalsIgnoreCase(getBrand())
                || "meizu".equalsIgnoreCase(getManufacturer())
                || "22c4185e".equalsIgnoreCase(getBrand())
                || isMeiZuDevice();
    }

    /**
     * 是否魅族设备系统
     *
     * @return true：魅族，false：非魅族
     */
    public static boolean isMeiZuDevice() {

        // The plugin service is called by name through TUICore. A thrown error, or a reply that is
        // not a Boolean (null included), counts as not Meizu.
        try {
            Object object = TUICore.callService("TIMMeiZuPushPlugin",
                    "isMeiZuDeviceMethod",
                    null);
            if (object instanceof Boolean) {
                return ((Boolean) object).booleanValue();
            } else {
                return false;
            }
        } catch (Throwable e) {
            Log.e("TIMPushBrandUtil", "throwable = " + e);
            return false;
        }
    }

    public static boolean isOppo() {
        return "oppo".equalsIgnoreCase(getBrand())
                || "realme".equalsIgnoreCase(getBrand())
                || "oneplus".equalsIgnoreCase(getBrand())
                || "oppo".equalsIgnoreCase(getManufacturer())
                || "realme".equalsIgnoreCase(getManufacturer())
                || "oneplus".equalsIgnoreCase(getManufacturer());
    }

    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(getBrand()) || "vivo".equalsIgnoreCase(getManufacturer());
    }

    public static boolean isHonor() {
        // Both the brand and the manufacturer must be honor, unlike the other checks, which accept
        // either one.
        return "honor".equalsIgnoreCase(getBrand()) && "honor".equalsIgnoreCase(getManufacturer());
    }

    /**
     * 获取品牌 id 用于标识，结果会被缓存
     *
     * @return 品牌ID，2000：小米，2001：华为，2002：其他（默认），2003：魅族，2004：OPPO，2005：VIVO，2006：荣耀
     */
    public static int getBrandId() {
        if (cachedBrandId != 0) {
            return cachedBrandId;
        }
        // The default id is stored before any check, so a device that matches no vendor still
        // caches a nonzero value and is not checked again.
        cachedBrandId = 2002;
        // The order settles overlaps. A device with brand honor and manufacturer honor gives 2006.
        // A device with brand honor and manufacturer huawei fails isHonor and gives 2001.
        if (isXiaomi()) {
            cachedBrandId = 2000;
        } else if (isHonor()) {
            cachedBrandId = 2006;
        } else if (isHuawei()) {
            cachedBrandId = 2001;
        } else if (isMeizu()) {
            cachedBrandId = 2003;
        } else if (isOppo()) {
            cachedBrandId = 2004;
        } else if (isVivo()) {
            cachedBrandId = 2005;
        }
        return cachedBrandId;
    }

    /**
     * Build.BRAND 返回用户友好的产品/硬件供应商名称，通常用于描述设备的品牌
     *
     * @return Build.BRAND
     */
    public static String getBrand() {
        return TUIBuild.getBrand();
    }

    /**
     * Build.MANUFACTURER 返回硬件制造商的名称
     *
     * @return Build.MANUFACTURER
     */
    public static String getManufacturer() {
        return TUIBuild.getManufacturer();
    }

    /**
     * Build.MODEL 返回用户可见的设备名称
     *
     * @return Build.MODEL
     */
    public static String getModel() {
        return TUIBuild.getModel();
    }

    /**
     * Build.VERSION.RELEASE 系统的用户可见版本字符串
     *
     * @return Build.VERSION.RELEASE
     */
    public static String getVersion() {
        return TUIBuild.getVersion();
    }

    /**
     * Build.VERSION.SDK_INT 用户可访问的 API 级别
     *
     * @return Build.VERSION.SDK_INT
     */
    public static int getVersionInt() {
        return TUIBuild.getVersionInt();
    }
}
