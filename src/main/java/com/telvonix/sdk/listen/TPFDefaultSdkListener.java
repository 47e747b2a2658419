/*
 * Gives every ITPFSdkListener callback an empty body, so a game can subclass it and override just,
 * say, onLoginResult and onPayResult; any result without an override is dropped silently. Because
 * each method is public and empty, super calls do nothing. A method added to the interface needs a
 * matching empty body here or subclasses stop compiling.
 */
package com.telvonix.sdk.listen;

import com.telvonix.sdk.constant.TPFSdkInfo;

import org.json.JSONObject;

/**
 * Empty ITPFSdkListener; subclasses override only the callbacks they need.
 */
public class TPFDefaultSdkListener implements ITPFSdkListener {
    /**
     * onPaymentResult and onPayResult are separate callbacks; overriding one does not receive the
     * other's results.
     */
    @Override
    public void onPaymentResult(int code, String msg, TPFSdkInfo info) {
    }

    @Override
    public void onBindAccountResult(int code, String msg, TPFSdkInfo info) {
    }

    @Override
    public void onBindPhoneResult(int code, String msg, TPFSdkInfo info) {
    }

    @Override
    public void onLoginResult(int code, String msg, TPFSdkInfo info) {
    }

    @Override
    public void onLogoutResult(int code, String msg, TPFSdkInfo info) {
    }

    @Override
    public void onShareResult(int code, String msg, TPFSdkInfo info) {
    }

    @Override
    public void onPayResult(int code, String msg, TPFSdkInfo info) {
    }

    @Override
    public void onUserProtoColResult(int code, String msg, TPFSdkInfo info) {
    }

    @Override
    public void onVerifyCodeResult(int code, String msg, TPFSdkInfo info) {
    }

    @Override
    public void onVerifyCodeCheckResult(int code, String msg, TPFSdkInfo info) {
    }

    /**
     * onCommonResult passes a TPFSdkInfo, while onCommonResultEx below passes a raw JSONObject
     * instead, so each needs its own override.
     */
    @Override
    public void onCommonResult(int code, String msg, String method, TPFSdkInfo info) {
    }

    /**
     * Download progress and result each come in two forms, plain and Ex, and each form has its own
     * empty default.
     */
    @Override
    public void onDownloadProgress(TPFSdkInfo info) {
    }

    @Override
    public void onDownloadResult(int code, TPFSdkInfo info) {
    }

    @Override
    public void onExitResult(int code, String msg, TPFSdkInfo info) {
    }

    @Override
    public void onGiftCodeResult(int code, String msg, TPFSdkInfo info) {
    }

    @Override
    public void onPermissionsResult(int code, TPFSdkInfo info) {
    }

    @Override
    public void onRealNameVerify(int code, String msg, TPFSdkInfo info) {
    }

    @Override
    public void onScreenshotShareResult(int code, String msg, TPFSdkInfo info) {
    }

    @Override
    public void onScanQRCodeResult(int code, String format, TPFSdkInfo info) {
    }

    @Override
    public void onQueryPhoneResult(int code, String msg, TPFSdkInfo info) {
    }

    @Override
    public void onDownloadProgressEx(TPFSdkInfo info) {
    }

    @Override
    public void onDownloadResultEx(int code, TPFSdkInfo info) {
    }

    @Override
    public void onRegisterResultEx(int code, String msg, TPFSdkInfo info, JSONObject extData) {
    }

    @Override
    public void onRealNameVerifyEx(int code, String msg, TPFSdkInfo info, JSONObject extData) {
    }

    /**
     * Ad results reported through TPFSdk.onAdResult arrive here; without an override they are
     * dropped.
     */
    @Override
    public void onAdResult(int code, String msg, TPFSdkInfo info, JSONObject extData) {
    }

    @Override
    public void onPwdChangeResult(int code, String msg, TPFSdkInfo info) {
    }

    @Override
    public void onCommonResultEx(int code, String msg, String method, JSONObject extData) {
    }

    /**
     * Takes two raw strings and no code; an override must parse the payload itself if it needs its
     * fields.
     */
    @Override
    public void onInternalCallback(String command, String payload) {
    }

    @Override
    public void onRegisterResult(int code, String msg, TPFSdkInfo info) {
    }
}
