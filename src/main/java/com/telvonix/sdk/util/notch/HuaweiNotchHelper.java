/*
 * Queries Huawei's HwNotchSizeUtil by reflection, loaded through the context's class loader. The
 * notch size it returns is widened to at least the status bar height. On devices without that
 * class, both methods fall into their catch blocks: getSafeInsets then returns {-1, -3} and
 * hasNotch returns false. The two methods are independent and share no state.
 */
package com.telvonix.sdk.util.notch;

import android.content.Context;

import com.telvonix.sdk.util.TPFLog;

import java.lang.reflect.Method;

/**
 * 获取华为刘海的工具类
 */
public class HuaweiNotchHelper extends NotchProvider{
    private static final String TAG = "HuaweiNotchHelper";

    public HuaweiNotchHelper(){}

    /**
     * Falls back to 0 when the platform dimen resource is not found, so it never raises the
     * padding in that case.
     */
    private int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight;
        if (resId > 0)
            statusBarHeight = context.getResources().getDimensionPixelSize(resId);
        else
            statusBarHeight = 0;
        TPFLog.i(TAG,"StatusBar:"+statusBarHeight);
        return statusBarHeight;
    }

    @Override
    public int[] getSafeInsets(Context context) {
        try {
            Class cls = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = cls.getMethod("getNotchSize");
            // The methods are looked up as static, so the receiver passed to invoke is ignored.
            int[] ret = (int[]) get.invoke(cls);
            // Reuses the returned array, overwriting slot 0 with max(statusBar, ret[1]). For
            // example, a status bar of 72 and ret[1] of 80 gives {80, 0}.
            ret[0] = Math.max(getStatusBarHeight(context), ret[1]);
            ret[1] = 0;
            return ret;
        } catch (Exception e) {
            TPFLog.e(TAG, e.getMessage());
        }
        return new int[]{-1, -3};
    }

    @Override
    public boolean hasNotch(Context context) {
        // Stays false when the class, the method or the cast fails.
        boolean isNotch = false;
        try {
            Class cls = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = cls.getMethod("hasNotchInScreen");
            isNotch = (boolean) get.invoke(cls);
            TPFLog.i("HUAWEI CHECK OVER","enter this");
        } catch (Exception e) {
            TPFLog.e("HUAWEI CHECK ERROR0",e.toString());
            isNotch = false;
        }
        return isNotch;
    }
}
