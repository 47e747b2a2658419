/*
 * Acts as the process-wide singleton hub between the host app, its activities and the SDK's
 * feature modules. From attachBaseContext it loads the config file, the manifest meta-data and the
 * proxy application listeners named there, then relays Application callbacks to those listeners.
 * init(Activity) registers the default result listener, initialises each module in a fixed order
 * and, if the user has already agreed to the protocol, runs the post-agreement start-up. Activity
 * lifecycle calls and module results are fanned out to registered listener lists, and payment
 * requests are routed to the module layer or to the payment service by config flags. Several
 * getters read sdkInfo directly, so attachBaseContext must have run before them.
 */
package com.telvonix.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.listen.ITPFActivityListener;
import com.telvonix.sdk.listen.ITPFAgreeProtocolListener;
import com.telvonix.sdk.listen.ITPFApplicationListener;
import com.telvonix.sdk.listen.ITPFLaunchListener;
import com.telvonix.sdk.listen.ITPFSdkListener;
import com.telvonix.sdk.listen.TPFDefaultApplicationListener;
import com.telvonix.sdk.listen.SdkResultListener;
import com.telvonix.sdk.module.TPFAd;
import com.telvonix.sdk.module.TPFAnalytics;
import com.telvonix.sdk.module.TPFAntiCheat;
import com.telvonix.sdk.module.TPFChannelDist;
import com.telvonix.sdk.module.TPFEventAgent;
import com.telvonix.sdk.module.TPFExchangeCode;
import com.telvonix.sdk.module.TPFFusionPlatform;
import com.telvonix.sdk.module.TPFGameComponents;
import com.telvonix.sdk.module.TPFOaid;
import com.telvonix.sdk.module.TPFPay;
import com.telvonix.sdk.module.TPFPlatform;
import com.telvonix.sdk.module.TPFPluginDownload;
import com.telvonix.sdk.module.TPFPluginGeography;
import com.telvonix.sdk.module.TPFPluginLog;
import com.telvonix.sdk.module.TPFPluginLogin;
import com.telvonix.sdk.module.TPFPluginMgr;
import com.telvonix.sdk.module.TPFPluginScan;
import com.telvonix.sdk.module.TPFPrivateProtocol;
import com.telvonix.sdk.module.TPFPush;
import com.telvonix.sdk.module.TPFQQ;
import com.telvonix.sdk.module.TPFUpdate;
import com.telvonix.sdk.module.TPFUser;
import com.telvonix.sdk.net.login.TPFLogin;
import com.telvonix.sdk.net.pay.PaymentService;
import com.telvonix.sdk.net.pay.TPFSinglePay;
import com.telvonix.sdk.unity.ITPFListener;
import com.telvonix.sdk.util.EnvironmentUtils;
import com.telvonix.sdk.util.SPUtils;
import com.telvonix.sdk.util.TPFDevice;
import com.telvonix.sdk.util.TPFLog;
import com.telvonix.sdk.util.TPFUtil;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class TPFSdk {
    private static final String TAG = "TPFSdk";

    /**
     * Volatile is what makes the double-checked locking in getInstance work: without it another
     * thread could see a non-null reference to a partly constructed object.
     */
    private volatile static TPFSdk instance;

    /**
     * Only one callback target is held; while it is null, onJavaServiceCallback drops every
     * message.
     */
    private ITPFListener javaServiceCallback;//供java层使用的回调
    /**
     * A single listener, replaced by each setLaunchListener call; onLaunchCreate and
     * onLaunchNewIntent do nothing while it is null.
     */
    private ITPFLaunchListener launchListener;

    /**
     * Created lazily by setAgreeProtocolListener and stays null until the first listener arrives;
     * initSdkAfterAgreeProtocol posts nothing while it is null.
     */
    private List<ITPFAgreeProtocolListener> agreeProtocolListeners;//用户确定点击同意后回调
    /**
     * Bound to the main looper at construction, so anything posted through runOnMainThread runs on
     * the UI thread whatever thread the caller is on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write lists let listeners register or unregister while a dispatch loop runs, without
     * a ConcurrentModificationException; each loop walks a snapshot taken when it starts.
     */
    private final List<ITPFSdkListener> sdkListeners = new CopyOnWriteArrayList<>();
    private final List<ITPFActivityListener> activityListeners = new CopyOnWriteArrayList<>();
    /**
     * Plain list filled only during attachBaseContext; the Application callbacks below iterate it
     * afterwards.
     */
    private final List<ITPFApplicationListener> applicationListeners = new ArrayList<>();

    /**
     * Set only by init(Activity), so it stays null until init runs.
     */
    private Activity currentActivity; // 当前的Activity
    private Activity launchActivity; // 启动的Activity
    /**
     * Loaded in attachBaseContext; every config getter below reads it.
     */
    private TPFSdkInfo sdkInfo; // SDK的配置参数
    private Application application; // 宿主
    /**
     * Manifest meta-data read in attachBaseContext; getMetaData and getIntMetaValue read from it.
     */
    private Bundle metaData;
    /**
     * Volatile for the same double-checked lazy initialisation used in getAdId.
     */
    private volatile String adId;

    /**
     * 单例
     */
    public static TPFSdk getInstance() {
        // The unsynchronized first check keeps later calls lock-free; the second check inside the
        // lock stops two racing threads from each creating an instance.
        if (instance == null) {
            synchronized (TPFSdk.class) {
                if (instance == null) {
                    instance = new TPFSdk();
                }
            }
        }
        return instance;
    }

    /**
     * 私有构造函数
     */
    private TPFSdk() {

    }

    /**
     * Call from the main activity after the Application callbacks. Any exception thrown by one
     * module's init skips every later init and is only printed, so those modules stay
     * uninitialised.
     */
    public void init(Activity activity) {
        currentActivity = activity;
        // The default SdkResultListener is registered before any module starts, so it is the first
        // entry in sdkListeners and is called first in every result dispatch.
        try {
            // 注册默认的SDK监听
            registerDefaultSdkListener();

            // 初始化SDK相关模块
            TPFChannelDist.getInstance().init();
            TPFOaid.getInstance().init();
            TPFPrivateProtocol.getInstance().init();
            TPFUser.getInstance().init();
            TPFPay.getInstance().init();
            TPFPush.getInstance().init();
            TPFAnalytics.getInstance().init();
            TPFAd.getInstance().init();
            TPFPluginDownload.getInstance().init();
            TPFPluginScan.getInstance().init();
            TPFPluginMgr.getInstance().init();
            TPFQQ.getInstance().init();
            TPFGameComponents.getInstance().init();
            TPFPluginLogin.getInstance().init();
            TPFPluginGeography.getInstance().init();
            TPFExchangeCode.getInstance().init();
            TPFUpdate.getInstance().init();
            TPFFusionPlatform.getInstance().init();
            TPFPlatform.getInstance().init();
            TPFAntiCheat.getInstance().init();
            TPFEventAgent.init();

            // Runs only after all modules are initialised. On a first launch with no recorded
            // agreement nothing happens here, and onAgreeGameProtocol starts things later.
            initSdkIfProtocolAgreed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for empty names and for names starting with ".", since relative names are not
     * resolved against a package. Otherwise it instantiates the class through its no-arg
     * constructor. Any failure, such as a missing class, no accessible no-arg constructor or a
     * class that does not implement the interface, is printed and yields null, so the caller skips
     * that name.
     */
    private ITPFApplicationListener loadApplicationListener(String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        } else if (className.startsWith(".")) {
            return null;
        }
        try {
            Class<?> clazz = Class.forName(className);
            return (ITPFApplicationListener) clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Meant to be called from the Application's attachBaseContext, before onCreate, because it
     * fills sdkInfo, metaData and applicationListeners, which later calls rely on.
     */
    public void attachBaseContext(Application application, Context base) {
        // multidex
        try {
            // Probes whether the MultiDex class can be loaded; if it cannot, the install step is
            // skipped and the failure is only logged.
            Class.forName("android.support.multidex.MultiDex");
            MultiDex.install(application);
        } catch (Exception e) {
            TPFLog.e(TAG, "multidex library not found");
        }
        this.application = application;

        sdkInfo = TPFUtil.getTpfConfig(base, "tpf_sdk.config");
        EnvironmentUtils.initEnvironmentConfig();
        metaData = TPFUtil.getMetaData(base);

        // Loaded after sdkInfo and the environment config, with the same base context.
        FacadeManager.getInstance().loadConfig(base);

        // The meta-data value is a comma-separated list of class names; "a.B,c.D" yields two
        // listeners in that order. Names are not trimmed, so in "a.B, c.D" the second name starts
        // with a space, fails to load and is skipped.
        if (metaData.containsKey("TPF_PROXY_APPLICATION_NAME")) {
            String proxyAppName = metaData.getString("TPF_PROXY_APPLICATION_NAME");
            if (proxyAppName != null) {
                String[] proxyAppNames = proxyAppName.split(",");
                for (String name : proxyAppNames) {
                    ITPFApplicationListener appListener = loadApplicationListener(name);
                    if (appListener != null) {
                        applicationListeners.add(appListener);
                    }
                }
            }
        }

        // Listeners get attachBaseContext in list order, after the config and meta-data have been
        // loaded.
        for (ITPFApplicationListener listener : applicationListeners) {
            listener.attachBaseContext(application, base);
        }
    }

    /**
     * The log module is initialised and the OAID fetched before any proxy listener's onCreate
     * runs.
     */
    public void onCreate(Application application) {
        this.application = application;
        // 日志模块
        TPFPluginLog.getInstance().init();
        //有需要的时候 提前初始化设备信息
        TPFDevice.initOAID();
        for (ITPFApplicationListener listener : applicationListeners) {
            listener.onCreate(application);
        }
    }

    /**
     * Forwards the launch activity's creation; this is a no-op until setLaunchListener has been
     * called.
     */
    public void onLaunchCreate(Activity launch) {
        if (launchListener != null) {
            launchListener.onCreate(launch);
        }
    }

    public void onLaunchNewIntent(Intent intent) {
        if (launchListener != null) {
            launchListener.onNewIntent(intent);
        }
    }

    public void setLaunchListener(ITPFLaunchListener launchListener) {
        this.launchListener = launchListener;
    }

    public void setJavaServiceCallback(ITPFListener callback) {
        this.javaServiceCallback = callback;
    }

    /**
     * A listener class built against an interface lacking this method throws AbstractMethodError
     * when it is called. Catching it per listener lets the remaining listeners still be notified.
     */
    public void onConfigurationChanged(final Application application, final Configuration configuration) {
        for (ITPFApplicationListener listener : applicationListeners) {
            try {
                TPFLog.d(TAG, "onConfigurationChanged");
                listener.onConfigurationChanged(application, configuration);
            } catch (AbstractMethodError e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only listeners that are TPFDefaultApplicationListener instances receive onLowMemory; other
     * loaded listeners are passed over.
     */
    public void onLowMemory(final Application application) {
        for (ITPFApplicationListener listener : applicationListeners) {
            try {
                if (listener instanceof TPFDefaultApplicationListener) {
                    TPFLog.d(TAG, "onLowMemory");
                    listener.onLowMemory(application);
                }
            } catch (AbstractMethodError e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same filter as onLowMemory; the trim level is passed through unchanged.
     */
    public void onTrimMemory(final Application application, final int level) {
        for (ITPFApplicationListener listener : applicationListeners) {
            if (listener instanceof TPFDefaultApplicationListener) {
                try {
                    TPFLog.d(TAG, "onTrimMemory");
                    listener.onTrimMemory(application, level);
                } catch (AbstractMethodError e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Activity results go to each activity listener in registration order, with no filtering by
     * request code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ITPFActivityListener listener : activityListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (ITPFActivityListener listener : activityListeners) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onNewIntent(Intent intent) {
        for (ITPFActivityListener listener : activityListeners) {
            listener.onNewIntent(intent);
        }
    }

    public void onCreate() {
        for (ITPFActivityListener listener : activityListeners) {
            listener.onCreate();
        }
    }

    public void onRestart() {
        for (ITPFActivityListener listener : activityListeners) {
            listener.onRestart();
        }
    }

    public void onStart() {
        for (ITPFActivityListener listener : activityListeners) {
            listener.onStart();
        }
    }

    public void onResume() {
        for (ITPFActivityListener listener : activityListeners) {
            listener.onResume();
        }
    }

    public void onPause() {
        for (ITPFActivityListener listener : activityListeners) {
            listener.onPause();
        }
    }

    public void onStop() {
        for (ITPFActivityListener listener : activityListeners) {
            listener.onStop();
        }
    }

    public void onDestroy() {
        for (ITPFActivityListener listener : activityListeners) {
            listener.onDestroy();
        }
    }

    public void onBackPressed() {
        for (ITPFActivityListener listener : activityListeners) {
            listener.onBackPressed();
        }
    }

    /**
     * Unlike the Application-level version, this logs the listener's class name and rethrows
     * AbstractMethodError. That stops the loop for later listeners and propagates the error to the
     * calling activity.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        for (ITPFActivityListener listener : activityListeners) {
            try {
                listener.onConfigurationChanged(newConfig);
            } catch (AbstractMethodError e) {
                TPFLog.e(TAG, "error onConfigurationChanged, listener: " + listener.getClass().getName());
                e.printStackTrace();
                throw e;
            }
        }
    }

    public void dispatchTouchEvent(MotionEvent ev) {
        for (ITPFActivityListener listener : activityListeners) {
            listener.dispatchTouchEvent(ev);
        }
    }

    /**
     * Logs the parameters and returns whatever the single-pay implementation returns.
     */
    @Deprecated
    public boolean prePay(String params) {//接口废弃
        TPFLog.d(TAG, "prePay:" + params);
        return TPFSinglePay.getInstance().prePay(params);
    }

    /**
     * Acts only in new payment mode (tpf_payment_pattern == 1). It reads the error code (default
     * null) and message (default a fixed failure text) from tpfSdkInfo and asks the payment
     * service to re-query the order. Returning true means handled; false tells the caller to use
     * its own path.
     */
    public boolean queryOrderAfterPayment(int resultCode, TPFSdkInfo tpfSdkInfo) {
        if (isNewPay()) {//新版本支付
            String errCode = tpfSdkInfo.getString("SdkErrCode", null);
            String errMsg = tpfSdkInfo.getString("SdkErrMsg", "支付失败");
            PaymentService.getInstance().queryOrderAfterPay(resultCode, errMsg, errCode);
            return true;
        }
        return false;
    }

    public void onPaymentResult(int code, String tips, TPFSdkInfo tpfSdkInfo) {
        for (ITPFSdkListener listener : sdkListeners) {
            listener.onPaymentResult(code, tips, tpfSdkInfo);
        }
    }

    /**
     * The pay module gets the first chance; if it reports not handled, single-pay takes the
     * request. Always returns true, whichever path ran.
     */
    @Deprecated
    public boolean queryOrder(String params) {//接口废弃
        TPFLog.d(TAG, "queryOrder:" + params);
        TPFSdkInfo tpfSdkInfo = new TPFSdkInfo(params);
        boolean handled = TPFPay.getInstance().queryOrder(tpfSdkInfo);
        if (!handled) {
            TPFSinglePay.getInstance().queryOrder(tpfSdkInfo);
        }
        return true;
    }

    /**
     * Same two-step routing as queryOrder, with no return value.
     */
    @Deprecated
    public void confirmOrder(String params) {//接口废弃
        TPFLog.d(TAG, "confirmOrder:" + params);
        TPFSdkInfo tpfSdkInfo = new TPFSdkInfo(params);
        boolean handled = TPFPay.getInstance().confirmOrder(tpfSdkInfo);
        if (!handled) {
            TPFSinglePay.getInstance().confirmOrder(tpfSdkInfo);
        }
    }

    /**
     * Same two-step routing, for the order list.
     */
    @Deprecated
    public void queryOrderList(String params) {
        //接口废弃
        TPFSdkInfo tpfSdkInfo = new TPFSdkInfo(params);
        boolean handled = TPFPay.getInstance().queryOrderList(tpfSdkInfo);
        if (!handled) {
            TPFSinglePay.getInstance().queryOrderList(tpfSdkInfo);
        }
    }

    public void onBindAccountResult(int code, String tips, TPFSdkInfo tpfSdkInfo) {
        for (ITPFSdkListener listener : sdkListeners) {
            listener.onBindAccountResult(code, tips, tpfSdkInfo);
        }
    }

    public void onBindPhoneResult(int code, String tips, TPFSdkInfo tpfSdkInfo) {
        for (ITPFSdkListener listener : sdkListeners) {
            listener.onBindPhoneResult(code, tips, tpfSdkInfo);
        }
    }

    /**
     * Same module-first pattern, but the fallback is PaymentService rather than single-pay.
     */
    public void doQueryOrderList(String params) {
        TPFSdkInfo tpfSdkInfo = new TPFSdkInfo(params);
        boolean handled = TPFPay.getInstance().doQueryOrderList(tpfSdkInfo);
        if (!handled) {
            PaymentService.getInstance().doQueryOrderList(tpfSdkInfo);
        }
    }

    /**
     * Module-first, with PaymentService as the fallback, as in doQueryOrderList.
     */
    public void doConfirmOrder(String params) {
        TPFLog.d(TAG, "doConfirmOrder:" + params);
        TPFSdkInfo tpfSdkInfo = new TPFSdkInfo(params);
        boolean handled = TPFPay.getInstance().doConfirmOrder(tpfSdkInfo);
        if (!handled) {
            PaymentService.getInstance().doConfirmOrder(tpfSdkInfo);
        }
    }

    /**
     * Flow: track, then check login, then route. The "10001" event is tracked before the login
     * check, so rejected attempts are recorded too. When not logged in, listeners get code 11 with
     * null info and nothing else runs. With tpf_is_official set to "1" the pay module handles the
     * request; otherwise PaymentService creates the order.
     */
    public void doPay(String params) {
        TPFLog.d(TAG, "doPay:" + params);
        TPFSdkInfo tpfSdkInfo = new TPFSdkInfo(params);
        TPFEventAgent.payTrack("10001", tpfSdkInfo, null, null, null, true);

        if (!TPFLogin.getInstance().isLogin()) {
            TPFLog.d(TAG, "doPay return, not login");
            getInstance().onPaymentResult(11, "not login", null);
            return;
        }
        if (isOfficial()) {
            TPFPay.getInstance().pay(tpfSdkInfo);
        } else {
            PaymentService.getInstance().createOrder(tpfSdkInfo);
        }
    }

    /**
     * True only when the config integer equals 1. It reads sdkInfo directly, so the config must
     * already be loaded.
     */
    public boolean isNewPay() {
        return 1 == sdkInfo.getInt("tpf_payment_pattern");
    }

    public void onLoginResult(int code, String tips, TPFSdkInfo tpfSdkInfo) {
        for (ITPFSdkListener listener : sdkListeners) {
            listener.onLoginResult(code, tips, tpfSdkInfo);
        }
    }

    public void onLogoutResult(int code, String tips, TPFSdkInfo tpfSdkInfo) {
        for (ITPFSdkListener listener : sdkListeners) {
            listener.onLogoutResult(code, tips, tpfSdkInfo);
        }
    }

    public void onShareResult(int code, String tips, TPFSdkInfo tpfSdkInfo) {
        for (ITPFSdkListener listener : sdkListeners) {
            listener.onShareResult(code, tips, tpfSdkInfo);
        }
    }

    public void onPayResult(int code, String tips, TPFSdkInfo tpfSdkInfo) {
        for (ITPFSdkListener listener : sdkListeners) {
            listener.onPayResult(code, tips, tpfSdkInfo);
        }
    }

    /**
     * Forwards to the listener method spelled onUserProtoColResult.
     */
    public void onUserProtocolResult(int code, String tips, TPFSdkInfo tpfSdkInfo) {
        for (ITPFSdkListener listener : sdkListeners) {
            listener.onUserProtoColResult(code, tips, tpfSdkInfo);
        }
    }

    public void onVerifyCode(int code, String tips, TPFSdkInfo tpfSdkInfo) {
        for (ITPFSdkListener listener : sdkListeners) {
            listener.onVerifyCodeResult(code, tips, tpfSdkInfo);
        }
    }

    public void onVerifyCodeCheckResult(int code, String tips, TPFSdkInfo tpfSdkInfo) {
        for (ITPFSdkListener listener : sdkListeners) {
            listener.onVerifyCodeCheckResult(code, tips, tpfSdkInfo);
        }
    }

    public void onCommonResult(int code, String tips, String method, TPFSdkInfo tpfSdkInfo) {
        for (ITPFSdkListener listener : sdkListeners) {
            listener.onCommonResult(code, tips, method, tpfSdkInfo);
        }
    }

    public void onDownloadProgress(TPFSdkInfo tpfSdkInfo) {
        for (ITPFSdkListener listener : sdkListeners) {
            listener.onDownloadProgress(tpfSdkInfo);
        }
    }

    public void onDownloadResult(int code, TPFSdkInfo tpfSdkInfo) {
        for (ITPFSdkListener listener : sdkListeners) {
            listener.onDownloadResult(code, tpfSdkInfo);
        }
    }

    public void onExitResult(int code, String msg, TPFSdkInfo tpfSdkInfo) {
        for (ITPFSdkListener listener : sdkListeners) {
            listener.onExitResult(code, msg, tpfSdkInfo);
        }
    }

    public void onGiftCodeResult(int code, String tips, TPFSdkInfo tpfSdkInfo) {
        for (ITPFSdkListener listener : sdkListeners) {
            listener.onGiftCodeResult(code, tips, tpfSdkInfo);
        }
    }

    public void onPermissionsResult(int code, TPFSdkInfo tpfSdkInfo) {
        for (ITPFSdkListener listener : sdkListeners) {
            listener.onPermissionsResult(code, tpfSdkInfo);
        }
    }

    public void onRealNameVerify(int code, String msg, TPFSdkInfo tpfSdkInfo) {
        for (ITPFSdkListener listener : sdkListeners) {
            listener.onRealNameVerify(code, msg, tpfSdkInfo);
        }
    }

    public void onScreenshotShareResult(int code, String tips, TPFSdkInfo tpfSdkInfo) {
        for (ITPFSdkListener listener : sdkListeners) {
            listener.onScreenshotShareResult(code, tips, tpfSdkInfo);
        }
    }

    public void onScanQRCodeResult(int code, String format, TPFSdkInfo tpfSdkInfo) {
        for (ITPFSdkListener listener : sdkListeners) {
            listener.onScanQRCodeResult(code, format, tpfSdkInfo);
        }
    }

    public void onQueryPhoneResult(int code, String tips, TPFSdkInfo tpfSdkInfo) {
        for (ITPFSdkListener listener : sdkListeners) {
            listener.onQueryPhoneResult(code, tips, tpfSdkInfo);
        }
    }

    /**
     * 支持设置代理监听
     */
    public void setAgreeProtocolListener(ITPFAgreeProtocolListener proxyAgreeProtocolListener) {
        // Null is ignored, but duplicates are not checked: the same listener added twice gets
        // onAgree twice.
        if (proxyAgreeProtocolListener != null) {
            if (agreeProtocolListeners == null) {
                agreeProtocolListeners = new ArrayList<>();
            }
            agreeProtocolListeners.add(proxyAgreeProtocolListener);
        }
    }

    /**
     * 首次同意协议时初始化并记录同意状态
     */
    public void onAgreeGameProtocol() {
        // Runs the start-up only when no agreement has been stored yet. Once the flag is true,
        // later calls do nothing, since init(Activity) already performs the start-up on those
        // launches.
        if (!SPUtils.getInstance().getBoolean("tpf_pre_key_agree_protocol", false)) {
            initSdkAfterAgreeProtocol();
            SPUtils.getInstance().putBoolean("tpf_pre_key_agree_protocol", true, false);
        }
    }

    /**
     * The stored flag defaults to false when it has never been written.
     */
    public boolean isAgreeProtocol() {
        return SPUtils.getInstance().getBoolean("tpf_pre_key_agree_protocol", false);
    }

    private void initSdkIfProtocolAgreed() {
        if (isAgreeProtocol()) {
            initSdkAfterAgreeProtocol();
        }
    }

    /**
     * Public, so it can also be called directly; each call starts the event agent again. Listeners
     * are notified through a post to the main handler, so onAgree runs after the current
     * main-thread message, even when the caller is already on the main thread.
     */
    public void initSdkAfterAgreeProtocol() {
        TPFEventAgent.startAction();
        if (null != agreeProtocolListeners) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The list is read when the posted task runs, so listeners added between the
                    // post and its execution are included.
                    for (ITPFAgreeProtocolListener listener : agreeProtocolListeners) {
                        listener.onAgree();
                    }
                }
            });
        }
    }


    /**
     * 从APK文件末尾读取数字形式的子渠道码，无效时返回null
     */
    private String readAdIdFromApk() {
        // Uses getApplication, so attachBaseContext must already have stored the application.
        String adId = null;
        String apk = getApplication().getApplicationInfo().sourceDir;
        try {
            int len = 9;
            byte b[] = new byte[len];
            RandomAccessFile raf = new RandomAccessFile(apk, "r");
            // Reads 9 bytes starting 100 bytes before the end of the APK: for a 10,000-byte file
            // that is bytes 9,900 to 9,908. For a file shorter than 100 bytes the seek offset is
            // negative, which throws and yields null.
            raf.seek(raf.length() - 100);
            raf.readFully(b);
            raf.close();
            // Decoded with the platform default charset.
            String temp = new String(b);
            TPFLog.d(TAG, "readApk=" + temp);
            // The parsed value is thrown away; the call only checks that the 9 characters form a
            // long, and anything else throws into the catch, which yields null.
            Long.parseLong(temp);
            adId = temp;
        } catch (Exception e) {
            TPFLog.w(TAG, "readApk---invalid adId");
            adId = null;
        }
        return adId;
    }


    public void onDownloadProgressEx(TPFSdkInfo tpfSdkInfo) {
        for (ITPFSdkListener listener : sdkListeners) {
            listener.onDownloadProgressEx(tpfSdkInfo);
        }
    }

    public void onDownloadResultEx(int code, TPFSdkInfo tpfSdkInfo) {
        for (ITPFSdkListener listener : sdkListeners) {
            listener.onDownloadResultEx(code, tpfSdkInfo);
        }
    }

    public void onRegisterResultEx(int code, String msg, TPFSdkInfo tpfSdkInfo, JSONObject extData) {
        for (ITPFSdkListener listener : sdkListeners) {
            listener.onRegisterResultEx(code, msg, tpfSdkInfo, extData);
        }
    }

    public void onRealNameVerifyEx(int code, String msg, TPFSdkInfo tpfSdkInfo, JSONObject extData) {
        for (ITPFSdkListener listener : sdkListeners) {
            listener.onRealNameVerifyEx(code, msg, tpfSdkInfo, extData);
        }
    }

    public void onAdResult(int code, String tips, TPFSdkInfo tpfSdkInfo, JSONObject extData) {
        for (ITPFSdkListener listener : sdkListeners) {
            listener.onAdResult(code, tips, tpfSdkInfo, extData);
        }
    }

    public void onPwdChangeResult(int code, String msg, TPFSdkInfo tpfSdkInfo) {
        for (ITPFSdkListener listener : sdkListeners) {
            listener.onPwdChangeResult(code, msg, tpfSdkInfo);
        }
    }

    public void onCommonResultEx(int code, String msg, String method, JSONObject extData) {
        for (ITPFSdkListener listener : sdkListeners) {
            listener.onCommonResultEx(code, msg, method, extData);
        }
    }

    public void onInternalCallback(String command, String payload) {
        for (ITPFSdkListener listener : sdkListeners) {
            listener.onInternalCallback(command, payload);
        }
    }

    /**
     * Reads sdkInfo directly, without the guard used by getTpfSdkConfigParam.
     */
    public boolean logDebug() {
        return sdkInfo.getBoolean("tpf_log_debug");
    }

    public void onRegisterResult(int code, String tips, TPFSdkInfo tpfSdkInfo) {
        for (ITPFSdkListener listener : sdkListeners) {
            listener.onRegisterResult(code, tips, tpfSdkInfo);
        }
    }

    /**
     * 获取pay_id
     */
    public String getPayID() {
        return getTpfSdkConfigParam("tpf_pay_id");
    }

    /**
     * Falls back to 0 when the key is absent.
     */
    public int getRegionIndex(){
        return sdkInfo.getInt("tpf_region_index", 0);
    }

    /**
     * 获取pf_id
     */
    public String getPFID() {
        return getTpfSdkConfigParam("tpf_pf_id");
    }

    /**
     * 获取pk_id
     */
    public String getPKID() {
        return getTpfSdkConfigParam("tpf_pk_id");
    }

    /**
     * 获取app_id
     */
    public int getAppID(){
        // Returns 0 when the config is not loaded or has no app id; getAppIDEx returns the same
        // value as a string, "" when absent.
        if (sdkInfo != null && sdkInfo.contains("tpf_app_id")) {
            return sdkInfo.getInt("tpf_app_id");
        }
        return 0;
    }

    public String getAppIDEx() {
        return getTpfSdkConfigParam("tpf_app_id");
    }

    /**
     * 获取渠道码
     */
    public int getChannelID() {
        // Parses getChannelIDEx; the "0" fallback gives 0, and a non-numeric channel id throws
        // NumberFormatException.
        String channelId = getChannelIDEx();
        return Integer.parseInt(channelId);
    }

    public String getChannelIDEx() {
        //融合SDK优先 没有接入融合SDK走配置文件
        String channelId = TPFUser.getInstance().getFusionChannelId();
        // The fusion channel id takes priority, then the config file, then "0".
        if (channelId != null) {
            return channelId;
        }
        if (sdkInfo != null && sdkInfo.contains("tpf_channel_id")) {
            return sdkInfo.getString("tpf_channel_id");
        }
        return "0";
    }

    /**
     * 获取子渠道码
     */
    public String getSubChannelID() {
        return getAdId();
    }

    /**
     * 获取子渠道码
     */
    public String getAdId() {
        // Resolution order: channel-distribution id, then the digits at the APK tail, then the
        // configured sub-channel id. For example, an empty distribution id and an APK tail of
        // "123456789" give "123456789". The first result is cached; even an empty one is non-null,
        // so it is never recomputed.
        if (adId == null) {
            synchronized (this) {
                if (adId == null) {
                    String pkgLogo = TPFChannelDist.getInstance().getChannelId();
                    if (TextUtils.isEmpty(pkgLogo)) {
                        pkgLogo = readAdIdFromApk();
                    }
                    adId = TextUtils.isEmpty(pkgLogo) ? getTpfSdkConfigParam("tpf_sub_channel_id") : pkgLogo;
                }
            }
        }
        return adId;
    }

    /**
     * 获取渠道平台appKey
     */
    public String getAppKey() {
        return getTpfSdkConfigParam("tpf_app_key");
    }

    /**
     * 获取渠道平台appSecret
     */
    public String getAppSecret() {
        return getTpfSdkConfigParam("tpf_app_secret");
    }

    /**
     * 获取包名后缀
     */
    public String getPackageSuffix() {
        return getTpfSdkConfigParam("tpf_package_suffix");
    }

    /**
     * 获取数据host
     */
    public String getDataHost() {
        // Like the other host getters, this calls sdkInfo.getString without the contains check
        // done in getTpfSdkConfigParam.
        return sdkInfo.getString("tpf_data_host");
    }

    /**
     * 获取支付host
     */
    public String getPayHost() {
        return sdkInfo.getString("tpf_pay_host");
    }

    /**
     * 获取代理host
     */
    public String getProxyHost() {
        return sdkInfo.getString("tpf_proxy_host");
    }

    /**
     * 获取环境配置
     */
    public String getEnvConfig() {
        return EnvironmentUtils.getEnvConfig();
    }

    /**
     * 获取设备品牌
     */
    public String getDeviceBrand() {
        return TPFDevice.getDeviceBrand();
    }

    /**
     * 由配置中的时间戳生成16位密钥
     */
    public String getSecretKey() {
        // Parses tpf_time_stamp and zero-pads it to 16 digits: "12345" becomes "0000000000012345".
        // A non-numeric value throws NumberFormatException, and values longer than 16 digits are
        // not cut.
        long timeStamp = Long.parseLong(sdkInfo.getString("tpf_time_stamp", "0"));
        return String.format(Locale.ROOT, "%016d", timeStamp);
    }

    /**
     * 获取meta-data
     */
    public Bundle getMetaData() {
        return metaData;
    }

    /**
     * 获取int类型的meta-data值
     */
    public int getIntMetaValue(String key) {
        // Bundle.getInt returns 0 when the key is absent or does not hold an int.
        return metaData.getInt(key);
    }

    public void switchEnv(String env) {
        EnvironmentUtils.switchEnv(env);
    }

    /**
     * 获取TPF渠道配置
     */
    public TPFSdkInfo getTpfConfig() {
        return sdkInfo;
    }

    /**
     * 获取设备Id
     */
    public String getDeviceId() {
        return TPFDevice.getUniqueDeviceId(true);
    }

    /**
     * 获取渠道配置信息
     */
    public String getTpfSdkConfigParam(String key) {
        // Returns "" when the config is not loaded or has no such key, so callers can compare
        // without a null check.
        if (sdkInfo != null && sdkInfo.contains(key)) {
            return sdkInfo.getString(key);
        }
        return "";
    }

    private void registerDefaultSdkListener() {
        setSdkListener(new SdkResultListener());
    }

    // ***********************************************************************************************
    // set
    // ***********************************************************************************************

    public boolean isOfficial() {
        // Only the exact string "1" counts as official; an absent key gives "" and so false.
        return "1".equals(getTpfSdkConfigParam("tpf_is_official"));
    }

    /**
     * 设置SDK回调监听
     */
    public void setSdkListener(ITPFSdkListener sdkListener) {
        // Null and already-registered listeners (by equals) are ignored, so repeated init calls
        // keep a single default listener only if SdkResultListener instances compare equal.
        if (!sdkListeners.contains(sdkListener) && sdkListener != null) {
            sdkListeners.add(sdkListener);
        }
    }

    /**
     * 设置Activity监听
     */
    public void setActivityListener(ITPFActivityListener activityListener) {
        // Same guard as setSdkListener: null and duplicates are ignored.
        if (!activityListeners.contains(activityListener) && activityListener != null) {
            activityListeners.add(activityListener);
        }
    }

    public void setLaunchActivity(Activity launch) {
        this.launchActivity = launch;
    }

    // ***********************************************************************************************
    // get
    // ***********************************************************************************************
    /**
     * 获取当前的Context
     */
    public Activity getContext() {
        // Returns the activity passed to init, or null before init.
        return currentActivity;
    }

    public Activity getLaunch() {
        return launchActivity;
    }

    /**
     * 获取Application
     */
    public Application getApplication() {
        return application;
    }

    public String getSDKVersion() {
        return "1.0.5";
    }

    /**
     * Always posts rather than running inline, so even a main-thread caller sees the task run
     * later.
     */
    public void runOnMainThread(Runnable task) {
        if (mainHandler != null) {
            mainHandler.post(task);
        } else if (currentActivity != null) {
            currentActivity.runOnUiThread(task);
        }
    }

    /**
     * 获取SDKVersionCode
     */
    public int getSDKVersionCode() {
        return 10005;
    }

    /**
     * Removes by equals and logs whether the listener was found.
     */
    public void unRegisterSDKListener(ITPFSdkListener sdkListener) {
        boolean remove = sdkListeners.remove(sdkListener);
        TPFLog.d(TAG, "unRegisterSDKListener:" + remove);
    }

    public void onJavaServiceCallback(String cmd, String data){
        // Without a registered callback the command and data are silently dropped.
        if(javaServiceCallback != null){
            javaServiceCallback.sendCallback(cmd, data);
        }
    }
}
