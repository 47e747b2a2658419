/*
 * A pay server request about one order, with the path chosen by the caller; PaymentService uses
 * "/query_order" and "/confirm_order".
 */
package com.telvonix.sdk.net.pay;

import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.net.BasePayRequest;
import com.telvonix.sdk.net.TPFHttpCallback;

/**
 * A request about one order (query or confirm, by path): app_id, order_id and the signed order
 * id, taken from params' OrderId.
 */
final class OrderRequest extends BasePayRequest {
    private final String path;
    private final TPFHttpCallback callback;

    OrderRequest(String path, TPFSdkInfo params, TPFHttpCallback callback) {
        super(params);
        this.path = path;
        this.callback = callback;
    }

    @Override
    protected String postBody() {
        String orderId = params.getString("OrderId");
        TPFSdkInfo map = new TPFSdkInfo();
        map.put("app_id", appId);
        map.put("order_id", orderId);
        // Only the order id is signed. For OrderId "A1" the signed text is "order_id=A1&", to
        // which BasePayRequest.sign appends the key's MD5 string.
        map.put("sign", sign("order_id=" + orderId + "&"));
        return map.toString();
    }

    @Override
    protected String getPath() {
        return path;
    }

    @Override
    protected TPFHttpCallback callback() {
        return callback;
    }
}
