/*
 * Asks FacadeManager to build facade 16 on init and keeps nothing, so the SDK holds no handle to
 * the plugin and exposes no calls to it.
 */
package com.telvonix.sdk.module;

import com.telvonix.sdk.FacadeManager;

/**
 * Facade type 16. Nothing is forwarded: init only builds the plugin when the config lists one.
 */
public class TPFPlatform {
    private static final int TYPE = 16;

    private static volatile TPFPlatform instance;

    private TPFPlatform() {
    }

    public static TPFPlatform getInstance() {
        if (instance == null) {
            synchronized (TPFPlatform.class) {
                if (instance == null) {
                    instance = new TPFPlatform();
                }
            }
        }
        return instance;
    }

    public void init() {
        FacadeManager.getInstance().createFacade(TYPE);
    }
}
