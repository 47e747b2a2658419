/*
 * Keeps one lazily created instance; init hands type 7 to FacadeManager.createFacade and ignores
 * the returned object.
 */
package com.telvonix.sdk.module;

import com.telvonix.sdk.FacadeManager;

/**
 * Facade type 7. Nothing is forwarded: init only builds the plugin when the config lists one.
 */
public class TPFPluginScan {
    private static final int TYPE = 7;

    private static volatile TPFPluginScan instance;

    private TPFPluginScan() {
    }

    public static TPFPluginScan getInstance() {
        if (instance == null) {
            synchronized (TPFPluginScan.class) {
                if (instance == null) {
                    instance = new TPFPluginScan();
                }
            }
        }
        return instance;
    }

    public void init() {
        // Nothing guards repeat calls: each init asks FacadeManager again, and the result is never
        // stored.
        FacadeManager.getInstance().createFacade(TYPE);
    }
}
