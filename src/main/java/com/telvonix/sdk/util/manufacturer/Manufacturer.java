/*
 * Lists the device categories used for notch handling, and maps each known maker to the
 * NotchProvider that reads its cutout.
 */
package com.telvonix.sdk.util.manufacturer;

import com.telvonix.sdk.util.notch.DisplayCutoutHelper;
import com.telvonix.sdk.util.notch.HuaweiNotchHelper;
import com.telvonix.sdk.util.notch.MiuiNotchHelper;
import com.telvonix.sdk.util.notch.NotchProvider;
import com.telvonix.sdk.util.notch.OppoAdapter;
import com.telvonix.sdk.util.notch.VivoAdapter;

public enum Manufacturer {
  Worse, // android 9.0 以下且厂商未适配
  None, // 尚未获取厂商信息
  Google, // android 9.0 及以上的其他厂商
  VIVO,
  OPPO,
  HUAWEI,
  XIAOMI;

  /**
   * Returns null for Worse and None, so callers must check before use.
   */
  public static NotchProvider instantiatePhone(final Manufacturer manufacturer) {
    NotchProvider adapter = null;
    switch (manufacturer) {
      case VIVO:
        adapter = new VivoAdapter();
        break;
      case OPPO:
        adapter = new OppoAdapter();
        break;
      case HUAWEI:
        adapter = new HuaweiNotchHelper();
        break;
      case XIAOMI:
        adapter = new MiuiNotchHelper();
        break;
      case Google:
        adapter = new DisplayCutoutHelper();
        break;
    }
    return adapter;
  }
}
