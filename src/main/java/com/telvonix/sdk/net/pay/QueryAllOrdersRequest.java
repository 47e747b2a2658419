/*
 * Builds the request that asks the pay server for all orders of the logged-in user. The body holds
 * the app id, user id, channel id and channel uid, plus a signature. Whether the URL comes from
 * the base class or a fixed pay host depends on `isNewPay`. A successful reply goes to
 * PaymentService, and a failure is reported as common event 54.
 */
package com.telvonix.sdk.net.pay;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.constant.TPFUrl;
import com.telvonix.sdk.net.BasePayRequest;
import com.telvonix.sdk.net.TPFHttpCallback;
import com.telvonix.sdk.net.login.TPFLogin;

/**
 * 查询全部订单
 *
 */
final class QueryAllOrdersRequest extends BasePayRequest {

  public QueryAllOrdersRequest(TPFSdkInfo reqInfo) {
    super(reqInfo);
  }

  /**
   * The signature covers only app_id and account, in the form "app_id=A&account=U&" with a
   * trailing ampersand. pk_id and other_account are sent but not signed.
   */
  @Override
  protected String postBody() {
    TPFSdkInfo sdkInfo = new TPFSdkInfo();
    sdkInfo.put("app_id", appId);
    sdkInfo.put("account", TPFLogin.getInstance().getUserId());
    sdkInfo.put("pk_id", TPFSdk.getInstance().getChannelID());
    sdkInfo.put("other_account", TPFLogin.getInstance().getChannelUid());
    String unSignStr =
        "app_id=" + appId + "&account=" + TPFLogin.getInstance().getUserId() + "&";
    String signStr = sign(unSignStr);
    sdkInfo.put("sign", signStr);
    return sdkInfo.toString();
  }

  @Override
  protected String getPath() {
    return "/query_all_orders";
  }

  @Override
  protected String url() {
    // The new pay flow uses the base-class URL. Otherwise the fixed pay host is joined with
    // `getPath`, giving TPF_PAY + "/query_all_orders".
    if (TPFSdk.getInstance().isNewPay()) {
      return super.url();
    }
    return TPFUrl.Host.TPF_PAY + getPath();
  }

  @Override
  protected TPFHttpCallback callback() {
    return new TPFHttpCallback() {
      @Override
      public void onSuccess(String content) {
        PaymentService.getInstance().onQueryAllOrdersResult(new TPFSdkInfo(content));
      }

      @Override
      public void onFailure(int retcode, String message) {
        // A failed query surfaces as event 54 under the resume-paid-orders key, with no data
        // object.
        TPFSdk.getInstance().onCommonResult(54, message,
          "CommonEventKey_ResumePaidOrders", null);
      }
    };
  }
}
