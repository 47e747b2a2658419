/*
 * Only asks FacadeManager to create facade 11 on init and discards the returned object, so no
 * login call can be routed through this class.
 */
package com.telvonix.sdk.module;

import com.telvonix.sdk.FacadeManager;

/**
 * Facade type 11. Nothing is forwarded: init only builds the plugin when the config lists one.
 */
public class TPFPluginLogin {
    private static final int TYPE = 11;

    private static volatile TPFPluginLogin instance;

    private TPFPluginLogin() {
    }

    public static TPFPluginLogin getInstance() {
        if (instance == null) {
            synchronized (TPFPluginLogin.class) {
                if (instance == null) {
                    instance = new TPFPluginLogin();
                }
            }
        }
        return instance;
    }

    public void init() {
        FacadeManager.getInstance().createFacade(TYPE);
    }
}
