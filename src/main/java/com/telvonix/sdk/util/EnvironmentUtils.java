/*
 * Keeps the environment name in a volatile field shared by all threads; getEnvConfig returns null
 * until initEnvironmentConfig or switchEnv has set it.
 */
package com.telvonix.sdk.util;

import android.text.TextUtils;

import com.telvonix.sdk.TPFSdk;

/**
 * The environment name: the one saved by switchEnv, else the config's tpf_env, else "release".
 */
public class EnvironmentUtils {
    private static final String KEY_ENV = "tpf_pre_key_env";

    private static volatile String env;

    /**
     * Runs from TPFSdk.attachBaseContext, after the config is loaded.
     */
    public static void initEnvironmentConfig() {
        String def = TPFSdk.getInstance().getTpfSdkConfigParam("tpf_env");
        if (TextUtils.isEmpty(def)) {
            def = "release";
        }
        // A saved value wins over tpf_env even when tpf_env changes, until switchEnv saves another
        // one.
        env = SPUtils.getInstance().getString(KEY_ENV, def);
    }

    public static String getEnvConfig() {
        return env;
    }

    /**
     * Saves env (committed at once) and makes it the current one.
     */
    public static void switchEnv(String newEnv) {
        // Commit rather than apply, so the write has finished before the in-memory value changes.
        SPUtils.getInstance().putString(KEY_ENV, newEnv, true);
        env = newEnv;
    }
}
