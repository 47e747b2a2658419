/*
 * Reports every TPFSdk result to the game; all methods return void, so a listener only observes.
 * Most pass a result code, a message and a TPFSdkInfo bag. The Ex variants add a raw JSONObject of
 * extra data, and the common ones also carry the name of the method the result belongs to.
 * TPFDefaultSdkListener implements it with empty bodies.
 */
package com.telvonix.sdk.listen;

import com.telvonix.sdk.constant.TPFSdkInfo;

import org.json.JSONObject;

/**
 * SDK result callbacks, one per dispatch in TPFSdk.
 */
public interface ITPFSdkListener {
    void onPaymentResult(int code, String msg, TPFSdkInfo info);

    void onBindAccountResult(int code, String msg, TPFSdkInfo info);

    void onBindPhoneResult(int code, String msg, TPFSdkInfo info);

    void onLoginResult(int code, String msg, TPFSdkInfo info);

    void onLogoutResult(int code, String msg, TPFSdkInfo info);

    void onShareResult(int code, String msg, TPFSdkInfo info);

    void onPayResult(int code, String msg, TPFSdkInfo info);

    void onUserProtoColResult(int code, String msg, TPFSdkInfo info);

    void onVerifyCodeResult(int code, String msg, TPFSdkInfo info);

    void onVerifyCodeCheckResult(int code, String msg, TPFSdkInfo info);

    void onCommonResult(int code, String msg, String method, TPFSdkInfo info);

    /**
     * Progress carries only the bag, with no code.
     */
    void onDownloadProgress(TPFSdkInfo info);

    void onDownloadResult(int code, TPFSdkInfo info);

    void onExitResult(int code, String msg, TPFSdkInfo info);

    void onGiftCodeResult(int code, String msg, TPFSdkInfo info);

    void onPermissionsResult(int code, TPFSdkInfo info);

    void onRealNameVerify(int code, String msg, TPFSdkInfo info);

    void onScreenshotShareResult(int code, String msg, TPFSdkInfo info);

    /**
     * Here the second argument is named format rather than msg.
     */
    void onScanQRCodeResult(int code, String format, TPFSdkInfo info);

    void onQueryPhoneResult(int code, String msg, TPFSdkInfo info);

    void onDownloadProgressEx(TPFSdkInfo info);

    void onDownloadResultEx(int code, TPFSdkInfo info);

    void onRegisterResultEx(int code, String msg, TPFSdkInfo info, JSONObject extData);

    void onRealNameVerifyEx(int code, String msg, TPFSdkInfo info, JSONObject extData);

    void onAdResult(int code, String msg, TPFSdkInfo info, JSONObject extData);

    void onPwdChangeResult(int code, String msg, TPFSdkInfo info);

    void onCommonResultEx(int code, String msg, String method, JSONObject extData);

    /**
     * This is the only callback with two plain strings and no code: a command and its payload.
     */
    void onInternalCallback(String command, String payload);

    void onRegisterResult(int code, String msg, TPFSdkInfo info);
}
