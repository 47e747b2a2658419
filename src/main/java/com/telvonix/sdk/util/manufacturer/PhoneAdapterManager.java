/*
 * Resolves the device maker once from Build.MANUFACTURER and caches both it and a matching
 * NotchProvider in static fields shared by all callers. `isSupported` triggers that lazy setup and
 * asks the provider whether a notch exists. `getAdapterInfo` returns safe insets or sentinel
 * pairs.
 */
package com.telvonix.sdk.util.manufacturer;

import android.content.Context;
import android.os.Build;

import com.telvonix.sdk.util.TPFLog;
import com.telvonix.sdk.util.notch.NotchProvider;

import java.util.Locale;

public class PhoneAdapterManager {

  private static final String TAG = "PhoneAdapterManager";
  private static volatile PhoneAdapterManager instance;
  private static Manufacturer manufacturer = Manufacturer.None;
  private static NotchProvider adapter;

  public static PhoneAdapterManager
    getInstance() {
    if (null == instance) {
      synchronized (PhoneAdapterManager.class) {
        if (null == instance) {
          instance = new PhoneAdapterManager();
        }
      }
    }
    return instance;
  }

  /**
   * The result is cached in `manufacturer`. Worse always returns false, and any value other than
   * None returns true without looking at Build again.
   */
  private boolean resolveManufacturer() {
    if (manufacturer.equals(Manufacturer.Worse)) {
      return false;
    }
    if (!manufacturer.equals(Manufacturer.None)) {
      return true;
    }
    boolean hasInit = false;
    try {
      // The uppercased maker name must equal a constant name. For example, "Xiaomi" becomes
      // "XIAOMI" and matches, while "Samsung" becomes "SAMSUNG", throws, and falls back by API
      // level. Because the constant is spelled "Google", the uppercased "GOOGLE" never matches it,
      // so Google is reached only through this fallback.
      manufacturer = Manufacturer.valueOf(Build.MANUFACTURER.toUpperCase(Locale.ROOT));
      hasInit = true;
    } catch (Exception exception /*IllegalArgumentException, NullPointerException*/) {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
        manufacturer = Manufacturer.Worse;
      } else {
        manufacturer = Manufacturer.Google;
        hasInit = true;
      }
    }
    TPFLog.d(TAG, "manufacture=" + manufacturer.name());
    return hasInit;
  }

  private boolean initAdapter() {
    if (null != adapter) {
      return true;
    }
    if (!resolveManufacturer()) {
      return false;
    }
    adapter = Manufacturer.instantiatePhone(manufacturer);
    return true;
  }

  public int[] getAdapterInfo(Context context) {
    // {-1, -2} means the device is too old and its maker is unsupported. {-1, -1} means there is
    // no adapter or no notch.
    if (Manufacturer.Worse == manufacturer) {
      return new int[] { -1, -2 };
    }
    // `adapter` is checked before `isSupported`, so this method does not set anything up on its
    // own. Before any `isSupported` call, `manufacturer` is None and `adapter` is null, so it
    // returns {-1, -1}.
    if (adapter != null && isSupported(context)) {
      return adapter.getSafeInsets(context);
    }
    return new int[] { -1, -1 };
  }

  public boolean isSupported(Context context) {
    // When setup fails, which happens for Worse devices, the answer is false.
    if (initAdapter()) {
      return adapter.hasNotch(context);
    }
    return false;
  }
}
