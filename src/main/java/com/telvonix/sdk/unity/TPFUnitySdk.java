/*
 * Bridges a game activity to the SDK. The activity forwards its lifecycle to the matching TPFSdk
 * calls, starting with onCreate, which initializes TPFSdk and registers the bridge's listener.
 * Requests go to TPFSdk, TPFUser, TPFAd or TPFPrivateProtocol. Results flow back the other way:
 * TPFSdk calls BridgeSdkListener, whose overrides all go through send, which builds one JSON text
 * and hands it to every ITPFListener in callbacks. The callbacks list is the only state shared
 * between the thread that adds listeners and the threads that deliver results.
 */
package com.telvonix.sdk.unity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.listen.ITPFSdkListener;
import com.telvonix.sdk.listen.TPFDefaultSdkListener;
import com.telvonix.sdk.module.TPFAd;
import com.telvonix.sdk.module.TPFPrivateProtocol;
import com.telvonix.sdk.module.TPFUser;
import com.telvonix.sdk.util.SPUtils;
import com.telvonix.sdk.util.TPFLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The bridge the game activity calls. Every SDK result is sent to each added ITPFListener as
 * sendCallback("On" + callback name, {"code":…,"msg":…,"data":…}), with "method" added for the
 * common results.
 */
public class TPFUnitySdk {
    private static final String TAG = "TPFUnitySdk";

    private static volatile TPFUnitySdk instance;

    /**
     * The list is copy-on-write, so send walks a snapshot, and an addCallback on another thread
     * during delivery needs no lock; the new listener gets only later results.
     */
    private final List<ITPFListener> callbacks = new CopyOnWriteArrayList<>();
    /**
     * One listener serves for the life of the bridge; onCreate registers it with TPFSdk.
     */
    private final ITPFSdkListener sdkListener = new BridgeSdkListener();

    public static TPFUnitySdk getInstance() {
        if (instance == null) {
            synchronized (TPFUnitySdk.class) {
                if (instance == null) {
                    instance = new TPFUnitySdk();
                }
            }
        }
        return instance;
    }

    private TPFUnitySdk() {

    }

    public void onCreate(Activity activity) {
        // Registered after init, behind the default listener, so that the SDK has handled each
        // result (login state, stripped keys) before the game hears of it.
        TPFSdk.getInstance().init(activity);
        TPFSdk.getInstance().setSdkListener(sdkListener);
        // This runs after setSdkListener, so results raised from here on already reach the bridge.
        TPFSdk.getInstance().onCreate();
    }

