/*
 * Gathers device facts from TPFSdk's application context, Build fields and system services. It
 * keeps two values across calls: the device id in SPUtils, and the OAID in a volatile field that
 * the plugin's callback fills. getUniqueDeviceId hashes the ANDROID_ID with EncryptUtils, and
 * initOAID must run before getOAID can return anything but the empty string. Lookups that need a
 * permission catch SecurityException and fall back to an empty string or "none".
 */
package com.telvonix.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.listen.IOaidUpdater;
import com.telvonix.sdk.module.TPFOaid;

import java.util.UUID;

/**
 * Device facts for requests and events, read from TPFSdk's application.
 */
public class TPFDevice {
    private static final String KEY_DEVICE_ID = "tpf_pre_key_device_id";

    /**
     * Volatile so that a value set in the plugin's callback is seen by every thread that reads it.
     */
    private static volatile String oaid = "";

    private static Context context() {
        return TPFSdk.getInstance().getApplication();
    }

    /**
     * The MD5 of the ANDROID_ID, or a random UUID when there is none. With useCache the id is
     * kept in SPUtils the first time and the kept one is returned from then on, so it stays the
     * same across launches; without it the id is derived again and not kept.
     */
    public static synchronized String getUniqueDeviceId(boolean useCache) {
        // synchronized keeps two first calls from each deriving and saving a different id, which
        // matters when there is no ANDROID_ID and a random UUID is made.
        if (useCache) {
            String kept = SPUtils.getInstance().getString(KEY_DEVICE_ID, null);
            if (!TextUtils.isEmpty(kept)) {
                return kept;
            }
        }
        String androidId = getAndroidId();
        // A present ANDROID_ID always hashes to the same 32 hex digits; without one, the
        // 36-character random UUID differs on every uncached call.
        String id = TextUtils.isEmpty(androidId)
                ? UUID.randomUUID().toString()
                : EncryptUtils.encryptMD5ToString(androidId);
        if (useCache) {
            // Committed, not applied, so the id is on disk before a later launch reads it.
            SPUtils.getInstance().putString(KEY_DEVICE_ID, id, true);
        }
        return id;
    }

    /**
     * Settings.Secure.ANDROID_ID; null when the device has none.
     */
    public static String getAndroidId() {
        return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * "" when the app may not read it (from Android 10 only privileged apps may) or there is none.
     */
    @SuppressWarnings("deprecation")
    public static String getImei() {
        try {
            TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            // A null id and a SecurityException both end as the empty string.
            return imei != null ? imei : "";
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The active network's kind: "wifi", "mobile", or "none" (no connection, another kind, or no
     * ACCESS_NETWORK_STATE permission).
     */
    @SuppressWarnings("deprecation")
    public static String getNetworkAndMobileEnable() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    return "wifi";
                }
                if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    return "mobile";
                }
            }
        } catch (SecurityException e) {
            TPFLog.e("TPFDevice", "no network state permission");
        }
        return "none";
    }

    /**
     * Asks the OAID plugin, when there is one, and keeps its answer for getOAID.
     */
    public static void initOAID() {
        // Without the plugin no callback is registered, so getOAID keeps returning the empty
        // string for the life of the process.
        if (TPFOaid.getInstance().isSupportMethod("")) {
            TPFOaid.getInstance().getOAID(new IOaidUpdater() {
                @Override
                public void onOaidUpdate(String oaidString) {
                    // A null answer keeps the earlier value instead of replacing it.
                    if (oaidString != null) {
                        oaid = oaidString;
                    }
                }
            });
        }
    }

    /**
     * The kept OAID; "" until the plugin has answered.
     */
    public static String getOAID() {
        return oaid;
    }
}
