/*
 * Turns SDK result callbacks into analytics and event reports, overriding only the listener
 * methods whose results it tracks. Each callback checks a numeric result code and forwards data to
 * TPFEventAgent or TPFAnalytics. Login also updates TPFLogin state and, for some channels, starts
 * an anti-addiction query through TPFUser, while logout clears the stored login info.
 * onLoginResult removes its helper keys from the passed info object after use, so later readers of
 * that same object no longer see them.
 */
package com.telvonix.sdk.listen;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.module.TPFAnalytics;
import com.telvonix.sdk.module.TPFEventAgent;
import com.telvonix.sdk.module.TPFUser;
import com.telvonix.sdk.net.login.TPFLogin;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkResultListener extends TPFDefaultSdkListener {

    // Reports any pay result other than success (10) as a failure event.
    private void reportPayFailure(int code, TPFSdkInfo info) {
        if (code != 10) {
            TPFSdkInfo eventInfo = new TPFSdkInfo();
            eventInfo.put("eventId", "tpf_3000");
            eventInfo.put("eventType", "tpf_pay_fail");
            eventInfo.put("extra", info.getString("SdkErrCode"));
            eventInfo.put("str1", info.getString("SdkErrMsg"));
            eventInfo.put("str2", info.getString("OrderId", ""));
            TPFEventAgent.eventReport("user_event", eventInfo);
        }
    }

    @Override
    public void onAdResult(int code, String msg, TPFSdkInfo info, JSONObject data) {
        // A null payload reports nothing; every non-null payload is reported as an ad event, and
        // code 10031 is also sent to analytics as a custom event.
        if (data != null) {
            TPFSdkInfo eventInfo = new TPFSdkInfo(data.toString());
            TPFEventAgent.eventReport("ad", eventInfo);
            if (code == 10031) {
                TPFAnalytics.getInstance().customEvent(eventInfo);
            }
        }
    }

    @Override
    public void onCommonResult(int code, String msg, String data, TPFSdkInfo info) {
        if (code == 51) {
            TPFAnalytics.getInstance().pay(info);
        }
    }

    @Override
    public void onLoginResult(int code, String msg, TPFSdkInfo info) {
        boolean needsAntiAddiction = true;
        // An ErrorCode entry in info overrides the callback code: a callback with code 4 but
        // ErrorCode 7 takes the failure branch.
        int resultCode = info.contains("ErrorCode") ? info.getInt("ErrorCode").intValue() : code;
        if (resultCode == 4) {
            TPFLogin.getInstance().setLoginState(1);
            TPFEventAgent.loginTrack(1200, true, "finish_login", 80001, "0", "");
            // Extra, when present, must be a JSONObject or the cast throws; for a new account the
            // register reports run before the login report, all using the same extraInfo.
            JSONObject extra = (JSONObject) info.get("Extra");
            if (extra != null) {
                TPFSdkInfo extraInfo = new TPFSdkInfo(extra);
                if (info.getBoolean("NewAccount")) {
                    TPFEventAgent.eventReport("register", extraInfo);
                    TPFAnalytics.getInstance().register(extraInfo);
                }
                TPFAnalytics.getInstance().login(extraInfo);
            }
            TPFEventAgent.eventReport("login", null);
            // Only channels 22 and 34 query the anti-addiction state after login.
            if (!(TPFSdk.getInstance().getChannelID() == 22 || TPFSdk.getInstance().getChannelID() == 34)) {
                needsAntiAddiction = false;
            }
            if (needsAntiAddiction) {
                TPFSdkInfo antiAddictInfo = new TPFSdkInfo();
                antiAddictInfo.put("userId", TPFLogin.getInstance().getUserId());
                antiAddictInfo.put("tpf_channel_anti_addict", true);
                TPFUser.getInstance().queryAntiAddiction(antiAddictInfo);
            }
        } else {
            // The failure track uses 1200 when a channelAuth key is present and 1050 otherwise,
            // and reads channelAuth before it is removed below.
            TPFEventAgent.loginTrack(info.contains("channelAuth") ? 1200 : 1050, false, "finish_login", 80002, info.getString("SdkErrCode"), info.getString("SdkErrMsg"));
        }
        // These removals run on both the success and failure branches.
        info.remove("SdkExtra");
        info.remove("channelAuth");
        info.remove("NewAccount");
    }

    @Override
    public void onLogoutResult(int code, String msg, TPFSdkInfo info) {
        if (code == 8) {
            TPFEventAgent.eventReport("logout", info);
            TPFLogin.getInstance().clearLoginInfo();
        }
    }

    @Override
    public void onPayResult(int code, String msg, TPFSdkInfo info) {
        // Only failures are reported here; successful payments reach analytics through
        // onPaymentResult and onCommonResult code 51.
        reportPayFailure(code, info);
    }

    @Override
    public void onPaymentResult(int code, String msg, TPFSdkInfo info) {
        if (code == 10) {
            TPFAnalytics.getInstance().pay(info);
        }
    }

    @Override
    public void onRealNameVerifyEx(int code, String msg, TPFSdkInfo info, JSONObject data) {
        if (code == 10062) {
            // data must be non-null, and a missing Status or Age raises the JSONException caught
            // here, so no event is sent.
            try {
                TPFSdkInfo eventInfo = new TPFSdkInfo();
                eventInfo.put("eventId", "tpf_3001");
                eventInfo.put("eventType", "tpf_identify_auth");
                eventInfo.put("extra", data.getString("Status"));
                eventInfo.put("str1", data.getString("Age"));
                TPFEventAgent.eventReport("user_event", eventInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