    /**
     * Listeners are matched by equals, so adding one twice keeps one entry and it still gets each
     * message once. A listener added after a result was delivered never receives that result.
     */
    public void addCallback(ITPFListener callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * This method and the lifecycle methods below forward one-to-one to TPFSdk, with no checks of
     * their own.
     */
    public void onStart() {
        TPFSdk.getInstance().onStart();
    }

    public void onResume() {
        TPFSdk.getInstance().onResume();
    }

    public void onPause() {
        TPFSdk.getInstance().onPause();
    }

    public void onStop() {
        TPFSdk.getInstance().onStop();
    }

    public void onDestroy() {
        TPFSdk.getInstance().onDestroy();
    }

    public void onRestart() {
        TPFSdk.getInstance().onRestart();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        TPFSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        TPFSdk.getInstance().onNewIntent(intent);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        TPFSdk.getInstance().onConfigurationChanged(newConfig);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        TPFSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The boolean comes from TPFSdk as is, and so does queryOrder's.
     */
    public boolean prePay(String params) {
        return TPFSdk.getInstance().prePay(params);
    }

    public boolean queryOrder(String params) {
        return TPFSdk.getInstance().queryOrder(params);
    }

    public void queryOrderList(String params) {
        TPFSdk.getInstance().queryOrderList(params);
    }

    /**
     * TPFSdk.confirmOrder takes JSON text, so the id is first wrapped as {"OrderId": id}.
     */
    public void confirmOrder(String orderId) {
        TPFSdkInfo info = new TPFSdkInfo();
        info.put("OrderId", orderId);
        TPFSdk.getInstance().confirmOrder(info.toJson());
    }

    public String getDeviceId() {
        return TPFSdk.getInstance().getDeviceId();
    }

    /**
     * The ids become a JSON array under OrderIds: ["a","b"] is sent as {"OrderIds":["a","b"]}.
     */
    public void resumeNonConsumableOrders(List<String> orderIds) {
        TPFSdkInfo info = new TPFSdkInfo();
        info.put("OrderIds", new JSONArray(orderIds));
        TPFSdk.getInstance().doQueryOrderList(info.toJson());
    }

    /**
     * Sign-in and real-name calls go to TPFUser, so they do nothing until its init has set a
     * plugin.
     */
    public void login() {
        TPFUser.getInstance().login();
    }

    public void logout() {
        TPFUser.getInstance().logout();
    }

    /**
     * True when the channel handles the exit itself.
     */
    public boolean exit() {
        return TPFUser.getInstance().exit();
    }

    public void queryRealName(String params) {
        TPFUser.getInstance().queryRealName(params);
    }

    public void realNameVerify(String params) {
        TPFUser.getInstance().realNameVerify(params);
    }

    /**
     * Ad calls pass straight to TPFAd; adType and adId are not checked here.
     */
    public void loadAd(int adType, String adId) {
        TPFAd.getInstance().loadAd(adType, adId);
    }

    public void showAd(int adType, String adId) {
        TPFAd.getInstance().showAd(adType, adId);
    }

    public void setAdPersonalized(int personalized) {
        TPFAd.getInstance().setAdPersonalized(personalized);
    }

    /**
     * TPFSdk hears only of agreement, and hears it before the plugin does; the plugin hears of
     * both answers.
     */
    public void onUserProtocol(boolean agree) {
        if (agree) {
            TPFSdk.getInstance().onAgreeGameProtocol();
        }
        TPFPrivateProtocol.getInstance().onUserProtocol(agree);
    }

    public void showPrivateProtocolContent(int protocolType) {
        TPFPrivateProtocol.getInstance().showPrivateProtocolContent(protocolType);
    }

    /**
     * The plugin is told first, then the stored agreement flag is set to false.
     */
    public void revokePrivateProtocol() {
        TPFPrivateProtocol.getInstance().revokePrivateProtocol();
        // Committed at once: the game usually quits right after a revocation.
        SPUtils.getInstance().putBoolean("tpf_pre_key_agree_protocol", false, true);
    }

    /**
     * Both queries answer false while TPFPrivateProtocol holds no plugin.
     */
    public boolean isSupportStartAuth() {
        return TPFPrivateProtocol.getInstance().isSupportStartAuth();
    }

    public boolean isAutoPopAuth() {
        return TPFPrivateProtocol.getInstance().isAutoPopAuth();
    }

    /**
     * Builds {"code", "msg", "method" (when given), "data"} and sends it to every callback. data is
     * a TPFSdkInfo (sent as its JSON object), a JSONObject, a String or null.
     */
    private void send(String methodName, int code, String msg, String method, Object data) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            // A null msg becomes "", so "msg" is always a string.
            json.put("msg", msg == null ? "" : msg);
            // org.json leaves out a key put with a null value, so "method" appears only when
            // method is not null, as in the common results and onInternalCallback.
            json.put("method", method);
            if (data instanceof TPFSdkInfo) {
                // Parsed from its JSON text so that data nests as an object; a String stays a JSON
                // string, such as the onInternalCallback payload.
                data = new JSONObject(((TPFSdkInfo) data).toJson());
            }
            // JSONObject.NULL keeps the key: with null data the game gets "data":null rather than
            // no data key.
            json.put("data", data == null ? JSONObject.NULL : data);
        } catch (JSONException e) {
            // The message is still sent with whatever keys were put before the failure; if
            // toJson's text does not parse, it carries code, msg and method but no data.
            TPFLog.e(TAG, "send " + methodName, e);
        }
        String message = json.toString();
        // Listeners are called in the order they were added, on the thread that delivered the
        // result.
        for (ITPFListener callback : callbacks) {
            callback.sendCallback(methodName, message);
        }
    }

    /**
     * Callbacks without a code send 0, without a message "". For the results that carry both an
     * info and extData, data is the extData when not null, else the info.
     */
    private class BridgeSdkListener extends TPFDefaultSdkListener {
        /**
         * None of the overrides call super, so TPFDefaultSdkListener's own versions of these
         * methods are not run for this listener.
         */
        @Override
        public void onPaymentResult(int code, String msg, TPFSdkInfo info) {
            send("OnPaymentResult", code, msg, null, info);
        }

        @Override
        public void onBindAccountResult(int code, String msg, TPFSdkInfo info) {
            send("OnBindAccountResult", code, msg, null, info);
        }

        @Override
        public void onBindPhoneResult(int code, String msg, TPFSdkInfo info) {
            send("OnBindPhoneResult", code, msg, null, info);
        }

