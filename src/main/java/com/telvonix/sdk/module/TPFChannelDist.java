/*
 * Holds the channel distribution plugin, looked up once by init. Before init, or without a plugin,
 * the channel id is null, and a plugin may also return null or empty, so a caller must treat both
 * as having no sub-channel.
 */
package com.telvonix.sdk.module;

import com.telvonix.sdk.FacadeManager;
import com.telvonix.sdk.facade.ITPFChannelDist;

/**
 * Channel distribution (facade type 18).
 */
public class TPFChannelDist {
    private static final int TYPE = 18;

    private static volatile TPFChannelDist instance;
    private ITPFChannelDist plugin;

    private TPFChannelDist() {
    }

    public static TPFChannelDist getInstance() {
        if (instance == null) {
            synchronized (TPFChannelDist.class) {
                if (instance == null) {
                    instance = new TPFChannelDist();
                }
            }
        }
        return instance;
    }

    public void init() {
        plugin = (ITPFChannelDist) FacadeManager.getInstance().createFacade(TYPE);
    }

    /**
     * Null without a plugin; TPFSdk.getAdId then reads the APK tail and the config.
     */
    public String getChannelId() {
        return plugin != null ? plugin.getChannelId() : null;
    }
}
