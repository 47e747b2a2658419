/*
 * Triggers creation of facade 17 and nothing more; the returned object is not kept, so nothing
 * here can reach it afterwards.
 */
package com.telvonix.sdk.module;

import com.telvonix.sdk.FacadeManager;

/**
 * Facade type 17. Nothing is forwarded: init only builds the plugin when the config lists one.
 */
public class TPFAntiCheat {
    private static final int TYPE = 17;

    private static volatile TPFAntiCheat instance;

    private TPFAntiCheat() {
    }

    /**
     * Double-checked locking on the class yields one instance per process.
     */
    public static TPFAntiCheat getInstance() {
        if (instance == null) {
            synchronized (TPFAntiCheat.class) {
                if (instance == null) {
                    instance = new TPFAntiCheat();
                }
            }
        }
        return instance;
    }

    public void init() {
        FacadeManager.getInstance().createFacade(TYPE);
    }
}