        @Override
        public void onLoginResult(int code, String msg, TPFSdkInfo info) {
            send("OnLoginResult", code, msg, null, info);
        }

        @Override
        public void onLogoutResult(int code, String msg, TPFSdkInfo info) {
            send("OnLogoutResult", code, msg, null, info);
        }

        @Override
        public void onShareResult(int code, String msg, TPFSdkInfo info) {
            send("OnShareResult", code, msg, null, info);
        }

        @Override
        public void onPayResult(int code, String msg, TPFSdkInfo info) {
            send("OnPayResult", code, msg, null, info);
        }

        @Override
        public void onUserProtoColResult(int code, String msg, TPFSdkInfo info) {
            send("OnUserProtoColResult", code, msg, null, info);
        }

        @Override
        public void onVerifyCodeResult(int code, String msg, TPFSdkInfo info) {
            send("OnVerifyCodeResult", code, msg, null, info);
        }

        @Override
        public void onVerifyCodeCheckResult(int code, String msg, TPFSdkInfo info) {
            send("OnVerifyCodeCheckResult", code, msg, null, info);
        }

        /**
         * method goes into the "method" key, as it does in onCommonResultEx.
         */
        @Override
        public void onCommonResult(int code, String msg, String method, TPFSdkInfo info) {
            send("OnCommonResult", code, msg, method, info);
        }

        @Override
        public void onDownloadProgress(TPFSdkInfo info) {
            send("OnDownloadProgress", 0, null, null, info);
        }

        @Override
        public void onDownloadResult(int code, TPFSdkInfo info) {
            send("OnDownloadResult", code, null, null, info);
        }

        @Override
        public void onExitResult(int code, String msg, TPFSdkInfo info) {
            send("OnExitResult", code, msg, null, info);
        }

        @Override
        public void onGiftCodeResult(int code, String msg, TPFSdkInfo info) {
            send("OnGiftCodeResult", code, msg, null, info);
        }

        @Override
        public void onPermissionsResult(int code, TPFSdkInfo info) {
            send("OnPermissionsResult", code, null, null, info);
        }

        @Override
        public void onRealNameVerify(int code, String msg, TPFSdkInfo info) {
            send("OnRealNameVerify", code, msg, null, info);
        }

        @Override
        public void onScreenshotShareResult(int code, String msg, TPFSdkInfo info) {
            send("OnScreenshotShareResult", code, msg, null, info);
        }

        /**
         * The format argument is sent in the msg slot.
         */
        @Override
        public void onScanQRCodeResult(int code, String format, TPFSdkInfo info) {
            send("OnScanQRCodeResult", code, format, null, info);
        }

        @Override
        public void onQueryPhoneResult(int code, String msg, TPFSdkInfo info) {
            send("OnQueryPhoneResult", code, msg, null, info);
        }

        @Override
        public void onDownloadProgressEx(TPFSdkInfo info) {
            send("OnDownloadProgressEx", 0, null, null, info);
        }

        @Override
        public void onDownloadResultEx(int code, TPFSdkInfo info) {
            send("OnDownloadResultEx", code, null, null, info);
        }

        @Override
        public void onRegisterResultEx(int code, String msg, TPFSdkInfo info, JSONObject extData) {
            // Example: extData {"a":1} is sent as data and info is dropped; with extData null, the
            // info is sent instead.
            send("OnRegisterResultEx", code, msg, null, extData != null ? extData : info);
        }

        @Override
        public void onRealNameVerifyEx(int code, String msg, TPFSdkInfo info, JSONObject extData) {
            send("OnRealNameVerifyEx", code, msg, null, extData != null ? extData : info);
        }

        @Override
        public void onAdResult(int code, String msg, TPFSdkInfo info, JSONObject extData) {
            send("OnAdResult", code, msg, null, extData != null ? extData : info);
        }

        @Override
        public void onPwdChangeResult(int code, String msg, TPFSdkInfo info) {
            send("OnPwdChangeResult", code, msg, null, info);
        }

        @Override
        public void onCommonResultEx(int code, String msg, String method, JSONObject extData) {
            // extData is sent directly as the JSONObject; a null extData gives "data":null.
            send("OnCommonResultEx", code, msg, method, extData);
        }

        @Override
        public void onInternalCallback(String command, String payload) {
            // The command goes in "method" and the payload text in "data".
            send("OnInternalCallback", 0, null, command, payload);
        }

        @Override
        public void onRegisterResult(int code, String msg, TPFSdkInfo info) {
            send("OnRegisterResult", code, msg, null, info);
        }
    }
}
