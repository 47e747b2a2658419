/*
 * Defines the sign-in plugin. Only exit and getFusionChannelId answer at once; the void calls pass
 * their params or info bag on unchanged, and their outcome is reported later.
 */
package com.telvonix.sdk.facade;

import com.telvonix.sdk.constant.TPFSdkInfo;

/**
 * Sign-in plugin (facade type 1). Results go back through TPFSdk's callbacks.
 */
public interface ITPFUser {
    void login();

    void logout();

    /**
     * True when the channel handles exit itself.
     */
    boolean exit();

    void queryRealName(String params);

    void realNameVerify(String params);

    void queryAntiAddiction(TPFSdkInfo info);

    /**
     * The fusion channel id, or null to use the configured one.
     */
    String getFusionChannelId();
}
