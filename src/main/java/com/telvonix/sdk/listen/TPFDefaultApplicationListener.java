/*
 * Gives every callback an empty body, so a bare instance ignores the application's events. A
 * subclass can override, for example, onCreate alone and inherit no-ops for the other four.
 */
package com.telvonix.sdk.listen;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Empty ITPFApplicationListener; subclasses override only the callbacks they need.
 */
public class TPFDefaultApplicationListener implements ITPFApplicationListener {
    @Override
    public void attachBaseContext(Application application, Context base) {
    }

    @Override
    public void onCreate(Application application) {
    }

    @Override
    public void onConfigurationChanged(Application application, Configuration configuration) {
    }

    @Override
    public void onLowMemory(Application application) {
    }

    /**
     * level is the framework's trim level, passed through unchanged from TPFApplication.
     */
    @Override
    public void onTrimMemory(Application application, int level) {
    }
}
