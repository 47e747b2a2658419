/*
 * Passes analytics bags unchanged to the plugin FacadeManager builds for type 4. The plugin field
 * stays null until init runs, so events sent earlier are lost rather than queued, and a later init
 * replaces the plugin with a new one.
 */
package com.telvonix.sdk.module;

import com.telvonix.sdk.FacadeManager;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.facade.ITPFAnalytics;

/**
 * Analytics (facade type 4). Without a plugin the events are dropped.
 */
public class TPFAnalytics {
    private static final int TYPE = 4;

    private static volatile TPFAnalytics instance;
    private ITPFAnalytics plugin;

    private TPFAnalytics() {
    }

    public static TPFAnalytics getInstance() {
        if (instance == null) {
            synchronized (TPFAnalytics.class) {
                if (instance == null) {
                    instance = new TPFAnalytics();
                }
            }
        }
        return instance;
    }

    public void init() {
        // The cast requires that the type 4 facade implement ITPFAnalytics; a null result just
        // leaves the module inert.
        plugin = (ITPFAnalytics) FacadeManager.getInstance().createFacade(TYPE);
    }

    public void customEvent(TPFSdkInfo info) {
        if (plugin != null) {
            plugin.customEvent(info);
        }
    }

    public void pay(TPFSdkInfo info) {
        if (plugin != null) {
            plugin.pay(info);
        }
    }

    public void register(TPFSdkInfo info) {
        if (plugin != null) {
            plugin.register(info);
        }
    }

    public void login(TPFSdkInfo info) {
        if (plugin != null) {
            plugin.login(info);
        }
    }
}
