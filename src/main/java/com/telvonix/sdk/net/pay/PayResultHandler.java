/*
 * Turns the pay server's JSON replies for pre-pay, confirm-order, single-order and order-list
 * requests into SDK callbacks through TPFSdk.onCommonResult or onCommonResultEx; each handler is
 * called from the okhttp callbacks in TPFSinglePay with the body text and HTTP status. A
 * successful pre-pay is reported first and then, when auto-pay was asked for, handed to a platform
 * pay call. A single-order reply whose order has status 0 is held back: a main-looper Handler
 * re-sends the query through TPFSinglePay.queryOrder after two seconds, at most twice per order
 * id, with counts kept in a static map shared by all calls. JSON parse failures are only logged,
 * so no callback fires for them.
 */
package com.telvonix.sdk.net.pay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.module.TPFFusionPlatform;
import com.telvonix.sdk.module.TPFPay;
import com.telvonix.sdk.net.pay.PayResponseParser.PayErrorCode;
import com.telvonix.sdk.util.TPFLog;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理各个支付相关接口结果返回逻辑
 */
@Deprecated
class PayResultHandler {
    /**
     * Bound to the main looper, so every retried query starts on the main thread whatever thread
     * the network reply arrived on; one static instance serves all orders.
     */
    private static final QueryRetryHandler handler = new QueryRetryHandler(Looper.getMainLooper());
    /**
     * Retry count per order id. shouldRetryQuery adds and bumps entries, and removes one only when
     * an order hits the retry limit while still at status 0; an order that leaves status 0 sooner
     * keeps its entry.
     */
    private static final ConcurrentHashMap<String, Integer> retryCounts = new ConcurrentHashMap<>();

