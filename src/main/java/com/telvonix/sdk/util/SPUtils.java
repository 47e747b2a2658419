/*
 * Wraps a single private preferences file behind a lazily created singleton. Every getter and
 * putter goes through sp(), which asks TPFSdk's application for the file on each call, so TPFSdk
 * must already hold its application before any call here. Each write chooses between commit and
 * apply.
 */
package com.telvonix.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvonix.sdk.TPFSdk;

/**
 * One SharedPreferences file of TPFSdk's application. The file is looked up on each call, so it
 * always belongs to the current application.
 */
public class SPUtils {
    private static final String SP_NAME = "tpf_sdk_sp";

    private static volatile SPUtils instance;

    private SPUtils() {
    }

    public static SPUtils getInstance() {
        // Double-checked locking: the volatile field lets the first unsynchronized check see a
        // fully built instance, and the second check inside the lock stops two threads from each
        // creating one.
        if (instance == null) {
            synchronized (SPUtils.class) {
                if (instance == null) {
                    instance = new SPUtils();
                }
            }
        }
        return instance;
    }

    private SharedPreferences sp() {
        return TPFSdk.getInstance().getApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    /**
     * isCommit writes synchronously (commit); otherwise the write is applied in the background.
     */
    public void putBoolean(String key, boolean value, boolean isCommit) {
        SharedPreferences.Editor editor = sp().edit().putBoolean(key, value);
        if (isCommit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public String getString(String key, String def) {
        return sp().getString(key, def);
    }

    public void putString(String key, String value, boolean isCommit) {
        SharedPreferences.Editor editor = sp().edit().putString(key, value);
        if (isCommit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
