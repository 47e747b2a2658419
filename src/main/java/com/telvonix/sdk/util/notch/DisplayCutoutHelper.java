/*
 * Computes cutout padding from the platform window insets of the SDK's current activity, for
 * Android P and newer. getSafeInsets runs its API check and then delegates to getCutoutInsets,
 * which returns a two-element array with the padding first. The same {-1, -3} pair signals failure
 * in every path. hasNotch reads the same root insets separately, calling getDisplayCutout by
 * reflection, and reports only whether a cutout object exists.
 */
package com.telvonix.sdk.util.notch;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.util.TPFLog;

import java.lang.reflect.Method;

public class DisplayCutoutHelper extends NotchProvider{

  private static final String TAG = "DisplayCutoutHelper";

  /**
   * Reads the root insets of the activity held by TPFSdk, so it only yields a value once that
   * activity's decor view has insets.
   */
  static int[] getCutoutInsets() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
      TPFLog.e(TAG, "未知错误，Android版本过低");
    }else{
      WindowInsets rootWindowInsets = TPFSdk.getInstance().getContext().getWindow().getDecorView().getRootWindowInsets();
      if (rootWindowInsets != null) {
        DisplayCutout cutout = rootWindowInsets.getDisplayCutout();
        if (cutout != null) {
          TPFLog.i(TAG, "cutout:"+cutout.toString());
          int safeInsetLeft = 0 , safeInsetRight = 0;
          // In landscape the cutout sits on the left/right edge, otherwise on top/bottom
          if("landscape".equals(TPFSdk.getInstance().getTpfSdkConfigParam("tpf_orientation"))){
            safeInsetLeft = cutout.getSafeInsetLeft();
            safeInsetRight = cutout.getSafeInsetRight();
          }else{
            safeInsetLeft = cutout.getSafeInsetTop();
            safeInsetRight = cutout.getSafeInsetBottom();
          }
          // Only the larger of the two opposite insets is kept; the second slot is 0 on success.
          // For example, in portrait with top 80 and bottom 0 this returns {80, 0}.
          return new int[]{Math.max(safeInsetLeft, safeInsetRight),0};
        }
      }else
        TPFLog.e(TAG, "rootWindowInsets为空了");
    }
    // Reached below P, when the insets are null, or when there is no cutout.
    return new int[]{-1, -3};
  }



  @Override
  public int[] getSafeInsets(Context context) {
    // Between M and P this still delegates, and getCutoutInsets returns the {-1, -3} failure pair
    // there.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      return getCutoutInsets();
    }else{
      TPFLog.e(TAG, "Other Error");
      return new int[]{-1, -3};
    }
  }

  @Override
  public boolean hasNotch(Context context) {
    TPFLog.i(TAG,"enter this");
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
      TPFLog.e("Google P","Other Error");
    else{
      Activity act = TPFSdk.getInstance().getContext();
      WindowInsets windowInsets = act.getWindow().getDecorView().getRootWindowInsets();
      if (windowInsets != null) {
        try {
          Class cls = Class.forName("android.view.WindowInsets");
          Method method = cls.getMethod("getDisplayCutout");
          method.setAccessible(true);
          Object obj = method.invoke(windowInsets);
          // A non-null cutout counts as a notch whatever its size; any reflection failure gives
          // false.
          return obj != null;
        } catch (Exception e) {
          e.printStackTrace();
          return false;
        }
      }
      TPFLog.e(TAG, "windowInsets == null");
    }
    return false;
  }
}
