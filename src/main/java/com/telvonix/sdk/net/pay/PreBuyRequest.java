/*
 * Supplies the path, signed JSON body and reply callback that the BasePayRequest hooks ask for,
 * for a pre-order request. postBody gathers caller params, the logged-in user id, SDK ids, stored
 * pay info and device data into one map and signs a fixed subset of it. The callback sends the raw
 * reply, or a failure holding only a retcode, to PaymentService.onPreBuyResult together with the
 * pay method. Because postBody is what sets payMethod, the callback only sees a value once the
 * body has been built.
 */
package com.telvonix.sdk.net.pay;

import android.text.TextUtils;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.module.TPFEventAgent;
import com.telvonix.sdk.module.TPFPay;
import com.telvonix.sdk.net.BasePayRequest;
import com.telvonix.sdk.net.TPFHttpCallback;
import com.telvonix.sdk.net.login.TPFLogin;
import com.telvonix.sdk.util.TPFDevice;
import com.telvonix.sdk.util.TPFUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预下单
 */
final class PreBuyRequest extends BasePayRequest {
    /**
     * Written by postBody and read by the callback; it is null until postBody has run.
     */
    private String payMethod;

    public PreBuyRequest(TPFSdkInfo params) {
        super(params);
    }

    @Override
    protected TPFHttpCallback callback() {
        return new TPFHttpCallback() {
            @Override
            public void onSuccess(String resp) {
                // The whole response string is wrapped as TPFSdkInfo, so PaymentService does all
                // the field parsing.
                PaymentService.getInstance().onPreBuyResult(new TPFSdkInfo(resp), payMethod);
            }

            @Override
            public void onFailure(int code, String msg) {
                // The failure reply carries only the code as retcode; msg is not passed on.
                TPFSdkInfo tmp = new TPFSdkInfo();
                tmp.put("retcode", code);
                PaymentService.getInstance().onPreBuyResult(tmp, payMethod);
            }
        };
    }

    @Override
    protected String getPath() {
        return "/pre_buy_request";
    }

    @Override
    protected String postBody() {
        TPFSdk sdk = TPFSdk.getInstance();

        // PayMethod defaults to "0" and BuyNum to "1", and Price falls back to Amount when absent.
        payMethod = params.getString("PayMethod", "0");
        String productId = params.getString("ProductId");
        String productName = params.getString("ProductName");
        String amount = params.getString("Amount");
        String buyNum = params.getString("BuyNum", "1");
        String price = params.getString("Price", amount);
        String productType = params.getString("ProductType");
        String namespace = params.getString("Namespace");
        String userId = TPFLogin.getInstance().getUserId();
        String cpExtra = params.getString("CpExtra");
        String roleId = params.getString("RoleId");

        // In an official build the pk and pay ids are the pay method itself, and pf_id is "wechat"
        // for "1" and "alipay" for anything else, including the default "0". Example: PayMethod
        // "1" gives pk_id "1", pay_id "1" and pf_id "wechat". Other builds use the configured ids.
        String pkId = sdk.isOfficial() ? payMethod: sdk.getPKID();
        String payId = sdk.isOfficial() ? payMethod : sdk.getPayID();
        String pfId = sdk.isOfficial() ? ("1".equals(payMethod) ? "wechat" : "alipay") : sdk.getPFID();

        JSONObject extra = new JSONObject();
        try {
            String payInfo = TPFPay.getInstance().getPayInfo();
            if (!TextUtils.isEmpty(payInfo)) {
                // If the stored pay info fails to parse, extra stays the empty object and roleId
                // is skipped too, since the put comes after.
                extra = new JSONObject(payInfo);
            }
            extra.put("roleId", roleId);
        } catch (JSONException er) {
            er.printStackTrace();
        }

        // Only account, item_id, pay_id, pf_id, pk_id and total_price are signed, in that fixed
        // order with a trailing "&"; the other body fields are not covered.
        String sign = sign("account=" + userId + "&item_id=" + productId
                + "&pay_id=" + payId + "&pf_id=" + pfId
                + "&pk_id=" + pkId + "&total_price=" + amount + "&");

        // The signed fields come from the same variables as the signature, so body and signature
        // always agree.
        TPFSdkInfo map = new TPFSdkInfo();
        map.put("pk_id", pkId);
        map.put("pay_id", payId);
        map.put("pf_id", pfId);
        map.put("app_id", appId);
        map.put("region_id", namespace);
        map.put("account", userId);
        map.put("third_account", userId);
        map.put("item_id", productId);
        map.put("item_name", productName);
        map.put("item_count", buyNum);
        map.put("item_type", productType);
        map.put("item_price", price);
        map.put("total_price", amount);
        map.put("cp_param", cpExtra);

        // extra is sent as a JSON string, not as a nested object.
        map.put("extra", extra.toString());
        map.put("user_info", TPFPay.getInstance().getPayRealNameInfo());
        map.put("device_id", TPFDevice.getUniqueDeviceId(true));
        map.put("imei", TPFDevice.getImei());
        map.put("ryos", "Android");
        map.put("app_version", TPFUtil.getAppVersion());
        map.put("rydevicetype", TPFDevice.getDeviceBrand());
        map.put("ryosversion", TPFDevice.getSystemVersion());
        map.put("androidid", TPFDevice.getAndroidId());
        map.put("channelId", TPFSdk.getInstance().getChannelIDEx());
        map.put("adId", TPFSdk.getInstance().getAdId());
        map.put("oaid", TPFEventAgent.getOAID());
        map.put("new_pay", true);
        map.put("sign", sign);

        return map.toString();
    }
}
