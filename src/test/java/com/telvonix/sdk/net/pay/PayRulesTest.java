/*
 * Drives the pay classes with hand-built server answers and checks the results that come back as
 * harness messages. It also drives the request senders against a MockWebServer to check what they
 * sign. Each test calls launch first and reads every result with await by message name. The first
 * two tests cover reading and mapping answers in the new enveloped format and the legacy bare
 * format. The third points the config's proxy host and TPFSinglePay's private payHost at the mock
 * server, then restores config and login state in its finally block after settle.
 */
package com.telvonix.sdk.net.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renvitix.tpfbridge.SdkHarness;
import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.net.login.TPFLogin;
import com.telvonix.sdk.util.EncryptUtils;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The rules the pay jobs rest on: how answers are read and mapped, and what requests sign.
 */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest extends SdkHarness {
    /**
     * The product sent by prePay and createOrder: ProductId p1 and Amount 6 reach the signed
     * strings as item_id=p1 and total_price=6.
     */
    private static final String ITEM = "{\"ProductName\":\"Gem\",\"ProductId\":\"p1\",\"ProductDesc\":\"d\",\"Amount\":\"6\"}";
    /**
     * A server order used as answer data: order_id, item_id and order_money come back as OrderId
     * 7, ProductId p1 and Amount 6 in the mapped results.
     */
    private static final String ORDER = "{\"order_id\":\"7\",\"item_id\":\"p1\",\"order_money\":\"6\"}";

    /**
     * As a JUnit rule the mock server starts before each test and shuts down after it, so no
     * queued answer or recorded request carries over between tests.
     */
    @Rule
    public final MockWebServer mock = new MockWebServer();

    /** A pay server answer: the envelope around {retcode, msg "m", data}; a null retcode is left out. */

    private static String envelope(String retcode, String data) throws Exception {
        JSONObject content = new JSONObject("{\"msg\":\"m\"}").put("data", data);
        if (retcode != null) {
            // The retcode goes in as a JSON number, so the string must parse as an int. A null
            // data argument leaves no data key, since putting null removes a key in org.json.
            content.put("retcode", Integer.parseInt(retcode));
        }
        // msgContent holds the inner object as text, not as a nested object: envelope("8", null)
        // gives code 0 and msgContent {"msg":"m","retcode":8} as a string, so a reader must parse
        // twice.
        return new JSONObject().put("code", 0).put("msgContent", content.toString()).toString();
    }

    @Test
    public void payAnswersAreReadFromTheInnerRetcode() throws Exception {
        launch();
        // Each row is {raw answer, expected code, SdkErrCode, SdkErrMsg}. A non-zero outer code
        // gives -1 with the outer msg, or "fail" when there is none. Inner retcode 8 maps to 10083
        // and 13 to 10088, while another non-zero one such as 3 maps to 48. No retcode, a
        // msgContent that is not JSON, and an array where an order object is expected all end as
        // "json exception".
        String[][] cases = {
                {"{\"code\":5,\"msg\":\"down\"}", "-1", "-1", "down"},
                {"{\"code\":5}", "-1", "-1", "fail"},
                {envelope("8", null), "10083", "8", "m"},
                {envelope("13", null), "10088", "13", "m"},
                {envelope("3", null), "48", "3", "m"},
                {envelope(null, null), "-1", "-1", "json exception"},
                {"{\"code\":0,\"msgContent\":\"{\"}", "-1", "-1", "json exception"},
                {envelope("0", "[" + ORDER + "]"), "-1", "-1", "json exception"},
        };
        for (String[] c : cases) {
            // Each failing answer comes back as an OnPaymentResult message.
            PaymentService.getInstance().onPreBuyResult(new TPFSdkInfo(c[0]), "0");
            JSONObject answer = await("OnPaymentResult");
            // The raw answer is the assertion message, so a failing row names itself.
            assertEquals(c[0], Integer.parseInt(c[1]), answer.getInt("code"));
            assertEquals(c[0], c[2], answer.getJSONObject("data").getString("SdkErrCode"));
            assertEquals(c[0], c[3], answer.getJSONObject("data").getString("SdkErrMsg"));
        }
        // A retcode of 0 with an order object succeeds instead and is reported as
        // OnCommonResultEx.
        PaymentService.getInstance().onPreBuyResult(new TPFSdkInfo(envelope("0", ORDER)), "0");
        JSONObject order = await("OnCommonResultEx").getJSONObject("data").getJSONObject("Extra");
        // The whole string is compared, so key order and the empty ProductName and CpExtra (ORDER
        // has no such fields) are part of what is checked.
        assertEquals("{\"OrderId\":\"7\",\"ProductId\":\"p1\",\"ProductName\":\"\",\"Amount\":\"6\",\"CpExtra\":\"\"}",
                order.toString());

        // Here the list form is expected: array data gives Extra as an array of mapped orders, the
        // first with OrderId 7.
        PaymentService.getInstance().onQueryAllOrdersResult(new TPFSdkInfo(envelope("0", "[" + ORDER + "]")));
        JSONObject orders = await("OnCommonResultEx").getJSONObject("data");
        assertEquals("7", orders.getJSONArray("Extra").getJSONObject(0).getString("OrderId"));
        PaymentService.getInstance().onQueryAllOrdersResult(new TPFSdkInfo(envelope("0", ORDER)));
        // This is the reverse of the pre-buy array case: an order object where a list is expected
        // ends as OnCommonResult with code 54.
        assertEquals(54, await("OnCommonResult").getInt("code"));
        // With data absent, parsing with the flag true yields neither an array nor an object,
        // rather than failing.
        PayResponseParser.ParseResult empty = PayResponseParser.parseResponse(envelope("0", null), true);
        assertNull(empty.dataArray);
        assertNull(empty.dataObject);
    }

    @Test
    public void legacyPrePayAnswersMapToErrorCodes() throws Exception {
        launch();
        // Each row is {HTTP status, retcode, expected code}. With status 200, retcodes 8 to 13 map
        // one-to-one to 10083 to 10088, and 7 maps to 48. With 500 the code is 48 whatever the
        // retcode, even 8.
        int[][] cases = {{200, 8, 10083}, {200, 9, 10084}, {200, 10, 10085}, {200, 11, 10086},
                {200, 12, 10087}, {200, 13, 10088}, {200, 7, 48}, {500, 0, 48}, {500, 8, 48}};
        for (int[] c : cases) {
            // The legacy answer is the bare {"retcode":n} object, with no outer envelope.
            PayResultHandler.handlePrePayResult(TPFSdk.getInstance(), "{\"retcode\":" + c[1] + "}", "0", c[0], "0");
            JSONObject answer = await("OnCommonResult");
            assertEquals(c[0] + "/" + c[1], c[2], answer.getInt("code"));
            // SdkErrCode echoes the raw retcode in every row, also for status 500.
            assertEquals(String.valueOf(c[1]), answer.getJSONObject("data").getString("SdkErrCode"));
        }
    }

    /** The field a request sent, from its query or its JSON body. */
    private static String sent(RecordedRequest request, String name) throws Exception {
        // The body Buffer is cloned, so reading it leaves the recorded body intact for the next
        // sent call on the same request.
        String body = request.getBody().clone().readUtf8();
        // An empty body means a GET whose fields are in the query. A missing field reads as null
        // there, but as "" from a JSON body.
        return body.isEmpty() ? request.getRequestUrl().queryParameter(name) : new JSONObject(body).optString(name);
    }

    /** The request that call sends is signed MD5(signed + MD5(tpf_pt_key)) and carries ids "pk/pay/pf". */
    private void check(Runnable call, String signed, String ids) throws Exception {
        // One "{}" answer is queued per call; takeRequest then waits until the call's request
        // reaches the server.
        mock.enqueue(new MockResponse().setBody("{}"));
        call.run();
        RecordedRequest request = mock.takeRequest();
        // Worked example for queryOrder: sign = MD5("order_id=7&" + MD5("local-pt-key")).
        String key = EncryptUtils.encryptMD5ToString("local-pt-key");
        assertEquals(signed, EncryptUtils.encryptMD5ToString(signed + key), sent(request, "sign"));
        // Only the order-creating calls pass ids; null skips the id check.
        if (ids != null) {
            assertEquals(ids, sent(request, "pk_id") + "/" + sent(request, "pay_id") + "/" + sent(request, "pf_id"));
        }
    }

    @Test
    public void requestsSignTheDocumentedStringsAndOfficialBuildsTakeIdsFromPayMethod() throws Exception {
        launch();
        // This login supplies account=u1 in every signed string below.
        TPFLogin.getInstance().setLoginInfo("u1", "c1");
        TPFSdk sdk = TPFSdk.getInstance();
        TPFSinglePay single = TPFSinglePay.getInstance();
        PaymentService payment = PaymentService.getInstance();
        TPFSdkInfo config = sdk.getTpfConfig();
        // mock.url("/") ends in a slash, which is cut so the value holds only the scheme, host and
        // port.
        String host = mock.url("/").toString().replaceAll("/$", "");
        // The old host is kept so it can be put back in the finally block.
        String proxy = config.getString("tpf_proxy_host");
        config.put("tpf_proxy_host", host);
        // The legacy host is read once per process; this test's TPFSinglePay is dropped after it.
        Field payHost = TPFSinglePay.class.getDeclaredField("payHost");
        payHost.setAccessible(true);
        payHost.set(single, host);
        // Time 24 reaches queryOrderList's signed string as pre_hours=24.
        TPFSdkInfo order = new TPFSdkInfo("{\"OrderId\":\"7\",\"UserId\":\"u1\",\"Time\":\"24\"}");
        try {
            // prePay and createOrder sign their fields in alphabetical order, each pair ending in
            // "&". createOrder's string has no app_id, queryOrderList's fields are not sorted, and
            // doQueryOrderList signs only app_id and account.
            check(() -> sdk.prePay(ITEM), "account=u1&app_id=1000001&item_id=p1&pay_id=1&pf_id=1&pk_id=1&total_price=6&", "1/1/1");
            check(() -> single.queryOrder(order), "order_id=7&", null);
            check(() -> single.confirmOrder(order), "order_id=7&", null);
            check(() -> single.queryOrderList(order), "app_id=1000001&account=u1&pre_hours=24&query_status=1&", null);
            check(() -> payment.createOrder(new TPFSdkInfo(ITEM)), "account=u1&item_id=p1&pay_id=1&pf_id=1&pk_id=1&total_price=6&", "1/1/1");
            check(() -> payment.doConfirmOrder(order), "order_id=7&", null);
            check(() -> payment.doQueryOrderList(order), "app_id=1000001&account=u1&", null);
            // With the official flag set, ids follow PayMethod. PayMethod 1 gives pay_id and pk_id
            // 1 with pf_id wechat; 2 gives pay_id 2, pk_id 2 and pf_id alipay.
            config.put("tpf_is_official", "1");
            check(() -> sdk.prePay(ITEM.replace("}", ",\"PayMethod\":\"1\"}")),
                    "account=u1&app_id=1000001&item_id=p1&pay_id=1&pf_id=wechat&pk_id=1&total_price=6&", "1/1/wechat");
            check(() -> payment.createOrder(new TPFSdkInfo(ITEM.replace("}", ",\"PayMethod\":\"2\"}"))),
                    "account=u1&item_id=p1&pay_id=2&pf_id=alipay&pk_id=2&total_price=6&", "2/2/alipay");
        } finally {
            // The answers to these requests land here, not in a later test's messages.
            settle();
            config.put("tpf_proxy_host", proxy);
            // Puts back the non-official state that the first checks ran under.
            config.put("tpf_is_official", "0");
            // Clears the u1 login so it does not carry into later tests.
            TPFLogin.getInstance().clearLoginInfo();
        }
    }
}
