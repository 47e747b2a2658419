/*
 * Parses pay-server replies. An outer envelope carries `code` and `msg`. When `code` is 0, a
 * nested `msgContent` JSON string carries `retcode`, `msg` and `data`. Order entries in `data` are
 * renamed from server field names to SDK field names, either as one object or as an array. The
 * outcome is packed into a ParseResult, and `fromCode` turns numeric codes into PayErrorCode
 * values with user-facing messages.
 */
package com.telvonix.sdk.net.pay;

import android.text.TextUtils;

import com.telvonix.sdk.constant.TPFSdkInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值响应解析
 *
 */
final class PayResponseParser {

  /**
   * Codes 8 to 13 map to the age and real-name limits, -1 to NET_ERR and 405 to INVALID_TOKEN. Any
   * other value falls through to UNKNOWN. For example, 9 yields UNDER_16, whose own errCode is
   * 10084.
   */
  static PayErrorCode fromCode(int code) {
    switch (code) {
      case 8:
        return PayErrorCode.UNDER_8;
      case 9:
        return PayErrorCode.UNDER_16;
      case 10:
        return PayErrorCode.UNDER_18;
      case 11:
        return PayErrorCode.UNDER_200;
      case 12:
        return PayErrorCode.UNDER_400;
      case 13:
        return PayErrorCode.REAL_NAME_AUTH;
      case -1:
        return PayErrorCode.NET_ERR;
      case 405:
        return PayErrorCode.INVALID_TOKEN;
    }
    return PayErrorCode.UNKNOWN;
  }

  /**
   * `toArray` decides which one of `dataArray` and `dataObject` may be filled, and the other
   * always stays null.
   */
  static ParseResult parseResponse(String response, boolean toArray) {
    TPFSdkInfo sdkInfo = new TPFSdkInfo(response);
    int code = sdkInfo.getInt("code", -1);
    String msg = sdkInfo.getString("msg", "fail");
    JSONObject data = null;
    JSONArray dataArray = null;
    // Only an envelope code of 0 counts as success. The returned code is then the inner `retcode`,
    // not the envelope code.
    if (code == 0) {
      String msgContent = sdkInfo.getString("msgContent");
      try {
        JSONObject msgContentJson = new JSONObject(msgContent);
        // `getInt` throws when `retcode` is missing or not numeric, which sends control to the
        // catch block with code -1.
        code = msgContentJson.getInt("retcode");
        msg = msgContentJson.optString("msg");
        String dataContent = msgContentJson.optString("data");
        // `optString` gives "" when `data` is absent, so both data fields stay null while code and
        // msg still come from `msgContent`.
        if (!TextUtils.isEmpty(dataContent)) {
          if (!toArray) {
            data = convertOrder(new JSONObject(dataContent));
          } else {
            dataArray = new JSONArray();
            JSONArray jsonArray = new JSONArray(dataContent);
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
              // `getJSONObject` throws if an element is not an object, and that failure sets code
              // to -1.
              dataArray.put(convertOrder(jsonArray.getJSONObject(i)));
            }
          }
        }
      } catch (JSONException e) {
        code = -1;
        msg = "json exception";
      }
    } else {
      // Any non-zero envelope code, including the -1 default when `code` is missing, is reduced to
      // -1, while msg keeps the envelope text.
      code = -1;
    }
    return new ParseResult(code, msg, dataArray, data);
  }

  /**
   * Missing source fields become empty strings, because `optString` never returns null here.
   */
  static JSONObject convertOrder(JSONObject orderData) {
    // 字段对应：
    // OrderId->order_id;ProductName->item_name;ProductId->item_id;
    // Amount->order_money;CpExtra->cp_param
    JSONObject data = new JSONObject();
    try {
      data.put("OrderId", orderData.optString("order_id"));
      data.put("ProductId", orderData.optString("item_id"));
      data.put("ProductName", orderData.optString("item_name"));
      data.put("Amount", orderData.optString("order_money"));
      data.put("CpExtra", orderData.optString("cp_param"));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return data;
  }

  /**
   * 订单详情格式转换
   */
  static JSONObject convertOrderDetail(JSONObject response) {
    // Unlike `convertOrder`, this takes Amount from `total_price` instead of `order_money`, and it
    // adds Price, BuyNum and Status.
    JSONObject data = new JSONObject();
    try {
      data.put("OrderId", response.optString("order_id"));
      data.put("ProductName", response.optString("item_name"));
      data.put("ProductId", response.optString("item_id")); // 道具id
      data.put("Amount", response.optString("total_price"));
      data.put("Price", response.optString("item_price"));
      data.put("BuyNum", response.optString("item_count")); // 购买数量
      data.put("CpExtra", response.optString("cp_param"));
      // ok_at 为空时 Status 为 "1"，否则为 "2"
      data.put("Status", TextUtils.isEmpty(response.optString("ok_at")) ? "1" : "2");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return data;
  }

  /**
   * 充值错误码
   */
  enum PayErrorCode {
    /**
     * errCode is not the number passed to `fromCode`. For example, `fromCode(10)` returns UNDER_18
     * carrying 10085, and 405 returns INVALID_TOKEN carrying -5.
     */
    NET_ERR(-1, "网络异常"), UNDER_8(10083, "未满8岁,禁止购买"), UNDER_16(10084,
        "8-16岁，单笔支付不超过50元"), UNDER_18(10085, "16-18岁，单笔支付不超过100元"), UNDER_200(10086,
        "8-16岁，一个月总支付不超过200元"), UNDER_400(10087,
        "16-18岁，一个月总支付不超过400元"), REAL_NAME_AUTH(10088,
        "未实名认证"), AUTH_VERIFY_ING(10089, "目前您的实名信息正在等待审核，暂时无法充值"), INVALID_TOKEN(-5,
        "token失效"), UNKNOWN(48, "系统异常，请稍后重试");

    public String errMsg;
    public int errCode;

    PayErrorCode(int code, String msg) {
      errCode = code;
      errMsg = msg;
    }
  }

  /**
   * Immutable result of `parseResponse`, where code -1 marks a failed or malformed reply.
   */
  static final class ParseResult {

    public final JSONArray dataArray;
    public final JSONObject dataObject;
    public final int code;
    public final String message;

    ParseResult(int code, String message, JSONArray dataArray, JSONObject dataObject) {
      this.code = code;
      this.message = message;
      this.dataArray = dataArray;
      this.dataObject = dataObject;
    }
  }
}
