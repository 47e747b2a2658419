/*
 * Derives top padding on MIUI from the platform dimen resources "notch_height" and
 * "status_bar_height", and takes the larger of the two. Notch presence comes separately from the
 * system property "ro.miui.notch", read through reflection on SystemProperties. Each helper
 * reports 0 for a missing resource and -1 for an exception. getSafeInsets maps that -1 onto the
 * shared {-1, -3} failure pair.
 */
package com.telvonix.sdk.util.notch;

import android.content.Context;

import com.telvonix.sdk.util.TPFLog;

import java.lang.reflect.Method;

public class MiuiNotchHelper extends NotchProvider{
  private static final String TAG = "MiuiNotchHelper";

  /**
   * Returns 0 when the resource id is missing and -1 when the lookup throws, so callers can tell
   * the two cases apart.
   */
  private static int getNotchHeight(Context context) {
    try {
      int resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
      if (resourceId > 0) {
        return context.getResources().getDimensionPixelSize(resourceId);
      }else{
        TPFLog.e(TAG, "resourceId《=0");
        return 0;
      }
    } catch (Exception e) {
      TPFLog.e(TAG, "Notch高度获取失败");
      return -1;
    }
  }

  private static int getStatusBarHeight(Context context) {
    int statusBarHeight = 0;
    try {
      int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
      if (resourceId > 0)
        statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
      else
        TPFLog.e(TAG, "resourceId=-1");
    } catch (Exception e) {
      TPFLog.e(TAG, "Notch高度反射获取失败");
      statusBarHeight = -1;
    }
    return statusBarHeight;
  }

  @Override
  public int[] getSafeInsets(Context context) {
    int notchHeight = getNotchHeight(context);
    int statusBarHeight = getStatusBarHeight(context);
    // Both helpers return values of -1 or above, so the maximum is -1 only when both lookups
    // threw.
    int paddingTop = Math.max(notchHeight, statusBarHeight);
    // For example, a notch of 0 and a status bar of 66 give {66, 0}, while both failing gives {-1,
    // -3}.
    return new int[]{paddingTop, paddingTop == -1 ? -3 : 0};
  }

  @Override
  public boolean hasNotch(Context context) {
    boolean ret = false;
    try {
      Class cls = Class.forName("android.os.SystemProperties");
      Method get = cls.getMethod("getInt", String.class, int.class);
      // The default of 0 makes an absent property read as no notch.
      ret = (int) get.invoke(null, "ro.miui.notch", 0) == 1;
    } catch (Exception e) {
      e.printStackTrace();
      ret = false;
    }
    return ret;
  }
}
