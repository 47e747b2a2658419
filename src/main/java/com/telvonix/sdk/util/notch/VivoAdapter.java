/*
 * Detects a vivo notch by calling FtFeature.isFeatureSupport through reflection and, like
 * OppoAdapter, takes the inset from the status bar height.
 */
package com.telvonix.sdk.util.notch;

import android.content.Context;

import com.telvonix.sdk.util.TPFLog;

import java.lang.reflect.Method;

/**
 * Notch of vivo phones.
 */
public class VivoAdapter extends NotchProvider {
    private static final String TAG = "VivoAdapter";
    // FtFeature's flag for a notched screen
    private static final int VIVO_NOTCH = 0x20;

    public VivoAdapter() {}

    @Override
    public int[] getSafeInsets(Context context) {
        return statusBarInsets(context);
    }

    @Override
    public boolean hasNotch(Context context) {
        try {
            // This class is absent on other ROMs, so loading throws and the answer is false.
            Class<?> cls = context.getClassLoader().loadClass("android.util.FtFeature");
            Method method = cls.getMethod("isFeatureSupport", int.class);
            // The method is static, so the receiver argument is ignored.
            return (boolean) method.invoke(cls, VIVO_NOTCH);
        } catch (Exception e) {
            // Any failure, including a missing method or a null result, is logged and read as no
            // notch, so getSafeInsets then gives {-1, -3}.
            TPFLog.e(TAG, e.toString());
            return false;
        }
    }
}
