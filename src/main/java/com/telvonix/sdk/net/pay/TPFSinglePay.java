/*
 * Older GET-based client for the pay server covering pre-pay, confirm-order, single-order query
 * and order-list query. Each call checks its required keys, and when one is missing reports -4
 * "params error" synchronously and returns. Otherwise it builds query parameters, adds a signature
 * over a fixed subset, and enqueues an okhttp call: network failures are reported right away, and
 * replies are read as text and passed with their HTTP status to PayResultHandler. The lazy
 * singleton captures the SDK, shared client, host and signing key once, so SDK config must be
 * ready before the first getInstance.
 */
package com.telvonix.sdk.net.pay;

import android.text.TextUtils;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.constant.TPFUrl;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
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
    /**
     * volatile is what makes the double-checked locking in getInstance safe: other threads see
     * either null or a fully built instance.
     */
    private static volatile TPFSinglePay instance;

    private final OkHttpClient httpClient;

    private final TPFSdk sdk;
    private final String payHost;
    private final String ptKey;

    private TPFSinglePay() {
        sdk = TPFSdk.getInstance();
        httpClient = OkHttpUtil.getOkHttpClient();

        payHost = TPFUrl.Host.TPF_PAY;
        TPFLog.d("TPF_SinglePay", "payHost:" + payHost);
        // Read once here and used by sign for every request.
        ptKey = sdk.getTpfSdkConfigParam("tpf_pt_key");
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
        // AutoPay and PayMethod are captured by the callback and passed on to PayResultHandler for
        // the auto-pay decision.
        final String autoPay = paramInfo.getString("AutoPay");
        String payMethod = paramInfo.getString("PayMethod");
        Request.Builder requestBuilder = new Request.Builder();

        // On bad params the -4 result is reported and true is still returned, so prePay never
        // returns false.
        if (!buildPrePayRequest(paramInfo, requestBuilder, payMethod)) {
            // 参数错误
            TPFSdkInfo place = new TPFSdkInfo();
            sdk.onCommonResult(-4, "params error", "CommonEventKey_PrePay", place);
            return true;
        }
        // Everything travels in the query string of a GET; buildPrePayRequest has already set the
        // URL on the builder.
        httpClient.newCall(requestBuilder.get().build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException err) {
                err.printStackTrace();
                TPFSdkInfo ext = new TPFSdkInfo();
                ext.put("SdkErrMsg", "netError");
                ext.put("SdkErrCode", "-1");
                // A network failure reports 48 with SdkErrCode "-1" directly, without going
                // through PayResultHandler's error mapping.
                sdk.onCommonResult(48, "prepay fail", "CommonEventKey_PrePay", ext);
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                // A missing body becomes "", which JSONObject cannot parse, so the handler only
                // logs and the caller gets no callback.
                String respJson = body != null ? body.string() : "";
                TPFLog.d("TPF_SinglePay", "prePay_resp:" + respJson);
                PayResultHandler.handlePrePayResult(sdk, respJson, autoPay, response.code(), payMethod);
            }
        });

        return true;
    }

    /**
     * 确认订券成功
     */
    public void confirmOrder(TPFSdkInfo data) {
        // This checks that the key is present, not its value, so an empty order id is still sent.
        if (!data.contains("OrderId")) {
            TPFSdkInfo place = new TPFSdkInfo();
            sdk.onCommonResult(-4, "params error", "CommonEventKey_ConfirmOrder", place);
            return;
        }
        String orderId = data.getString("OrderId");
        Request.Builder requestBuilder = new Request.Builder();

        HttpUrl.Builder reqParamBuilder = HttpUrl.get(payHost + "/confirm_order").newBuilder();
        reqParamBuilder.addQueryParameter("order_id", orderId);

        // The signed text is "order_id=<id>&"; sign appends the hashed key.
        String sign = sign("order_id=" + orderId + "&");
        reqParamBuilder.addQueryParameter("sign", sign);
        Request req = requestBuilder.url(reqParamBuilder.build()).get().build();
        httpClient.newCall(req).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException err) {
                err.printStackTrace();
                // Confirm failures pass null info, the same as the server-failure branch in
                // PayResultHandler.
                sdk.onCommonResult(52, "confirm_order fail", "CommonEventKey_ConfirmOrder", null);
            }

            @Override
            public void onResponse(okhttp3.Call call, Response resp) throws IOException {
                ResponseBody body = resp.body();
                String result = body != null ? body.string() : "";
                TPFLog.d("TPF_SinglePay", "confirm_order:" + result);
                PayResultHandler.handleConfirmOrderResult(sdk, result, resp.code());
            }
        });

    }

    /**
     * 查询单个订单
     */
    public void queryOrder(TPFSdkInfo data) {
        if (!data.contains("OrderId")) {
            TPFSdkInfo place = new TPFSdkInfo();
            sdk.onCommonResult(-4, "params error", "CommonEventKey_QueryOrder", place);
            return;
        }
        // Final so both callbacks can capture it; it also keys the retry counts in
        // PayResultHandler.
        final String orderId = data.getString("OrderId");

        Request.Builder requestBuilder = new Request.Builder();
        HttpUrl.Builder reqParamBuilder = HttpUrl.get(payHost + "/query_order").newBuilder();
        reqParamBuilder.addQueryParameter("order_id", orderId);
        String sign = sign("order_id=" + orderId + "&");
        reqParamBuilder.addQueryParameter("sign", sign);

        Request req = requestBuilder.url(reqParamBuilder.build()).get().build();

        httpClient.newCall(req).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException err) {
                err.printStackTrace();
                JSONObject info = new JSONObject();
                JSONObject tmp = new JSONObject();
                try {
                    tmp.put("OrderId", orderId);
                    info.put("Extra", tmp);
                } catch (JSONException er1) {
                    er1.printStackTrace();
                }
                // A network failure bypasses the retry logic, so the order's retry count is left
                // as it was.
                sdk.onCommonResultEx(50, "net err", "CommonEventKey_QueryOrder", info);
            }

            @Override
            public void onResponse(okhttp3.Call call, Response resp) throws IOException {
                ResponseBody body = resp.body();
                String result = body != null ? body.string() : "";

                TPFLog.d("TPF_SinglePay", "query_order resp:" + result);
                PayResultHandler.handleQueryOrderResult(sdk, result, resp.code(), orderId);
            }
        });

    }

    /**
     * 查询订单列表
     */
    public void queryOrderList(TPFSdkInfo data) {
        // Both Time and UserId are required; Time is sent as pre_hours.
        if (!data.contains("Time") || !data.contains("UserId")) {
            TPFSdkInfo place = new TPFSdkInfo();
            sdk.onCommonResult(-4, "params error", "CommonEventKey_QueryOrderList", place);
            return;
        }
        String userId = data.getString("UserId");
        final String time = data.getString("Time");
        String queryStatus = data.getString("QueryStatus");
        // A missing or empty QueryStatus defaults to "1", and the default is used in both the URL
        // and the signature.
        if (TextUtils.isEmpty(queryStatus)) {
            queryStatus = "1";
        }
        Request.Builder requestBuilder = new Request.Builder();
        HttpUrl.Builder reqParamBuilder = HttpUrl.get(payHost + "/query_order_list").newBuilder();

        reqParamBuilder.addQueryParameter("account", userId);
        reqParamBuilder.addQueryParameter("app_id", sdk.getAppIDEx());
        reqParamBuilder.addQueryParameter("pre_hours", time);
        reqParamBuilder.addQueryParameter("query_status", queryStatus);

        // The signature fixes the order app_id, account, pre_hours, query_status, which is
        // separate from the order the URL parameters are added in.
        String sign = sign("app_id=" + sdk.getAppIDEx() + "&account=" + userId + "&pre_hours=" + time + "&query_status=" + queryStatus + "&");
        reqParamBuilder.addQueryParameter("sign", sign);
        Request req = requestBuilder.url(reqParamBuilder.build()).get().build();
        httpClient.newCall(req).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException err) {
                err.printStackTrace();
                sdk.onCommonResult(50, "queryOrder fail", "CommonEventKey_QueryOrderList", null);
            }

            @Override
            public void onResponse(okhttp3.Call call, Response resp) throws IOException {
                ResponseBody body = resp.body();
                String result = body != null ? body.string() : "";
                TPFLog.d("TPF_SinglePay", "query_order_list:" + result);
                PayResultHandler.handleQueryOrderListResult(sdk, result, resp.code());
            }
        });

    }

    private boolean buildPrePayRequest(TPFSdkInfo data, Request.Builder requestBuilder, String payMethod) {
        // Only when ProductName, ProductId, ProductDesc and Amount are all present is the URL set
        // and true returned; ProductDesc is checked but never sent. On false the builder is left
        // without a URL.
        if (data.contains("ProductName") && data.contains("ProductId") && data.contains("ProductDesc") && data.contains("Amount")) {
            String productId = data.getString("ProductId");
            String productName = data.getString("ProductName");
            String totalPrice = data.getString("Amount");
            String itemCount = data.getString("BuyNum");
            // BuyNum defaults to "1" and Price falls back to Amount when null.
            if (itemCount == null)
                itemCount = "1";
            String itemPrice = data.getString("Price");
            if (itemPrice == null)
                itemPrice = totalPrice;
            String itemType = data.getString("ProductType");
            String userId = TPFLogin.getInstance().getUserId();
            String notifyUrl = data.getString("NotifyUrl");
            String cpParam = data.getString("CpExtra");

            String roleId = data.getString("RoleId");
            HttpUrl.Builder reqParamBuilder = HttpUrl.get(payHost + "/pre_buy_request").newBuilder();
            String pkId = sdk.getPKID();
            String payId = sdk.getPayID();
            String pfId = sdk.getPFID();

            // In an official build the ids are replaced with the pay method and pf_id becomes
            // "wechat" for "1" and "alipay" otherwise, the same rule as PreBuyRequest.
            if (TPFSdk.getInstance().isOfficial()) {
                pkId = payMethod;
                payId = payMethod;
                pfId = "1".equals(payMethod) ? "wechat" : "alipay";
            }

            reqParamBuilder.addQueryParameter("pk_id", pkId);
            reqParamBuilder.addQueryParameter("pay_id", payId);
            reqParamBuilder.addQueryParameter("pf_id", pfId);
            reqParamBuilder.addQueryParameter("app_id", sdk.getAppIDEx());
            reqParamBuilder.addQueryParameter("callback_url", notifyUrl);
            reqParamBuilder.addQueryParameter("account", userId);
            reqParamBuilder.addQueryParameter("third_account", userId);
            reqParamBuilder.addQueryParameter("item_id", productId);
            reqParamBuilder.addQueryParameter("item_name", productName);
            reqParamBuilder.addQueryParameter("item_count", itemCount);
            reqParamBuilder.addQueryParameter("item_price", itemPrice);
            reqParamBuilder.addQueryParameter("total_price", totalPrice);
            reqParamBuilder.addQueryParameter("item_type", itemType);
            reqParamBuilder.addQueryParameter("cp_param", cpParam);

            JSONObject extra = new JSONObject();
            try {
                String payInfo = TPFPay.getInstance().getPayInfo();
                if (!TextUtils.isEmpty(payInfo)) {
                    // If the stored pay info fails to parse, extra stays empty and the roleId and
                    // newsdk puts are skipped.
                    extra = new JSONObject(payInfo);
                }
                extra.put("roleId", roleId);
                // newsdk is added only for this one app id and channel id pair.
                if (TPFSdk.getInstance().getAppID() == 1000001) {
                    if (TPFSdk.getInstance().getChannelID() == 12) {
                        extra.put("newsdk", 1);
                    }
                }
            } catch (JSONException er) {
                er.printStackTrace();
            }
            reqParamBuilder.addQueryParameter("extra", extra.toString());

            reqParamBuilder.addQueryParameter("user_info", TPFPay.getInstance().getPayRealNameInfo());
            reqParamBuilder.addQueryParameter("device_id", TPFDevice.getUniqueDeviceId(true));
            reqParamBuilder.addQueryParameter("imei", TPFDevice.getImei());
            reqParamBuilder.addQueryParameter("ryos", "Android");
            reqParamBuilder.addQueryParameter("rydevicetype", TPFDevice.getDeviceBrand());
            reqParamBuilder.addQueryParameter("ryosversion", TPFDevice.getSystemVersion());
            reqParamBuilder.addQueryParameter("app_version", TPFUtil.getAppVersion());
            reqParamBuilder.addQueryParameter("lib_version", "1.6.8");
            reqParamBuilder.addQueryParameter("androidid", TPFDevice.getAndroidId());
            reqParamBuilder.addQueryParameter("channelId", TPFSdk.getInstance().getChannelIDEx());
            reqParamBuilder.addQueryParameter("adId", TPFSdk.getInstance().getAdId());
            // Unlike PreBuyRequest, this signature also covers app_id, placed between account and
            // item_id; the other listed fields are signed in alphabetical key order with a
            // trailing "&".
            String sign = sign("account=" + userId + "&app_id=" + sdk.getAppIDEx()
                    + "&item_id=" + productId + "&pay_id=" + payId + "&pf_id=" + pfId
                    + "&pk_id=" + pkId + "&total_price=" + totalPrice + "&");
            reqParamBuilder.addQueryParameter("sign", sign);

            requestBuilder.url(reqParamBuilder.build());
            return true;
        }

        return false;
    }

    /**
     * The MD5 string of the content with the MD5 string of ptKey appended, both as produced by
     * EncryptUtils. Example: "order_id=42&" is signed as MD5("order_id=42&" + MD5(ptKey)).
     */
    private String sign(String content) {
        return EncryptUtils.encryptMD5ToString(content + EncryptUtils.encryptMD5ToString(ptKey));
    }
}
