package com.telvonix.sdk.facade;

/**
 * Channel distribution plugin (facade type 18).
 */
public interface ITPFChannelDist {
    /**
     * The package's sub-channel id, or null/empty when it has none.
     */
    String getChannelId();
}
