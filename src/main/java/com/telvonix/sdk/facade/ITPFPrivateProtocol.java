/*
 * Defines a privacy protocol plugin that takes the user's consent and revocation and answers two
 * yes/no questions about authorization.
 */
package com.telvonix.sdk.facade;

/**
 * Privacy protocol plugin (facade type 20).
 */
public interface ITPFPrivateProtocol {
    void onUserProtocol(boolean agree);

    void showPrivateProtocolContent(int protocolType);

    void revokePrivateProtocol();

    boolean isSupportStartAuth();

    boolean isAutoPopAuth();
}
