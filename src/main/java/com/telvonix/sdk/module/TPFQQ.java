/*
 * Lazily created singleton whose init requests facade type 9 from FacadeManager and throws the
 * returned object away.
 */
package com.telvonix.sdk.module;

import com.telvonix.sdk.FacadeManager;

/**
 * Facade type 9. Nothing is forwarded: init only builds the plugin when the config lists one.
 */
public class TPFQQ {
    private static final int TYPE = 9;

    private static volatile TPFQQ instance;

    private TPFQQ() {
    }

    public static TPFQQ getInstance() {
        if (instance == null) {
            synchronized (TPFQQ.class) {
                if (instance == null) {
                    instance = new TPFQQ();
                }
            }
        }
        return instance;
    }

    /**
     * Every call repeats the request; no flag records that init has already run.
     */
    public void init() {
        FacadeManager.getInstance().createFacade(TYPE);
    }
}
