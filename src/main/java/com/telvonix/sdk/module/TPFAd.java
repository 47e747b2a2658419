/*
 * Fronts the ads plugin. init asks FacadeManager for facade 5 and casts the result, and loadAd,
 * showAd and setAdPersonalized forward only when that gave an object. A later init call replaces
 * the plugin with a newly requested one.
 */
package com.telvonix.sdk.module;

import com.telvonix.sdk.FacadeManager;
import com.telvonix.sdk.facade.ITPFAd;

/**
 * Ads (facade type 5). Without a plugin the calls do nothing.
 */
public class TPFAd {
    private static final int TYPE = 5;

    private static volatile TPFAd instance;
    private ITPFAd plugin;

    private TPFAd() {
    }

    public static TPFAd getInstance() {
        if (instance == null) {
            // The second null check under the lock keeps racing threads from creating two
            // instances; volatile publishes the built object to the unlocked first check.
            synchronized (TPFAd.class) {
                if (instance == null) {
                    instance = new TPFAd();
                }
            }
        }
        return instance;
    }

    public void init() {
        plugin = (ITPFAd) FacadeManager.getInstance().createFacade(TYPE);
    }

    public void loadAd(int adType, String adId) {
        if (plugin != null) {
            plugin.loadAd(adType, adId);
        }
    }

    public void showAd(int adType, String adId) {
        if (plugin != null) {
            plugin.showAd(adType, adId);
        }
    }

    public void setAdPersonalized(int personalized) {
        if (plugin != null) {
            plugin.setAdPersonalized(personalized);
        }
    }
}
