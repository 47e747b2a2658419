/*
 * Fronts the type 2 channel billing plugin. Each query or confirm call returns true only when a
 * plugin exists and itself returns true, which tells TPFSdk that the channel took the request.
 * Without a plugin the string getters return "" rather than null, so callers can use the result
 * directly.
 */
package com.telvonix.sdk.module;

import com.telvonix.sdk.FacadeManager;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.facade.ITPFPay;

/**
 * Channel billing (facade type 2). The query/confirm members return false without a plugin, so
 * TPFSdk falls back to the SDK's own pay server.
 */
public class TPFPay {
    private static final int TYPE = 2;

    private static volatile TPFPay instance;
    private ITPFPay plugin;

    private TPFPay() {
    }

    public static TPFPay getInstance() {
        if (instance == null) {
            synchronized (TPFPay.class) {
                if (instance == null) {
                    instance = new TPFPay();
                }
            }
        }
        return instance;
    }

    public void init() {
        plugin = (ITPFPay) FacadeManager.getInstance().createFacade(TYPE);
    }

    /**
     * pay returns nothing, so with no plugin the request is dropped with no callback.
     */
    public void pay(TPFSdkInfo info) {
        if (plugin != null) {
            plugin.pay(info);
        }
    }

    public String getPayInfo() {
        return plugin != null ? plugin.getPayInfo() : "";
    }

    public String getPayRealNameInfo() {
        return plugin != null ? plugin.getPayRealNameInfo() : "";
    }

    public boolean queryOrder(TPFSdkInfo info) {
        // && short-circuits, so with no plugin the call is never made and the answer is false;
        // e.g. before init queryOrder returns false and the SDK's server path runs.
        return plugin != null && plugin.queryOrder(info);
    }

    public boolean confirmOrder(TPFSdkInfo info) {
        return plugin != null && plugin.confirmOrder(info);
    }

    public boolean queryOrderList(TPFSdkInfo info) {
        return plugin != null && plugin.queryOrderList(info);
    }

    public boolean doQueryOrderList(TPFSdkInfo info) {
        return plugin != null && plugin.doQueryOrderList(info);
    }

    public boolean doConfirmOrder(TPFSdkInfo info) {
        return plugin != null && plugin.doConfirmOrder(info);
    }
}
