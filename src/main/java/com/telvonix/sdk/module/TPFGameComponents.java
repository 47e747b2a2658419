/*
 * Asks FacadeManager to build facade 10 on init and drops the returned object. There is no other
 * method, and each further init call goes to createFacade again.
 */
package com.telvonix.sdk.module;

import com.telvonix.sdk.FacadeManager;

/**
 * Facade type 10. Nothing is forwarded: init only builds the plugin when the config lists one.
 */
public class TPFGameComponents {
    private static final int TYPE = 10;

    private static volatile TPFGameComponents instance;

    private TPFGameComponents() {
    }

    public static TPFGameComponents getInstance() {
        if (instance == null) {
            synchronized (TPFGameComponents.class) {
                if (instance == null) {
                    instance = new TPFGameComponents();
                }
            }
        }
        return instance;
    }

    public void init() {
        FacadeManager.getInstance().createFacade(TYPE);
    }
}
