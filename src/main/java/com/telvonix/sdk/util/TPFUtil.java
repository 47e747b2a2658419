/*
 * Static helpers that read package facts and bundled assets; none of them keeps state.
 * getAppVersion uses TPFSdk's application, while the other methods take a Context, so they do not
 * depend on TPFSdk holding its application. getTpfConfig builds its TPFSdkInfo from
 * getAssetPropContent's text. Failures are logged through TPFLog and become an empty string, null
 * or an empty Bundle.
 */
package com.telvonix.sdk.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TPFUtil {
    private static final String TAG = "TPFUtil";

    /**
     * The versionName of TPFSdk's application; "" when it cannot be read.
     */
    public static String getAppVersion() {
        Application application = TPFSdk.getInstance().getApplication();
        try {
            return application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            TPFLog.e(TAG, "app version not found");
            return "";
        }
    }

    /**
     * The asset's text (UTF-8), or null when the asset is missing or unreadable.
     */
    public static String getAssetPropContent(Context context, String name) {
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            // Bytes are collected before decoding, so a multi-byte UTF-8 character split across
            // two reads of at most 4096 bytes is still decoded whole.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            TPFLog.e(TAG, "asset not read: " + name);
            return null;
        } finally {
            // in stays null when open throws, so only an opened stream is closed; a failing close
            // is ignored because the text has already been built or the error already logged.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The application's meta-data; an empty Bundle when there is none.
     */
    public static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            TPFLog.e(TAG, "meta-data not found");
        }
        // A new empty Bundle rather than null, so callers can read keys without a null check.
        return new Bundle();
    }

    /**
     * The asset parsed as a JSON object; empty when missing or not JSON.
     */
    public static TPFSdkInfo getTpfConfig(Context context, String name) {
        return new TPFSdkInfo(getAssetPropContent(context, name));
    }
}
