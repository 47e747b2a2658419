/*
 * Lazily created singleton that holds the type 20 facade from FacadeManager and forwards protocol
 * calls to it. init must run before the forwarding methods do anything: until then plugin is null,
 * so onUserProtocol, showPrivateProtocolContent and revokePrivateProtocol return at once and both
 * queries give false.
 */
package com.telvonix.sdk.module;

import com.telvonix.sdk.FacadeManager;
import com.telvonix.sdk.facade.ITPFPrivateProtocol;

/**
 * Privacy protocol (facade type 20). Without a plugin the calls do nothing and the queries answer
 * false.
 */
public class TPFPrivateProtocol {
    private static final int TYPE = 20;

    private static volatile TPFPrivateProtocol instance;
    private ITPFPrivateProtocol plugin;

    private TPFPrivateProtocol() {
    }

    public static TPFPrivateProtocol getInstance() {
        if (instance == null) {
            synchronized (TPFPrivateProtocol.class) {
                if (instance == null) {
                    instance = new TPFPrivateProtocol();
                }
            }
        }
        return instance;
    }

    public void init() {
        // The facade is cast to ITPFPrivateProtocol, and each later init replaces the held plugin
        // with whatever that call returns.
        plugin = (ITPFPrivateProtocol) FacadeManager.getInstance().createFacade(TYPE);
    }

    public void onUserProtocol(boolean agree) {
        if (plugin != null) {
            plugin.onUserProtocol(agree);
        }
    }

    public void showPrivateProtocolContent(int protocolType) {
        if (plugin != null) {
            plugin.showPrivateProtocolContent(protocolType);
        }
    }

    public void revokePrivateProtocol() {
        if (plugin != null) {
            plugin.revokePrivateProtocol();
        }
    }

    public boolean isSupportStartAuth() {
        // The && short-circuits, so the plugin is asked only when one is held.
        return plugin != null && plugin.isSupportStartAuth();
    }

    public boolean isAutoPopAuth() {
        return plugin != null && plugin.isAutoPopAuth();
    }
}
