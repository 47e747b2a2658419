/*
 * Lazily created singleton that holds the type 1 facade from FacadeManager, cast to ITPFUser, and
 * forwards sign-in, real-name and anti-addiction calls to it unchanged. Nothing reaches a plugin
 * before init sets one. TPFUnitySdk comes through this class for login, logout, exit and the
 * real-name calls.
 */
package com.telvonix.sdk.module;

import com.telvonix.sdk.FacadeManager;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.facade.ITPFUser;

/**
 * Sign-in (facade type 1). Without a plugin the calls do nothing and the queries answer false or
 * null.
 */
public class TPFUser {
    private static final int TYPE = 1;

    private static volatile TPFUser instance;
    private ITPFUser plugin;

    private TPFUser() {
    }

    public static TPFUser getInstance() {
        if (instance == null) {
            synchronized (TPFUser.class) {
                if (instance == null) {
                    instance = new TPFUser();
                }
            }
        }
        return instance;
    }

    public void init() {
        // Each init replaces the held plugin, so a null from FacadeManager turns every later call
        // back into a no-op.
        plugin = (ITPFUser) FacadeManager.getInstance().createFacade(TYPE);
    }

    public void login() {
        if (plugin != null) {
            plugin.login();
        }
    }

    public void logout() {
        if (plugin != null) {
            plugin.logout();
        }
    }

    /**
     * True when the channel handles exit itself.
     */
    public boolean exit() {
        // With no plugin this answers false, so callers treat the exit as one the channel does not
        // handle.
        return plugin != null && plugin.exit();
    }

    public void queryRealName(String params) {
        if (plugin != null) {
            plugin.queryRealName(params);
        }
    }

    public void realNameVerify(String params) {
        if (plugin != null) {
            plugin.realNameVerify(params);
        }
    }

    /**
     * info is handed to the plugin as is; no copy is made here.
     */
    public void queryAntiAddiction(TPFSdkInfo info) {
        if (plugin != null) {
            plugin.queryAntiAddiction(info);
        }
    }

    /**
     * Null without a plugin, so TPFSdk.getChannelIDEx falls back to the config.
     */
    public String getFusionChannelId() {
        return plugin != null ? plugin.getFusionChannelId() : null;
    }
}
