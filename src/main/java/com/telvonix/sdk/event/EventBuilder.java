/*
 * Builds the JSON envelopes for tracked events. Each builder fills an event-specific context
 * object and passes it to attachCommonFields, which wraps it with app, channel, version, event
 * name, source and timestamp, then adds user, server and device fields into that same context.
 * buildJsonEvent is the general path: trade events get a fixed set of mapped fields, any other
 * event uses the caller's JSON as its context, and the result is marked as coming from the client.
 */
package com.telvonix.sdk.event;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.net.login.TPFLogin;
import com.telvonix.sdk.util.TPFDevice;
import com.telvonix.sdk.util.TPFUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class EventBuilder {


    /**
     * Method, position, event and scene are fixed strings; only type, id, error code and result
     * come from info.
     */
    static JSONObject buildAdEvent(TPFSdkInfo info) {
        JSONObject ctx = new JSONObject();
        try {
            ctx.put("adtype", info.getString("AdType"));
            ctx.put("method", "1");
            ctx.put("ad", info.getString("AdId"));
            ctx.put("adpos", "0");
            ctx.put("adevent", "0");
            ctx.put("adscene", "0");
            String code = info.getString("SdkErrCode");
            // An error code of exactly "-1" is reported as "tpf_-1"; other codes pass through
            // unchanged.
            if ("-1".equals(code)) {
                code = "tpf_-1";
            }
            ctx.put("adresult", code);
            ctx.put("extra", info.getString("AdResult"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return attachCommonFields("ad", ctx);
    }


    /**
     * The context starts empty, so it ends up holding only the common user and device fields.
     */
    static JSONObject buildSimpleEvent(String event) {
        JSONObject ctx = new JSONObject();
        return attachCommonFields(event, ctx);
    }

    static JSONObject buildInfoEvent(String event, TPFSdkInfo info) {
        // Converts info to its JSON form so info events follow the same path as trackJson.
        return buildJsonEvent(event, info.toJson());
    }


    static JSONObject buildJsonEvent(String event, String json) {
        // Wrapping the JSON as TPFSdkInfo lets the trade cases read typed values by key.
        TPFSdkInfo info = new TPFSdkInfo(json);
        JSONObject ctx = new JSONObject();
        try {
            switch (event) {
                case "coin_trade":
                    ctx.put("type", info.getString("TradeType"));
                    ctx.put("orderId", info.getString("OrderId"));
                    ctx.put("tag", info.getString("TradeTag"));
                    ctx.put("free", info.getInt("Free"));
                    ctx.put("acType", info.getInt("AccountType"));

                    ctx.put("coinId", info.getString("CoinId"));
                    ctx.put("coinAmount", info.getLong("CoinAmount"));
                    ctx.put("itemId", info.getString("PropId"));
                    ctx.put("itemAmount", info.getLong("PropAmount"));
                    ctx.put("balanceAmount", info.getLong("BalanceAmount"));

                    break;
                // Same fields as coin_trade without the coin id and coin amount.
                case "item_trade":
                    ctx.put("type", info.getString("TradeType"));
                    ctx.put("orderId", info.getString("OrderId"));
                    ctx.put("tag", info.getString("TradeTag"));
                    ctx.put("free", info.getInt("Free"));
                    ctx.put("acType", info.getInt("AccountType"));

                    ctx.put("itemId", info.getString("PropId"));
                    ctx.put("itemAmount", info.getLong("PropAmount"));
                    ctx.put("balanceAmount", info.getLong("BalanceAmount"));

                    break;
                default:
                    // Any other event uses the caller's JSON as its context; invalid JSON throws
                    // here and the method falls through to an empty object.
                    ctx = new JSONObject(json);
                    break;
            }
            JSONObject object = attachCommonFields(event, ctx);
            // Overwrites the "tpfsdk" source set in attachCommonFields.
            object.put("source", "client");
            return object;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException, so callers get an empty object instead of null.
        return new JSONObject();
    }

    private static JSONObject attachCommonFields(String event, JSONObject ctx) {
        JSONObject object = new JSONObject();
        try {
            object.put("appId", TPFSdk.getInstance().getAppIDEx());
            object.put("channelId", TPFSdk.getInstance().getChannelIDEx());
            object.put("version", TPFUtil.getAppVersion());
            object.put("event", event);
            object.put("source", "tpfsdk");
            object.put("ettime", System.currentTimeMillis());
            object.put("sversion", "1.0.5");
            // ctx is stored by reference, so the puts below still appear inside object.
            object.put("context", ctx);

            // If any put fails, the catch below returns object with only the fields added before
            // the failure.
            ctx.put("userId", TPFLogin.getInstance().getUserId());
            ctx.put("serverId", TPFLogin.getInstance().getGameInfo().zoneId);
            ctx.put("deviceId", TPFDevice.getUniqueDeviceId(true));
            ctx.put("deviceInfo", TPFDevice.getSystemModel());
            ctx.put("osInfo", TPFDevice.getDeviceBrand());
            ctx.put("androidId", TPFDevice.getAndroidId());
            ctx.put("imei", TPFDevice.getImei());
            ctx.put("opInfo", "android_" + TPFDevice.getSystemVersion());
            ctx.put("net", TPFDevice.getNetworkAndMobileEnable());

            ctx.put("idfv", TPFDevice.getOAID());
            ctx.put("oaid", EventTracker.getOaid());
            ctx.put("adId", TPFSdk.getInstance().getAdId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public static JSONObject buildLoginEvent(boolean isLogin) {
        JSONObject ctx = new JSONObject();
        try {
            // 0 marks login, 1 logout.
            ctx.put("type", isLogin ? 0 : 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return attachCommonFields("login", ctx);
    }
}
