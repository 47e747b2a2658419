/*
 * Defines a single callback with no arguments, so it carries no details about the agreement.
 */
package com.telvonix.sdk.listen;

/**
 * Told once the user has agreed to the game protocol.
 */
public interface ITPFAgreeProtocolListener {
    void onAgree();
}
