/*
 * TPFUnitySdk.send calls this once per result for each added listener.
 */
package com.telvonix.sdk.unity;

/**
 * Receives SDK results as a method name and a JSON message.
 */
public interface ITPFListener {
    void sendCallback(String methodName, String message);
}
