/*
 * Defines the calls an ads plugin takes; TPFAd calls it only once the plugin has been created.
 */
package com.telvonix.sdk.facade;

/**
 * Ads plugin (facade type 5). Results go back through TPFSdk.onAdResult.
 */
public interface ITPFAd {
    void loadAd(int adType, String adId);

    void showAd(int adType, String adId);

    void setAdPersonalized(int personalized);
}
