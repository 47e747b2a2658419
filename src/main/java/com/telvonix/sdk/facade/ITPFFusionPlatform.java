/*
 * Defines the target TPFFusionPlatform forwards pay requests to, with the caller's info bag
 * unchanged.
 */
package com.telvonix.sdk.facade;

import com.telvonix.sdk.constant.TPFSdkInfo;

/**
 * Fusion platform plugin (facade type 15): pays with the given pay type (2 or 4).
 */
public interface ITPFFusionPlatform {
    void pay(int payType, TPFSdkInfo info);
}
