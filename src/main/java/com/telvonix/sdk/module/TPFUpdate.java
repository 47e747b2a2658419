/*
 * One lazily built instance whose init asks FacadeManager for facade type 14; the result is not
 * stored.
 */
package com.telvonix.sdk.module;

import com.telvonix.sdk.FacadeManager;

/**
 * Facade type 14. Nothing is forwarded: init only builds the plugin when the config lists one.
 */
public class TPFUpdate {
    private static final int TYPE = 14;

    private static volatile TPFUpdate instance;

    private TPFUpdate() {
    }

    /**
     * instance is checked twice, once outside and once inside the class lock, so the common path
     * after creation takes no lock.
     */
    public static TPFUpdate getInstance() {
        if (instance == null) {
            synchronized (TPFUpdate.class) {
                if (instance == null) {
                    instance = new TPFUpdate();
                }
            }
        }
        return instance;
    }

    public void init() {
        FacadeManager.getInstance().createFacade(TYPE);
    }
}
