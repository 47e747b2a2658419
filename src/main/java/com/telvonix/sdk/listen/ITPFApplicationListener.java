/*
 * Mirrors TPFApplication's five overrides one to one. Each callback adds the Application as its
 * first argument, the same object TPFApplication passes as this, so a proxy gets it with every
 * event.
 */
package com.telvonix.sdk.listen;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Application callbacks that TPFSdk forwards to the proxy applications named in the meta-data.
 */
public interface ITPFApplicationListener {
    void attachBaseContext(Application application, Context base);

    void onCreate(Application application);

    void onConfigurationChanged(Application application, Configuration configuration);

    void onLowMemory(Application application);

    void onTrimMemory(Application application, int level);
}
