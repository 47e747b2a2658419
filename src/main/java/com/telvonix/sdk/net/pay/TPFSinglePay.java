package com.telvonix.sdk.net.pay;

import android.text.TextUtils;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.constant.TPFUrl;
import com.telvonix.sdk.d.a.a0;
import com.telvonix.sdk.d.a.b0;
import com.telvonix.sdk.d.a.s;
import com.telvonix.sdk.d.a.v;
import com.telvonix.sdk.d.a.y;
import com.telvonix.sdk.module.TPFPay;
import com.telvonix.sdk.net.login.TPFLogin;
import com.telvonix.sdk.util.EncryptUtils;
import com.telvonix.sdk.util.OkHttpUtil;
import com.telvonix.sdk.util.TPFDevice;
import com.telvonix.sdk.util.TPFLog;
import com.telvonix.sdk.util.TPFUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class TPFSinglePay {
    private static volatile TPFSinglePay instance;

    private final v httpClient;

    private final TPFSdk application;
    private final String payHost;
    private final String ptKey;

    private TPFSinglePay() {
        application = TPFSdk.getInstance();
        httpClient = OkHttpUtil.getOkHttpClient();

        payHost = TPFUrl.Host.TPF_PAY;
        TPFLog.d("TPF_SinglePay", "payHost:" + payHost);
        ptKey = application.getTpfSdkConfigParam("tpf_pt_key");
    }

    public static TPFSinglePay getInstance() {
        if (instance == null) {
            synchronized (TPFSinglePay.class) {
                if (instance == null) {
                    instance = new TPFSinglePay();
                }
            }
        }

        return instance;
    }

    /**
     * 单机预下单
     */
    public boolean prePay(String param) {
        TPFSdkInfo paramInfo = new TPFSdkInfo(param);
        final String autoPay = paramInfo.getString("AutoPay");
        String payMethod = paramInfo.getString("PayMethod");
        y.a_2 requestBuilder = new y.a_2();

        if (!buildPrePayRequest(paramInfo, requestBuilder, payMethod)) {
            // 参数错误
            TPFSdkInfo place = new TPFSdkInfo();
            application.onCommonResult(-4, "params error", "CommonEventKey_PrePay", place);
            return true;
        }
        httpClient.a(requestBuilder.b().a()).a(new com.telvonix.sdk.d.a.f() {
            @Override
            public void onFailure(com.telvonix.sdk.d.a.e e, IOException e1) {
                e1.printStackTrace();
                TPFSdkInfo ext = new TPFSdkInfo();
                ext.put("SdkErrMsg", "netError");
                ext.put("SdkErrCode", "-1");
                application.onCommonResult(48, "prepay fail", "CommonEventKey_PrePay", ext);
            }

            @Override
            public void onResponse(com.telvonix.sdk.d.a.e e, a0 response) {
                b0 eBody = response.i();
                String respJson = eBody != null ? eBody.l() : "";
                TPFLog.d("TPF_SinglePay", "prePay_resp:" + respJson);
                PayResultHandler.handlePrePayResult(application, respJson, autoPay, response.k(), payMethod);
            }
        });

        return true;
    }

    /**
     * 确认订券成功
     */
    public void confirmOrder(TPFSdkInfo data) {
        if (!data.contains("OrderId")) {
            TPFSdkInfo place = new TPFSdkInfo();
            application.onCommonResult(-4, "params error", "CommonEventKey_ConfirmOrder", place);
            return;
        }
        String orderId = data.getString("OrderId");
        y.a_2 requestBuilder = new y.a_2();

        s.a_2 reqParamBuilder = s.e(payHost + "/confirm_order").i();
        reqParamBuilder.a("order_id", orderId);

        String sign = sign("order_id=" + orderId + "&");
        reqParamBuilder.a("sign", sign);
        y req = requestBuilder.a(reqParamBuilder.a()).b().a();
        httpClient.a(req).a(new com.telvonix.sdk.d.a.f() {
            @Override
            public void onFailure(com.telvonix.sdk.d.a.e e, IOException err) {
                err.printStackTrace();
                application.onCommonResult(52, "confirm_order fail", "CommonEventKey_ConfirmOrder", null);
            }

            @Override
            public void onResponse(com.telvonix.sdk.d.a.e e, a0 resp) {
                b0 eBody = resp.i();
                String result = eBody != null ? eBody.l() : "";
                TPFLog.d("TPF_SinglePay", "confirm_order:" + result);
                PayResultHandler.handleConfirmOrderResult(application, result, resp.k());
            }
        });

    }

    /**
     * 查询单个订单
     */
    public void queryOrder(TPFSdkInfo data) {
        if (!data.contains("OrderId")) {
            TPFSdkInfo place = new TPFSdkInfo();
            application.onCommonResult(-4, "params error", "CommonEventKey_QueryOrder", place);
            return;
        }
        final String orderId = data.getString("OrderId");

        y.a_2 requestBuilder = new y.a_2();
        s.a_2 reqParamBuilder = s.e(payHost + "/query_order").i();
        reqParamBuilder.a("order_id", orderId);
        String sign = sign("order_id=" + orderId + "&");
        reqParamBuilder.a("sign", sign);

        y req = requestBuilder.a(reqParamBuilder.a()).b().a();

        httpClient.a(req).a(new com.telvonix.sdk.d.a.f() {
            @Override
            public void onFailure(com.telvonix.sdk.d.a.e e, IOException err) {
                err.printStackTrace();
                JSONObject info = new JSONObject();
                JSONObject tmp = new JSONObject();
                try {
                    tmp.put("OrderId", orderId);
                    info.put("Extra", tmp);
                } catch (JSONException er1) {
                    er1.printStackTrace();
                }
                application.onCommonResultEx(50, "net err", "CommonEventKey_QueryOrder", info);
            }

            @Override
            public void onResponse(com.telvonix.sdk.d.a.e e, a0 resp) {
                b0 eBody = resp.i();
                String result = eBody != null ? eBody.l() : "";

                TPFLog.d("TPF_SinglePay", "query_order resp:" + result);
                PayResultHandler.handleQueryOrderResult(application, result, resp.k(), orderId);
            }
        });

    }

    /**
     * 查询订单列表
     */
    public void queryOrderList(TPFSdkInfo data) {
        if (!data.contains("Time") || !data.contains("UserId")) {
            TPFSdkInfo place = new TPFSdkInfo();
            application.onCommonResult(-4, "params error", "CommonEventKey_QueryOrderList", place);
            return;
        }
        String userId = data.getString("UserId");
        final String time = data.getString("Time");
        String queryStatus = data.getString("QueryStatus");
        if (TextUtils.isEmpty(queryStatus)) {
            queryStatus = "1";
        }
        y.a_2 requestBuilder = new y.a_2();
        s.a_2 reqParamBuilder = s.e(payHost + "/query_order_list").i();

        reqParamBuilder.a("account", userId);
        reqParamBuilder.a("app_id", application.getAppIDEx());
        reqParamBuilder.a("pre_hours", time);
        reqParamBuilder.a("query_status", queryStatus);

        String sign = sign("app_id=" + application.getAppIDEx() + "&account=" + userId + "&pre_hours=" + time + "&query_status=" + queryStatus + "&");
        reqParamBuilder.a("sign", sign);
        y req = requestBuilder.a(reqParamBuilder.a()).b().a();
        httpClient.a(req).a(new com.telvonix.sdk.d.a.f() {
            @Override
            public void onFailure(com.telvonix.sdk.d.a.e e, IOException err) {
                err.printStackTrace();
                application.onCommonResult(50, "queryOrder fail", "CommonEventKey_QueryOrderList", null);
            }

            @Override
            public void onResponse(com.telvonix.sdk.d.a.e e, a0 resp) {
                b0 eBody = resp.i();
                String result = eBody != null ? eBody.l() : "";
                TPFLog.d("TPF_SinglePay", "query_order_list:" + result);
                PayResultHandler.handleQueryOrderListResult(application, result, resp.k());
            }
        });

    }

    private boolean buildPrePayRequest(TPFSdkInfo data, y.a_2 requestBuilder, String payMethod) {
        if (data.contains("ProductName") && data.contains("ProductId") && data.contains("ProductDesc") && data.contains("Amount")) {
            String productId = data.getString("ProductId");
            String productName = data.getString("ProductName");
            String totalPrice = data.getString("Amount");
            String itemCount = data.getString("BuyNum");
            if (itemCount == null)
                itemCount = "1";
            String itemPrice = data.getString("Price");
            if (itemPrice == null)
                itemPrice = totalPrice;
            String itemType = data.getString("ProductType");
            String userId = TPFLogin.getInstance().getUserId();
            String notifyUrl;
            notifyUrl = data.getString("NotifyUrl");
            String cpParam = data.getString("CpExtra");

            String roleId = data.getString("RoleId");
            s.a_2 reqParamBuilder = s.e(payHost + "/pre_buy_request").i();
            String pkId = application.getPKID();
            String payId = application.getPayID();
            String pfId = application.getPFID();

            if (TPFSdk.getInstance().isOfficial()) {
                pkId = payMethod;
                payId = payMethod;
                pfId = "1".equals(payMethod) ? "wechat" : "alipay";
            }

            reqParamBuilder.a("pk_id", pkId);
            reqParamBuilder.a("pay_id", payId);
            reqParamBuilder.a("pf_id", pfId);
            reqParamBuilder.a("app_id", application.getAppIDEx());
            reqParamBuilder.a("callback_url", notifyUrl);
            reqParamBuilder.a("account", userId);
            reqParamBuilder.a("third_account", userId);
            reqParamBuilder.a("item_id", productId);
            reqParamBuilder.a("item_name", productName);
            reqParamBuilder.a("item_count", itemCount);
            reqParamBuilder.a("item_price", itemPrice);
            reqParamBuilder.a("total_price", totalPrice);
            reqParamBuilder.a("item_type", itemType);
            reqParamBuilder.a("cp_param", cpParam);

            JSONObject extra = new JSONObject();
            try {
                String payInfo = TPFPay.getInstance().getPayInfo();
                if (!TextUtils.isEmpty(payInfo)) {
                    extra = new JSONObject(payInfo);
                }
                extra.put("roleId", roleId);
                if (TPFSdk.getInstance().getAppID() == 1000001) {
                    if (TPFSdk.getInstance().getChannelID() == 12) {
                        extra.put("newsdk", 1);
                    }
                }
            } catch (JSONException er) {
                er.printStackTrace();
            }
            reqParamBuilder.a("extra", extra.toString());

            reqParamBuilder.a("user_info", TPFPay.getInstance().getPayRealNameInfo());
            reqParamBuilder.a("device_id", TPFDevice.getUniqueDeviceId(true));
            reqParamBuilder.a("imei", TPFDevice.getImei());
            reqParamBuilder.a("ryos", "Android");
            reqParamBuilder.a("rydevicetype", TPFDevice.getDeviceBrand());
            reqParamBuilder.a("ryosversion", TPFDevice.getSystemVersion());
            reqParamBuilder.a("app_version", TPFUtil.getAppVersion());
            reqParamBuilder.a("lib_version", "1.6.8");
            reqParamBuilder.a("androidid", TPFDevice.getAndroidId());
            reqParamBuilder.a("channelId", TPFSdk.getInstance().getChannelIDEx());
            reqParamBuilder.a("adId", TPFSdk.getInstance().getAdId());
            String sign = sign("account=" + userId + "&app_id=" + application.getAppIDEx()
                    + "&item_id=" + productId + "&pay_id=" + payId + "&pf_id=" + pfId
                    + "&pk_id=" + pkId + "&total_price=" + totalPrice + "&");
            reqParamBuilder.a("sign", sign);

            requestBuilder.a(reqParamBuilder.a());
            return true;
        }

        return false;
    }

    private String sign(String content) {
        return EncryptUtils.encryptMD5ToString(content + EncryptUtils.encryptMD5ToString(ptKey));
    }
}
