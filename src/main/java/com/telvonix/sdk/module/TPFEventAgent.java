/*
 * Converts SDK reports into EventTracker calls. init must run first to point the tracker at its
 * endpoint. eventReport routes by type string, and loginTrack and payTrack build flat bags of
 * result fields.
 */
package com.telvonix.sdk.module;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.event.EventTracker;
import com.telvonix.sdk.event.ReportConfig;

/**
 * Entry to the event package: starts EventTracker and turns the SDK's reports into its events.
 */
public final class TPFEventAgent {

    public static void init() {
        // The endpoint is the data host with "/event" appended by plain concatenation, e.g. host
        // "h" gives "h/event", so a host ending in a slash yields a doubled slash; getDataHost
        // must already be loaded.
        EventTracker.init(new ReportConfig(TPFSdk.getInstance().getDataHost() + "/event"));
    }

    public static void startAction() {
        EventTracker.trackAppStart();
    }

    /**
     * info may be null for "login" and "logout"; every other type needs it.
     */
    public static void eventReport(String type, TPFSdkInfo info) {
        // Switching on a String calls hashCode, so a null type throws NullPointerException before
        // any case is chosen.
        switch (type) {
            case "user_event":
                EventTracker.trackUserEvent(info);
                break;
            case "ad":
                EventTracker.track(info);
                break;
            case "login":
                EventTracker.trackLoginState(true);
                break;
            case "logout":
                EventTracker.trackLoginState(false);
                break;
            case "register":
                EventTracker.trackRegister();
                break;
            default:
                // Any other type, e.g. "share", is sent as trackJson("share", info's JSON text).
                EventTracker.trackJson(type, info.toJson());
                break;
        }
    }

    public static void loginTrack(int stage, boolean success, String step, int code, String errCode, String errMsg) {
        TPFSdkInfo info = new TPFSdkInfo();
        info.put("stage", stage);
        info.put("success", success);
        info.put("step", step);
        info.put("code", code);
        // A null errCode or errMsg leaves that key out, because TPFSdkInfo.put with null removes
        // the key.
        info.put("errCode", errCode);
        info.put("errMsg", errMsg);
        EventTracker.trackLoginInfo(info);
    }

    /**
     * Reported as "pay_track": a copy of info's fields plus the step and result, so the caller's
     * info (which goes on to the pay request) is left unchanged.
     */
    public static void payTrack(String step, TPFSdkInfo info, String orderId, String errCode, String errMsg, boolean success) {
        TPFSdkInfo data = new TPFSdkInfo(info.toJson());
        data.put("step", step);
        // A null orderId, errCode or errMsg removes that key from the copy, including any field of
        // the same name copied from info.
        data.put("orderId", orderId);
        data.put("errCode", errCode);
        data.put("errMsg", errMsg);
        data.put("success", success);
        EventTracker.trackJson("pay_track", data.toJson());
    }

    public static String getOAID() {
        return EventTracker.getOaid();
    }
}
