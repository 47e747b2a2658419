/*
 * Defines the OAID plugin; TPFOaid forwards the updater to it unchanged.
 */
package com.telvonix.sdk.facade;

import com.telvonix.sdk.listen.IOaidUpdater;

/**
 * OAID plugin (facade type 19).
 */
public interface ITPFOaid {
    void getOAID(IOaidUpdater updater);
}
