/*
 * Drives the pay calls the game makes on MainActivity and TPFSdk, and checks the coded JSON
 * messages sent back to the Unity side, with a local pay server and a report catcher behind them.
 * Each case starts the pay server, launches the app and logs in a user whose id is unique to the
 * test instance; logout clears that login afterwards. Orders come from order(), which waits for
 * the code 47 answer and returns its OrderId. Later steps use PayServer.markPaid and
 * StubPay.setPaid to make an order paid on the server side or the channel side.
 */
package com.renvitix.tpfbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.net.login.TPFLogin;
import com.telvonix.sdk.module.TPFPay;
import com.telvonix.sdk.stub.PayServer;
import com.telvonix.sdk.stub.StubPay;
import com.telvonix.sdk.util.OkHttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The pay jobs from the game's calls to its messages, against the pay server and billing stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest extends SdkHarness {
    /**
     * Every order uses this item. Cases derive bad inputs from it with replace, for example by
     * dropping ProductDesc or by swapping the ProductId for the uid.
     */
    static final String ITEM = "{\"ProductName\":\"Gem\",\"ProductId\":\"p1\",\"ProductDesc\":\"d\",\"Amount\":\"6\",\"AutoPay\":\"1\"}";

    @Rule
    public final ReportCatcher reports = new ReportCatcher();
    private MainActivity activity;
    private TPFSdk sdk;
    /**
     * System.nanoTime keeps this user apart from the users of other cases on the same server. The
     * list query therefore sees only this case's own two orders.
     */
    private final String uid = "u" + System.nanoTime();

    @Before
    public void start() {
        startPayServer();
        activity = launch();
        sdk = TPFSdk.getInstance();
        TPFLogin.getInstance().setLoginInfo(uid, uid);
        TPFLogin.getInstance().setLoginState(1);
    }

    @After
    public void logout() {
        TPFLogin.getInstance().clearLoginInfo();
    }

    /** A legacy (prePay) or new (doPay) order: the id the 47 answer carries. */
    private String order(boolean legacy) throws Exception {
        if (legacy) {
            activity.prePay(ITEM);
        } else {
            sdk.doPay(ITEM);
        }
        // await removes the message it returns, so successive order() calls each take their own
        // answer.
        JSONObject answer = await("OnCommonResultEx");
        assertEquals(47, answer.getInt("code"));
        // The OrderId sits under data.Extra, which extra() reaches.
        return extra(answer).getString("OrderId");
    }

    private static JSONObject extra(JSONObject message) throws Exception {
        return message.getJSONObject("data").getJSONObject("Extra");
    }

    private static String orderId(String id) {
        return "{\"OrderId\":\"" + id + "\"}";
    }

    @Test
    public void prePayCreatesAnOrderAndReportsTheUnpaidChannelResult() throws Exception {
        String id = order(true);
        assertEquals(11, await("OnPayResult").getInt("code"));
        reports.await("tpf_pay_fail", id);

        // Without ProductDesc, the answer is code -4 with "params error" on OnCommonResult instead
        // of an order.
        activity.prePay(ITEM.replace("\"ProductDesc\":\"d\",", ""));
        JSONObject answer = await("OnCommonResult");
        assertEquals(-4, answer.getInt("code"));
        assertEquals("params error", answer.getString("msg"));
        // settle gives a late OnCommonResultEx time to arrive. received neither waits nor removes
        // anything, so the null check means none was ever sent.
        settle();
        assertNull(received("OnCommonResultEx"));
    }

    @Test
    public void queryOrderAsksAnUnpaidOrderTwiceMoreTwoSecondsApart() throws Exception {
        String id = order(true);
        activity.queryOrder(orderId(id));
        // Each round first waits for OkHttp's running calls to end, then checks that no answer has
        // come, then moves the looper clock 2 s so the next retry fires. After two rounds the
        // order has been asked three times in all, and only then does the code 49 answer arrive.
        for (int retry = 0; retry < 2; retry++) {
            // This waits in real time because the HTTP calls run on OkHttp threads, outside the
            // looper clock.
            while (OkHttpUtil.getOkHttpClient().dispatcher().runningCallsCount() > 0) {
                Thread.sleep(20);
            }
            assertNull(received("OnCommonResultEx"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        JSONObject answer = await("OnCommonResultEx");
        assertEquals(49, answer.getInt("code"));
        // An unpaid order reports Status "0". After markPaid, the same query reports "1".
        assertEquals("0", extra(answer).getString("Status"));

        PayServer.markPaid(id);
        activity.queryOrder(orderId(id));
        assertEquals("1", extra(await("OnCommonResultEx")).getString("Status"));
        // Order id "0" gives code 50 instead of 49.
        activity.queryOrder(orderId("0"));
        assertEquals(50, await("OnCommonResultEx").getInt("code"));
    }

    @Test
    public void queryOrderListGivesTheUsersOrders() throws Exception {
        String first = order(true);
        String second = order(true);
        // The first query sends UserId and Time. The second leaves Time out and gets -4.
        activity.queryOrderList("{\"UserId\":\"" + uid + "\",\"Time\":\"24\"}");
        JSONObject answer = await("OnCommonResultEx");
        assertEquals(49, answer.getInt("code"));
        JSONArray orders = answer.getJSONObject("data").getJSONArray("Extra");
        assertEquals(2, orders.length());
        // The orders come back in the order they were created.
        assertEquals(first, orders.getJSONObject(0).getString("OrderId"));
        assertEquals(second, orders.getJSONObject(1).getString("OrderId"));

        activity.queryOrderList("{\"UserId\":\"" + uid + "\"}");
        assertEquals(-4, await("OnCommonResult").getInt("code"));
    }

    @Test
    public void confirmOrderAnswersWithTheOrder() throws Exception {
        String id = order(true);
        activity.conﬁrmOrder(id);
        JSONObject answer = await("OnCommonResult");
        assertEquals(51, answer.getInt("code"));
        assertEquals(id, extra(answer).getString("OrderId"));
        assertEquals("6", extra(answer).getString("Amount"));
        activity.conﬁrmOrder("0");
        assertEquals(52, await("OnCommonResult").getInt("code"));
    }

    @Test
    public void doPayNeedsLoginThenPassesTheChannelResultOn() throws Exception {
        // Logged out, doPay answers "not login" with code 11 and still posts a pay_track report.
        // The ProductId is set to the uid so that this case's report can be found.
        TPFLogin.getInstance().clearLoginInfo();
        sdk.doPay(ITEM.replace("p1", uid));
        JSONObject answer = await("OnPaymentResult");
        assertEquals(11, answer.getInt("code"));
        assertEquals("not login", answer.getString("msg"));
        reports.await("pay_track", uid);

        TPFLogin.getInstance().setLoginInfo(uid, uid);
        TPFLogin.getInstance().setLoginState(1);
        // After logging in again, order() gets the 47 answer. The channel result follows as code
        // 11, carrying the same OrderId and SdkErrCode "-1" under data.
        String id = order(false);
        answer = await("OnPaymentResult");
        assertEquals(11, answer.getInt("code"));
        assertEquals(id, answer.getJSONObject("data").getString("OrderId"));
        assertEquals("-1", answer.getJSONObject("data").getString("SdkErrCode"));
    }

    @Test
    public void resumeNonConsumableOrdersGivesThePaidOrders() throws Exception {
        String paid = order(false);
        // This second, unpaid order must be left out of the answer, which holds only the order
        // marked paid.
        order(false);
        PayServer.markPaid(paid);
        activity.resumeNonConsumableOrders(new String[]{paid});
        JSONObject answer = await("OnCommonResultEx");
        assertEquals(53, answer.getInt("code"));
        JSONArray orders = answer.getJSONObject("data").getJSONArray("Extra");
        assertEquals(1, orders.length());
        assertEquals(paid, orders.getJSONObject(0).getString("OrderId"));

        // With the login cleared, the same request gets code 54 instead of 53.
        TPFLogin.getInstance().clearLoginInfo();
        activity.resumeNonConsumableOrders(new String[]{paid});
        assertEquals(54, await("OnCommonResult").getInt("code"));
    }

    @Test
    public void doConfirmOrderAnswersWithTheOrder() throws Exception {
        String id = order(false);
        sdk.doConfirmOrder(orderId(id));
        JSONObject answer = await("OnCommonResult");
        assertEquals(51, answer.getInt("code"));
        assertEquals(id, extra(answer).getString("OrderId"));
        sdk.doConfirmOrder(orderId("0"));
        assertEquals(52, await("OnCommonResult").getInt("code"));
        // An empty object has no OrderId, which gives -4 rather than 52.
        sdk.doConfirmOrder("{}");
        assertEquals(-4, await("OnCommonResult").getInt("code"));
    }

    @Test
    public void channelPaidIsReportedOnlyWhenTheServerHasTheOrderPaid() throws Exception {
        String id = order(false);
        assertEquals(11, await("OnPaymentResult").getInt("code"));
        TPFSdkInfo order = new TPFSdkInfo(orderId(id));
        // StubPay makes the channel report a payment until finally resets it, which keeps the
        // other cases unpaid.
        StubPay.setPaid(true);
        try {
            TPFPay.getInstance().pay(order);
            // A paid channel with an unpaid server order still gives code 11. Only after markPaid
            // does the code turn 10, with Status "2".
            assertEquals(11, await("OnPaymentResult").getInt("code"));

            PayServer.markPaid(id);
            TPFPay.getInstance().pay(order);
            JSONObject answer = await("OnPaymentResult");
            assertEquals(10, answer.getInt("code"));
            assertEquals(id, answer.getJSONObject("data").getString("OrderId"));
            assertEquals("2", answer.getJSONObject("data").getString("Status"));
        } finally {
            StubPay.setPaid(false);
        }
    }
}
