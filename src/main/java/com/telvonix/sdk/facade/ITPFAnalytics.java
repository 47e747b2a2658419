/*
 * Defines the analytics plugin's events; TPFAnalytics forwards each event bag to it unchanged,
 * when a plugin exists.
 */
package com.telvonix.sdk.facade;

import com.telvonix.sdk.constant.TPFSdkInfo;

/**
 * Analytics plugin (facade type 4).
 */
public interface ITPFAnalytics {
    void customEvent(TPFSdkInfo info);

    void pay(TPFSdkInfo info);

    void register(TPFSdkInfo info);

    void login(TPFSdkInfo info);
}
