/*
 * BasePayRequest calls one of these per request, on OkHttp's callback thread rather than the
 * caller's.
 */
package com.telvonix.sdk.net;

/**
 * Result of a pay server request: the body of a 2xx answer, or the HTTP code (-1 for a network
 * error) and its message.
 */
public interface TPFHttpCallback {

    void onSuccess(String body);

    void onFailure(int code, String message);
}
