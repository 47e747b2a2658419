/*
 * Only asks FacadeManager to create facade 13 on init and discards the result. The class offers no
 * other calls, so any effect comes from what the plugin does when it is built.
 */
package com.telvonix.sdk.module;

import com.telvonix.sdk.FacadeManager;

/**
 * Facade type 13. Nothing is forwarded: init only builds the plugin when the config lists one.
 */
public class TPFExchangeCode {
    private static final int TYPE = 13;

    private static volatile TPFExchangeCode instance;

    private TPFExchangeCode() {
    }

    public static TPFExchangeCode getInstance() {
        if (instance == null) {
            synchronized (TPFExchangeCode.class) {
                if (instance == null) {
                    instance = new TPFExchangeCode();
                }
            }
        }
        return instance;
    }

    public void init() {
        FacadeManager.getInstance().createFacade(TYPE);
    }
}
