/*
 * Base for pay server requests: a subclass supplies the JSON body, the path and the result
 * callback, and request() posts the body to the proxy host plus that path through the shared
 * OkHttp client. The app id is read once at construction, and the signing key is read on each
 * sign() call, both from TPFSdk. The answer arrives on OkHttp's callback thread: a 2xx body goes
 * to onSuccess, and any other status or an I/O failure goes to onFailure.
 */
package com.telvonix.sdk.net;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.util.EncryptUtils;
import com.telvonix.sdk.util.OkHttpUtil;
import com.telvonix.sdk.util.TPFLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A JSON POST to the pay server (proxy host + path), answered through callback().
 */
public abstract class BasePayRequest {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * The caller's info, which subclasses read when they build the body.
     */
    protected final TPFSdkInfo params;
    protected final String appId;

    public BasePayRequest(TPFSdkInfo params) {
        this.params = params;
        this.appId = TPFSdk.getInstance().getAppIDEx();
    }

    protected abstract String postBody();

    protected abstract String getPath();

    protected abstract TPFHttpCallback callback();

    protected String url() {
        return TPFSdk.getInstance().getProxyHost() + getPath();
    }

    /**
     * Signs content as MD5(content + MD5(tpf_pt_key)). For example, OrderRequest passes
     * "order_id=A1&", so the sign is the MD5 of that text followed by the key's MD5 string.
     */
    protected String sign(String content) {
        String ptKey = TPFSdk.getInstance().getTpfSdkConfigParam("tpf_pt_key");
        return EncryptUtils.encryptMD5ToString(content + EncryptUtils.encryptMD5ToString(ptKey));
    }

    /**
     * Sends the request asynchronously. The body is built first, so fields that postBody() sets
     * are ready when callback() is made.
     */
    public void request() {
        String body = postBody();
        final String url = url();
        final TPFHttpCallback cb = callback();
        Request req = new Request.Builder().url(url).post(RequestBody.create(JSON, body)).build();
        OkHttpUtil.getOkHttpClient().newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                cb.onFailure(-1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.isSuccessful()) {
                        // body() is never null for a response handed to a callback.
                        String result = response.body().string();
                        TPFLog.d("TPF.PayRequest", url + " resp:" + result);
                        cb.onSuccess(result);
                    } else {
                        cb.onFailure(response.code(), response.message());
                    }
                } catch (IOException e) {
                    // Reading the body can still fail after a 2xx status; that case is also
                    // reported as -1 with the exception message.
                    cb.onFailure(-1, e.getMessage());
                } finally {
                    // Closing in finally releases the connection on every path, including after a
                    // callback has run.
                    response.close();
                }
            }
        });
    }
}