    private static class QueryRetryHandler extends Handler {
        QueryRetryHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The message object is always the order id string put there by shouldRetryQuery.
            String orderId = (String) msg.obj;
            TPFSdkInfo tmp = new TPFSdkInfo();
            tmp.put("OrderId", orderId);
            // Runs the whole query again, and its reply comes back through handleQueryOrderResult
            // and shouldRetryQuery, which closes the retry loop.
            TPFSinglePay.getInstance().queryOrder(tmp);
        }

    }

    /**
     * Any HTTP status other than 200 gives UNKNOWN whatever the retcode. On 200, retcodes 8 to 13
     * each map to their own PayErrorCode entry, and anything else, including the -1 used for a
     * missing retcode, gives UNKNOWN. Example: HTTP 200 with retcode 12 returns UNDER_400's code.
     */
    private static int mapErrorCode(int respCode, int errRet) {
        if (respCode != 200) {
            return PayErrorCode.UNKNOWN.errCode;
        }

        switch (errRet) {
            case 11:
                return PayErrorCode.UNDER_200.errCode;

            case 8:
                return PayErrorCode.UNDER_8.errCode;

            case 9:
                return PayErrorCode.UNDER_16.errCode;

            case 10:
                return PayErrorCode.UNDER_18.errCode;

            case 12:
                return PayErrorCode.UNDER_400.errCode;

            case 13:
                return PayErrorCode.REAL_NAME_AUTH.errCode;

            default:
                return PayErrorCode.UNKNOWN.errCode;
        }
    }

    /**
     * Renames server order fields to SDK keys. optString yields an empty string for an absent
     * field, so missing fields come out as "" instead of raising an error.
     */
    private static JSONObject orderToInfo(JSONObject order) throws JSONException {
        JSONObject info = new JSONObject();

        info.put("OrderId", order.optString("order_id"));
        info.put("ProductName", order.optString("item_name"));
        info.put("ProductId", order.optString("item_id"));
        info.put("Amount", order.optString("total_price"));
        info.put("Price", order.optString("item_price"));
        info.put("BuyNum", order.optString("item_count"));
        info.put("CpExtra", order.optString("cp_param"));

        // optInt reads a missing field as 0. Status 0 gives "0" whatever can_send is; a nonzero
        // status with can_send 1 gives "1"; any other nonzero status gives "2". Example: status 3
        // with can_send 0 gives "2".
        int status = order.optInt("status");
        int canSend = order.optInt("can_send");
        String orderSt;
        if (status == 0) {
            orderSt = "0";
        } else if (canSend == 1) {
            orderSt = "1";
        } else {
            // 待手动发货
            orderSt = "2";
        }
        info.put("Status", orderSt);

        return info;
    }

    static void handleConfirmOrderResult(TPFSdk sdk, String response, int httpState) {
        try {
            JSONObject o = new JSONObject(response);
            int retCode = o.optInt("retcode");
            String msg = o.optString("msg");
            // Success needs both HTTP 200 and retcode 0. optInt reads a missing retcode as 0, so a
            // 200 reply without that field counts as success here.
            if (httpState == 200 && retCode == 0) {
                TPFSdkInfo info = new TPFSdkInfo();
                JSONObject tmp = o.optJSONObject("order");
                // Extra is only filled when the reply has an "order" object; otherwise the success
                // callback carries an empty info.
                if (tmp != null) {
                    JSONObject order = new JSONObject();
                    order.put("OrderId", tmp.optString("order_id"));
                    order.put("ProductName", tmp.optString("item_name"));
                    order.put("ProductId", tmp.optString("item_id"));
                    order.put("Amount", tmp.optString("total_price"));
                    info.put("Extra", order);
                }
                sdk.onCommonResult(51, msg, "CommonEventKey_ConfirmOrder", info);
            } else {
                // The failure callback passes null info, not an empty one.
                sdk.onCommonResult(52, msg, "CommonEventKey_ConfirmOrder", null);
            }
        } catch (JSONException e) {
            TPFLog.d("TPF", "confirmOrder result parse error");
            e.printStackTrace();
        }
    }

    static void handleQueryOrderResult(TPFSdk sdk, String response, int httpState, String orderId) {
        // Stays 50 unless the success path sets 49, so every non-success reply reports 50 with an
        // Extra holding only the order id.
        int eCode = 50;
        String msg;
        JSONObject info;
        try {
            JSONObject o = new JSONObject(response);
            int retCode = o.optInt("retcode");
            msg = o.optString("msg");
            if (httpState == 200 && retCode == 0) {
                // getJSONObject throws when "order" is missing, which lands in the catch and sends
                // no callback at all.
                JSONObject order = o.getJSONObject("order");

                int status = order.optInt("status");

                // A true result means a delayed retry is already queued, so this reply is dropped
                // and the caller hears only the final attempt.
                if (shouldRetryQuery(orderId, status)) {
                    // 交由handler发起重试
                    return;
                }

                info = new JSONObject();
                info.put("Extra", orderToInfo(order));

                eCode = 49;
            } else {
                info = new JSONObject();
                JSONObject tmp = new JSONObject();
                try {
                    tmp.put("OrderId", orderId);
                    info.put("Extra", tmp);
                } catch (JSONException er) {
                    er.printStackTrace();
                }
            }

            sdk.onCommonResultEx(eCode, msg, "CommonEventKey_QueryOrder", info);
        } catch (JSONException e) {
            TPFLog.d("TPF", "queryOrder result parse error");
            e.printStackTrace();
        }
    }

    static void handlePrePayResult(TPFSdk sdk, String response, String autoPay, int httpState, String payMethod) {
        try {
            JSONObject o = new JSONObject(response);
            // The default is -1 here, so a reply with no retcode counts as failure, unlike the
            // other handlers, where it reads as 0.
            int retCode = o.optInt("retcode", -1);
            if (httpState == 200 && retCode == 0) {
                JSONObject json = new JSONObject();
                JSONObject payInfo = new JSONObject();

                payInfo.put("OrderId", o.optString("order_id"));
                payInfo.put("Extra", o.optString("extra"));

                json.put("Extra", payInfo);
                // The success callback fires before dispatchPay, so listeners get the order id
                // before any payment flow starts.
                sdk.onCommonResultEx(47, "success", "CommonEventKey_PrePay", json);

                dispatchPay(autoPay, payMethod, payInfo);
            } else {
                // The mapped value becomes the event code, while the raw retcode is passed
                // separately as SdkErrCode.
                int code = mapErrorCode(httpState, retCode);

                TPFSdkInfo info = new TPFSdkInfo();
                info.put("SdkErrMsg", "fail");
                info.put("SdkErrCode", Integer.toString(retCode));
                sdk.onCommonResult(code, "fail", "CommonEventKey_PrePay", info);
            }
        } catch (JSONException e) {
            TPFLog.d("TPF", "prePay result parse error");
            e.printStackTrace();
        }

    }

    private static void dispatchPay(String autoPay, String payMethod, JSONObject payInfo) {
        // Only AutoPay "1" starts payment. PayMethod "1" calls the fusion platform with 2, "2"
        // calls it with 4, and any other value, null included, goes to TPFPay.
        if ("1".equals(autoPay)) {
            TPFSdkInfo tmp = new TPFSdkInfo(payInfo);
            if ("1".equals(payMethod)) {
                TPFFusionPlatform.getInstance().pay(2, tmp);
            } else if ("2".equals(payMethod)) {
                TPFFusionPlatform.getInstance().pay(4, tmp);
            } else {
                TPFPay.getInstance().pay(tmp);
            }
        }
    }

    /**
     * 判断是否交由handler延迟发起重试补偿
     */
    private static boolean shouldRetryQuery(String orderId, int status) {
        // Only status 0 triggers a retry. Trace for one order: the first status-0 reply finds
        // count 0, stores 1 and schedules; the second stores 2 and schedules; the third finds 2,
        // removes the entry and returns false, so it is reported. That makes at most three
        // requests and about four seconds of extra delay.
        if (status == 0) {
            Integer tmp = retryCounts.get(orderId);
            int count = tmp == null ? 0 : tmp;
            if (count < 2) {
                retryCounts.put(orderId, count + 1);

                Message msg = Message.obtain();
                msg.obj = orderId;
                // The delay is in milliseconds, so each retry waits two seconds.
                handler.sendMessageDelayed(msg, 2000L);

                return true;
            } else {
                retryCounts.remove(orderId);
            }
        }

        return false;
    }

    static void handleQueryOrderListResult(TPFSdk sdk, String response, int httpState) {
        String msg;
        try {
            JSONObject o = new JSONObject(response);
            int retCode = o.optInt("retcode");
            msg = o.optString("msg");
            JSONObject json = null;
            if (httpState == 200 && retCode == 0) {
                // getJSONArray throws when "order" is missing or not an array, and one bad element
                // aborts the whole list with no callback; an empty array yields an empty Extra
                // list.
                JSONArray orders = o.getJSONArray("order");
                json = new JSONObject();
                JSONArray extra = new JSONArray();
                for (int i = 0; i < orders.length(); i++) {
                    JSONObject order = orders.getJSONObject(i);
                    extra.put(orderToInfo(order));
                }
                json.put("Extra", extra);
                sdk.onCommonResultEx(49, msg, "CommonEventKey_QueryOrderList", json);
            } else {
                sdk.onCommonResult(50, msg, "CommonEventKey_QueryOrderList", null);
            }
        } catch (JSONException e) {
            TPFLog.d("TPF", "queryOrderList result parse error");
            e.printStackTrace();
        }
    }
}
