package com.telvonix.sdk.stub;

import android.app.Activity;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.facade.ITPFFusionPlatform;
import com.telvonix.sdk.facade.ITPFPay;

/**
 * Stand-in for the channel's billing plugin (facade types 2 and 15). No money moves, so every pay
 * answers unpaid (11, SdkErrCode "-1") unless a test calls setPaid(true); the query and confirm
 * members leave the orders to the SDK's pay server.
 */
public class StubPay implements ITPFPay, ITPFFusionPlatform {
    private static volatile boolean paid;

    public StubPay(Activity activity) {
    }

    /**
     * For tests only: true makes the following pays answer paid (10).
     */
    public static void setPaid(boolean value) {
        paid = value;
    }

    @Override
    public void pay(TPFSdkInfo info) {
        answer(info);
    }

    @Override
    public void pay(int payType, TPFSdkInfo info) {
        answer(info);
    }

    private void answer(TPFSdkInfo order) {
        int code = paid ? 10 : 11;
        TPFSdkInfo info = new TPFSdkInfo();
        info.put("SdkErrCode", paid ? "0" : "-1");
        info.put("SdkErrMsg", paid ? "paid" : "not paid");
        info.put("OrderId", order.getString("OrderId"));
        TPFSdk.getInstance().onPayResult(code, info.getString("SdkErrMsg"), info);
        TPFSdk.getInstance().queryOrderAfterPayment(code, info);
    }

    @Override
    public String getPayInfo() {
        return "";
    }

    @Override
    public String getPayRealNameInfo() {
        return "";
    }

    @Override
    public boolean queryOrder(TPFSdkInfo info) {
        return false;
    }

    @Override
    public boolean confirmOrder(TPFSdkInfo info) {
        return false;
    }

    @Override
    public boolean queryOrderList(TPFSdkInfo info) {
        return false;
    }

    @Override
    public boolean doQueryOrderList(TPFSdkInfo info) {
        return false;
    }

    @Override
    public boolean doConfirmOrder(TPFSdkInfo info) {
        return false;
    }
}
