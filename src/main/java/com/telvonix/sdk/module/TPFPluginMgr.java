/*
 * Holds one lazily created instance whose init asks FacadeManager for facade type 8 and drops the
 * result, so nothing in this class can reach that facade afterwards.
 */
package com.telvonix.sdk.module;

import com.telvonix.sdk.FacadeManager;

/**
 * Facade type 8. Nothing is forwarded: init only builds the plugin when the config lists one.
 */
public class TPFPluginMgr {
    private static final int TYPE = 8;

    private static volatile TPFPluginMgr instance;

    private TPFPluginMgr() {
    }

    /**
     * Double-checked locking: instance is volatile, so a thread that skips the lock never sees a
     * half-built object.
     */
    public static TPFPluginMgr getInstance() {
        if (instance == null) {
            synchronized (TPFPluginMgr.class) {
                if (instance == null) {
                    instance = new TPFPluginMgr();
                }
            }
        }
        return instance;
    }

    public void init() {
        FacadeManager.getInstance().createFacade(TYPE);
    }
}
