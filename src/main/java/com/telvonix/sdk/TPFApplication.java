/*
 * Relays each Application lifecycle event to the TPFSdk singleton, always after the framework's
 * own handling, so the base context and process state are already set. attachBaseContext passes
 * both this Application and the raw base context because the SDK loads its config there, before
 * anything such as TPFUrl.Host reads it.
 */
package com.telvonix.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * The application named in the manifest: hands the process's start and memory events to TPFSdk.
 */
public class TPFApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        TPFSdk.getInstance().attachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TPFSdk.getInstance().onCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TPFSdk.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        TPFSdk.getInstance().onLowMemory(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        TPFSdk.getInstance().onTrimMemory(this, level);
    }
}
