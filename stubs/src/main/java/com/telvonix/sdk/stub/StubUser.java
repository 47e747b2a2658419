package com.telvonix.sdk.stub;

import android.app.Activity;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.facade.ITPFChannelDist;
import com.telvonix.sdk.facade.ITPFPrivateProtocol;
import com.telvonix.sdk.facade.ITPFUser;
import com.telvonix.sdk.net.login.TPFLogin;
import com.telvonix.sdk.util.EncryptUtils;
import com.telvonix.sdk.util.SPUtils;
import com.telvonix.sdk.util.TPFDevice;
import com.telvonix.sdk.util.TPFLog;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the channel's sign-in plugin (facade types 1, 18, 20: account, real-name check,
 * privacy protocol, channel distribution). The account is this device's; whether it signed in
 * before and the last verified real name are kept in SPUtils, since each facade type gets its own
 * instance. Codes: login 4, logout 8 (9 when not logged in), exit 33, real name 10062 (10063 when
 * not verified or the ID number is invalid), protocol content shown 0.
 */
public class StubUser implements ITPFUser, ITPFPrivateProtocol, ITPFChannelDist {
    private static final String TAG = "StubUser";
    private static final String KEY_SIGNED_IN = "tpf_stub_signed_in";
    private static final String KEY_REAL_NAME = "tpf_stub_real_name";

    public StubUser(Activity activity) {
    }

    @Override
    public void login() {
        String deviceId = TPFDevice.getUniqueDeviceId(true);
        String userId = EncryptUtils.encryptMD5ToString(deviceId).substring(0, 16);
        boolean newAccount = !SPUtils.getInstance().getBoolean(KEY_SIGNED_IN, false);
        SPUtils.getInstance().putBoolean(KEY_SIGNED_IN, true, true);
        TPFLogin.getInstance().setLoginInfo(userId, deviceId);
        TPFSdkInfo info = new TPFSdkInfo();
        info.put("UserId", userId);
        info.put("NewAccount", newAccount);
        info.put("Extra", new JSONObject(Collections.singletonMap("UserId", userId)));
        TPFSdk.getInstance().onLoginResult(4, "login success", info);
    }

    @Override
    public void logout() {
        TPFSdkInfo info = new TPFSdkInfo();
        if (TPFLogin.getInstance().isLogin()) {
            info.put("UserId", TPFLogin.getInstance().getUserId());
            TPFSdk.getInstance().onLogoutResult(8, "logout success", info);
        } else {
            TPFSdk.getInstance().onLogoutResult(9, "not logged in", info);
        }
    }

    @Override
    public boolean exit() {
        TPFSdk.getInstance().onExitResult(33, "exit", new TPFSdkInfo());
        return true;
    }

    /**
     * Answers the last verified state through onRealNameVerify (not the Ex callback, so that the
     * SDK does not track the identify event again).
     */
    @Override
    public void queryRealName(String params) {
        String last = SPUtils.getInstance().getString(KEY_REAL_NAME, null);
        TPFSdkInfo info = new TPFSdkInfo(last);
        if (last == null) {
            info.put("Status", "0");
        }
        TPFSdk.getInstance().onRealNameVerify(last != null ? 10062 : 10063,
                last != null ? "verified" : "not verified", info);
    }

    @Override
    public void realNameVerify(String params) {
        int age = ageOf(new TPFSdkInfo(params).getString("IdCard", ""));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Status", age < 0 ? "0" : "1");
        if (age < 0) {
            JSONObject failed = new JSONObject(data);
            TPFSdk.getInstance().onRealNameVerifyEx(10063, "invalid id card", new TPFSdkInfo(failed.toString()), failed);
            return;
        }
        data.put("Age", String.valueOf(age));
        JSONObject verified = new JSONObject(data);
        SPUtils.getInstance().putString(KEY_REAL_NAME, verified.toString(), true);
        TPFSdk.getInstance().onRealNameVerifyEx(10062, "verified", new TPFSdkInfo(verified.toString()), verified);
    }

    /**
     * Age in whole years from an 18-character ID number's birth date (yyyyMMdd at 6..14); -1 when
     * the number or the date is not valid.
     */
    private static int ageOf(String idCard) {
        if (!idCard.matches("\\d{17}[0-9Xx]")) {
            return -1;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        Calendar birth = Calendar.getInstance();
        try {
            birth.setTime(format.parse(idCard.substring(6, 14)));
        } catch (ParseException e) {
            return -1;
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH)
                < birth.get(Calendar.MONTH) * 100 + birth.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return age;
    }

    /**
     * Answers as queryRealName does: the anti-addiction rules rest on the verified age.
     */
    @Override
    public void queryAntiAddiction(TPFSdkInfo info) {
        queryRealName(info.toJson());
    }

    @Override
    public String getFusionChannelId() {
        return null;
    }

    @Override
    public String getChannelId() {
        return null;
    }

    @Override
    public void onUserProtocol(boolean agree) {
        TPFLog.d(TAG, "user protocol agree:" + agree);
    }

    @Override
    public void showPrivateProtocolContent(int protocolType) {
        TPFSdkInfo info = new TPFSdkInfo();
        info.put("ProtocolType", protocolType);
        info.put("Agreed", TPFSdk.getInstance().isAgreeProtocol());
        TPFSdk.getInstance().onUserProtocolResult(0, "shown", info);
    }

    @Override
    public void revokePrivateProtocol() {
        TPFLog.d(TAG, "protocol revoked");
    }

    @Override
    public boolean isSupportStartAuth() {
        return true;
    }

    /**
     * The protocol pops up by itself until the user has agreed.
     */
    @Override
    public boolean isAutoPopAuth() {
        return !TPFSdk.getInstance().isAgreeProtocol();
    }
}
