/*
 * Asks FacadeManager for facade 6 on init and ignores the result. getInstance uses double-checked
 * locking on a volatile field, so only one instance is made.
 */
package com.telvonix.sdk.module;

import com.telvonix.sdk.FacadeManager;

/**
 * Facade type 6. Nothing is forwarded: init only builds the plugin when the config lists one.
 */
public class TPFPluginDownload {
    private static final int TYPE = 6;

    private static volatile TPFPluginDownload instance;

    private TPFPluginDownload() {
    }

    public static TPFPluginDownload getInstance() {
        if (instance == null) {
            synchronized (TPFPluginDownload.class) {
                if (instance == null) {
                    instance = new TPFPluginDownload();
                }
            }
        }
        return instance;
    }

    public void init() {
        FacadeManager.getInstance().createFacade(TYPE);
    }
}
