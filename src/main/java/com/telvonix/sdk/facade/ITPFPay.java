/*
 * Defines the channel billing plugin, reached only through TPFPay. The getters' results are passed
 * back unchanged, and TPFPay substitutes empty strings and false when no plugin exists.
 */
package com.telvonix.sdk.facade;

import com.telvonix.sdk.constant.TPFSdkInfo;

/**
 * Billing plugin (facade type 2). The query/confirm members return true when the channel handled
 * the request; false lets the SDK's pay server answer.
 */
public interface ITPFPay {
    void pay(TPFSdkInfo info);

    String getPayInfo();

    String getPayRealNameInfo();

    boolean queryOrder(TPFSdkInfo info);

    boolean confirmOrder(TPFSdkInfo info);

    boolean queryOrderList(TPFSdkInfo info);

    boolean doQueryOrderList(TPFSdkInfo info);

    boolean doConfirmOrder(TPFSdkInfo info);
}
