/*
 * Defines the callback TPFOaid passes to the OAID plugin to receive the identifier.
 */
package com.telvonix.sdk.listen;

/**
 * Receives the OAID once it is known.
 */
public interface IOaidUpdater {
    void onOaidUpdate(String oaid);
}
