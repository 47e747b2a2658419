/*
 * Runs the pay server side of the new pay flow. createOrder posts a pre-buy. onPreBuyResult parses
 * a pre-buy answer, stores its order in currentOrder, raises event 47 and starts the channel pay.
 * queryOrderAfterPay then checks currentOrder's id with /query_order and reports 10 or 11. Order
 * lists and confirmation run apart from this flow and report as common results 53/54 and 51/52; in
 * every answer, code 0 from PayResponseParser means success.
 */
package com.telvonix.sdk.net.pay;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.module.TPFFusionPlatform;
import com.telvonix.sdk.module.TPFPay;
import com.telvonix.sdk.net.TPFHttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The new pay flow (tpf_payment_pattern 1): pre-buy on the pay server, channel pay, then the pay
 * server's word on the order.
 */
public class PaymentService {
    private static volatile PaymentService instance;

    /**
     * The order of the last successful pre-buy (OrderId, ProductId, ...); empty until then.
     */
    private volatile TPFSdkInfo currentOrder = new TPFSdkInfo();

    private PaymentService() {
    }

    public static PaymentService getInstance() {
        if (instance == null) {
            synchronized (PaymentService.class) {
                if (instance == null) {
                    instance = new PaymentService();
                }
            }
        }
        return instance;
    }

    public void createOrder(TPFSdkInfo info) {
        new PreBuyRequest(info).request();
    }

    public void onPreBuyResult(TPFSdkInfo info, String payMethod) {
        // The false here and the true in onQueryAllOrdersResult match whether dataObject or
        // dataArray is read afterwards.
        PayResponseParser.ParseResult result = PayResponseParser.parseResponse(info.toJson(), false);
        if (result.code == 0) {
            JSONObject order = result.dataObject;
            // currentOrder is replaced rather than changed, so a snapshot taken by
            // queryOrderAfterPay keeps its order.
            currentOrder = new TPFSdkInfo(order);
            TPFSdk.getInstance().onCommonResultEx(47, "success", "CommonEventKey_PrePay", extra(order));
            // payMethod picks the pay path: "1" goes to the fusion platform as type 2, "2" as type
            // 4, and any other value, null included, goes to TPFPay. Each path gets its own copy
            // of the order.
            if ("1".equals(payMethod)) {
                TPFFusionPlatform.getInstance().pay(2, new TPFSdkInfo(order));
            } else if ("2".equals(payMethod)) {
                TPFFusionPlatform.getInstance().pay(4, new TPFSdkInfo(order));
            } else {
                TPFPay.getInstance().pay(new TPFSdkInfo(order));
            }
        } else {
            // The game gets the mapped errCode and errMsg, while SdkErrCode and SdkErrMsg keep the
            // server's raw code and message.
            PayResponseParser.PayErrorCode err = PayResponseParser.fromCode(result.code);
            TPFSdk.getInstance().onPaymentResult(err.errCode, err.errMsg,
                    errorInfo(String.valueOf(result.code), result.message));
        }
    }

    /**
     * After the channel pay: a paid channel result (10) is checked with the pay server, which
     * decides 10 (order delivered) or 11; any other result is passed on with the current order id.
     */
    public void queryOrderAfterPay(int resultCode, String errMsg, String errCode) {
        // Read once, so a pre-buy that finishes meanwhile cannot change which order is queried or
        // reported.
        final TPFSdkInfo order = currentOrder;
        if (resultCode != 10) {
            // Any resultCode other than 10, say 3, is reported at once as 3 with errCode, errMsg
            // and the current OrderId, or "" before any pre-buy.
            TPFSdkInfo info = errorInfo(errCode, errMsg);
            info.put("OrderId", order.getString("OrderId", ""));
            TPFSdk.getInstance().onPaymentResult(resultCode, errMsg, info);
            return;
        }
        new OrderRequest("/query_order", order, new TPFHttpCallback() {
            @Override
            public void onSuccess(String body) {
                PayResponseParser.ParseResult result = PayResponseParser.parseResponse(body, false);
                JSONObject detail = result.code == 0 ? orderDetail(body) : null;
                // Only code 0 with a detail whose Status is "2" gives 10. Code 0 with Status "1",
                // or a detail that fails to parse, falls to onFailure and gives 11 with SdkErrCode
                // "0".
                if (detail != null && "2".equals(detail.optString("Status"))) {
                    TPFSdk.getInstance().onPaymentResult(10, result.message, new TPFSdkInfo(detail));
                } else {
                    onFailure(result.code, result.message);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // This is reached for network errors (-1), for non-2xx statuses and for any answer
                // not proven paid above; all of them report 11.
                TPFSdkInfo info = errorInfo(String.valueOf(code), message);
                info.put("OrderId", order.getString("OrderId", ""));
                TPFSdk.getInstance().onPaymentResult(11, message, info);
            }
        }).request();
    }

    public void doQueryOrderList(TPFSdkInfo info) {
        new QueryAllOrdersRequest(info).request();
    }

    public void onQueryAllOrdersResult(TPFSdkInfo info) {
        PayResponseParser.ParseResult result = PayResponseParser.parseResponse(info.toJson(), true);
        if (result.code == 0) {
            TPFSdk.getInstance().onCommonResultEx(53, result.message, "CommonEventKey_ResumePaidOrders",
                    extra(result.dataArray));
        } else {
            TPFSdk.getInstance().onCommonResult(54, result.message, "CommonEventKey_ResumePaidOrders", null);
        }
    }

    public void doConfirmOrder(TPFSdkInfo info) {
        // Checked before any request, so a missing OrderId costs no network call and returns -4
        // with an empty info.
        if (!info.contains("OrderId")) {
            TPFSdk.getInstance().onCommonResult(-4, "params error", "CommonEventKey_ConfirmOrder", new TPFSdkInfo());
            return;
        }
        new OrderRequest("/confirm_order", info, new TPFHttpCallback() {
            @Override
            public void onSuccess(String body) {
                PayResponseParser.ParseResult result = PayResponseParser.parseResponse(body, false);
                if (result.code == 0) {
                    TPFSdkInfo extraInfo = new TPFSdkInfo();
                    extraInfo.put("Extra", result.dataObject);
                    TPFSdk.getInstance().onCommonResult(51, result.message, "CommonEventKey_ConfirmOrder", extraInfo);
                } else {
                    // A non-zero server code ends as 52, like a transport failure, with the
                    // server's message and no info.
                    onFailure(result.code, result.message);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                TPFSdk.getInstance().onCommonResult(52, message, "CommonEventKey_ConfirmOrder", null);
            }
        }).request();
    }

    /**
     * The answer's data through convertOrderDetail, which keeps ok_at as Status; parseResponse
     * only gives convertOrder's fields. Null when data is missing or not an object.
     */
    private static JSONObject orderDetail(String body) {
        try {
            // msgContent holds JSON as text, and data inside it is again text, hence the nested
            // parses. optString gives "" for a missing key, and parsing "" throws, which lands in
            // the catch.
            JSONObject content = new JSONObject(new JSONObject(body).optString("msgContent"));
            return PayResponseParser.convertOrderDetail(new JSONObject(content.optString("data")));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Wraps value under "Extra"; if put throws, the trace is printed and an empty object is still
     * returned.
     */
    private static JSONObject extra(Object value) {
        JSONObject json = new JSONObject();
        try {
            json.put("Extra", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private static TPFSdkInfo errorInfo(String errCode, String errMsg) {
        TPFSdkInfo info = new TPFSdkInfo();
        info.put("SdkErrCode", errCode);
        info.put("SdkErrMsg", errMsg);
        return info;
    }
}
