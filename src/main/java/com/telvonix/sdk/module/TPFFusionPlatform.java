/*
 * Forwards pay requests, with the pay type and the caller's bag unchanged, to the plugin built for
 * facade 15. Before init, or when FacadeManager returns null, pay returns without any result or
 * callback, so the caller gets no signal that nothing happened.
 */
package com.telvonix.sdk.module;

import com.telvonix.sdk.FacadeManager;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.facade.ITPFFusionPlatform;

/**
 * Fusion platform (facade type 15). Without a plugin pay does nothing.
 */
public class TPFFusionPlatform {
    private static final int TYPE = 15;

    private static volatile TPFFusionPlatform instance;
    private ITPFFusionPlatform plugin;

    private TPFFusionPlatform() {
    }

    public static TPFFusionPlatform getInstance() {
        if (instance == null) {
            synchronized (TPFFusionPlatform.class) {
                if (instance == null) {
                    instance = new TPFFusionPlatform();
                }
            }
        }
        return instance;
    }

    public void init() {
        plugin = (ITPFFusionPlatform) FacadeManager.getInstance().createFacade(TYPE);
    }

    public void pay(int payType, TPFSdkInfo info) {
        if (plugin != null) {
            plugin.pay(payType, info);
        }
    }
}
