/*
 * One lazily created instance, whose init passes type 3 to FacadeManager.createFacade and keeps no
 * reference to the result.
 */
package com.telvonix.sdk.module;

import com.telvonix.sdk.FacadeManager;

/**
 * Facade type 3. Nothing is forwarded: init only builds the plugin when the config lists one.
 */
public class TPFPush {
    private static final int TYPE = 3;

    private static volatile TPFPush instance;

    private TPFPush() {
    }

    /**
     * The volatile field and the second null check inside the lock ensure that only one instance
     * is built, even when threads race here.
     */
    public static TPFPush getInstance() {
        if (instance == null) {
            synchronized (TPFPush.class) {
                if (instance == null) {
                    instance = new TPFPush();
                }
            }
        }
        return instance;
    }

    public void init() {
        FacadeManager.getInstance().createFacade(TYPE);
    }
}
