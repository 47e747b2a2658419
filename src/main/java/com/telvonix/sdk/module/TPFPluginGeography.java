/*
 * Does one thing: init requests facade 12 from FacadeManager and keeps no reference to it. Every
 * repeated init call reaches createFacade again.
 */
package com.telvonix.sdk.module;

import com.telvonix.sdk.FacadeManager;

/**
 * Facade type 12. Nothing is forwarded: init only builds the plugin when the config lists one.
 */
public class TPFPluginGeography {
    private static final int TYPE = 12;

    private static volatile TPFPluginGeography instance;

    private TPFPluginGeography() {
    }

    public static TPFPluginGeography getInstance() {
        if (instance == null) {
            synchronized (TPFPluginGeography.class) {
                if (instance == null) {
                    instance = new TPFPluginGeography();
                }
            }
        }
        return instance;
    }

    public void init() {
        FacadeManager.getInstance().createFacade(TYPE);
    }
}
