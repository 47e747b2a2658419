/*
 * Drives MainActivity's protocol, login, logout, exit, real-name and ad calls, and checks three
 * outputs. The first is what the game is told, read through received, code and data. The second is
 * what StubAnalytics records, and the third is which events the ReportCatcher rule captures. Each
 * test starts logged out with an empty StubAnalytics list. settle is called before reading
 * captured events or answers that arrive later.
 */
package com.renvitix.tpfbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.listen.ITPFAgreeProtocolListener;
import com.telvonix.sdk.net.login.TPFLogin;
import com.telvonix.sdk.stub.StubAnalytics;
import com.telvonix.sdk.util.SPUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The protocol, account, real-name and ad jobs, started from MainActivity. Events are caught by a
 * report server of the test's own (single posts only, so older stored batches do not count).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends SdkHarness {
    /**
     * The preference key written on agreement; it is read directly to check what was saved.
     */
    private static final String AGREED = "tpf_pre_key_agree_protocol";
    /**
     * The same ad JSON is used in every call, so loadAd and showAd refer to one ad.
     */
    private static final String AD_A1 = "{\"AdId\":\"a1\"}";

    @Rule
    public final ReportCatcher reports = new ReportCatcher();

    @Before
    public void clearAccount() {
        // Every test starts with isLogin false, whatever an earlier test left behind.
        TPFLogin.getInstance().clearLoginInfo();
        StubAnalytics.received.clear();
    }

    /**
     * Parses what received returned for the method and takes its data object; code below reads its
     * code field instead.
     */
    private static JSONObject data(String method) throws Exception {
        return new JSONObject(received(method)).getJSONObject("data");
    }

    private static int code(String method) throws Exception {
        return new JSONObject(received(method)).getInt("code");
    }

    @Test
    public void agreeingStartsTheSdkOnceAndTheSavedAgreementAfterARestart() throws Exception {
        // A one-element array, so the anonymous listener can change the count.
        final int[] agreed = {0};
        TPFSdk.getInstance().setAgreeProtocolListener(new ITPFAgreeProtocolListener() {
            @Override
            public void onAgree() {
                agreed[0]++;
            }
        });
        MainActivity activity = launch();
        assertTrue(activity.isAutoPopAuth());
        // Two agreements in a row check that the listener call, app_start and the saved flag each
        // happen only once.
        activity.onUserProtocol(true);
        activity.onUserProtocol(true);
        settle();
        assertEquals(1, agreed[0]);
        assertTrue(SPUtils.getInstance().getBoolean(AGREED, false));
        assertEquals(1, reports.events("app_start").size());
        assertFalse(activity.isAutoPopAuth());

        // A second launch reads the saved agreement and calls onAgree by itself, which raises the
        // count to 2.
        launch();
        assertEquals(2, agreed[0]);
        activity.showPrivateProtocolContent(1);
        assertEquals(1, data("OnUserProtoColResult").getInt("ProtocolType"));
        // Reading back with default true proves the key was written as false rather than removed.
        activity.revokePrivateProtocol();
        assertFalse(SPUtils.getInstance().getBoolean(AGREED, true));
    }

    @Test
    public void loginReportsTheUserAndOnlyTheFirstSignInOnTheDeviceRegisters() throws Exception {
        MainActivity activity = launch();
        activity.login();
        settle();
        assertEquals(4, code("OnLoginResult"));
        assertTrue(TPFLogin.getInstance().isLogin());
        // The SDK's listener has taken NewAccount out before the game hears the result.
        assertEquals(TPFLogin.getInstance().getUserId(), data("OnLoginResult").getString("UserId"));
        assertFalse(data("OnLoginResult").has("NewAccount"));
        assertEquals(1200, reports.events("login_track").get(0).getInt("stage"));
        assertEquals(1, reports.events("login").size());
        assertEquals(1, reports.events("register").size());
        assertNull(received("OnRealNameVerify"));

        // The second login runs with a changed channel id in the live config. register stays at 1
        // because only the first sign-in on the device registers. This login is the one that
        // brings the real-name message, and StubAnalytics holds 3 entries over the two logins.
        TPFSdk.getInstance().getTpfConfig().put("tpf_channel_id", "22");
        activity.login();
        settle();
        assertEquals(1, reports.events("register").size());
        assertEquals(3, StubAnalytics.received.size());
        assertEquals(10063, code("OnRealNameVerify"));
    }

    @Test
    public void loginResultIsJudgedByErrorCodeAndTrackedByStage() throws Exception {
        launch();
        TPFSdkInfo info = new TPFSdkInfo();
        info.put("ErrorCode", 5);
        info.put("channelAuth", true);
        info.put("SdkErrCode", "e1");
        // ErrorCode inside the info decides success, not the first argument: 4 with ErrorCode 5
        // stays logged out, while 5 with ErrorCode 4 below logs in.
        TPFSdk.getInstance().onLoginResult(4, "denied", info);
        assertFalse(TPFLogin.getInstance().isLogin());
        assertFalse(data("OnLoginResult").has("channelAuth"));

        TPFSdk.getInstance().onLoginResult(5, "failed", new TPFSdkInfo("{\"SdkErrCode\":\"e2\"}"));
        TPFSdk.getInstance().onLoginResult(5, "accepted", new TPFSdkInfo("{\"ErrorCode\":4}"));
        assertTrue(TPFLogin.getInstance().isLogin());
        settle();
        // stageOf finds each track event by its errCode, so the two failures can be told apart
        // even though both are posted as login_track.
        assertEquals(1200, stageOf("e1"));
        assertEquals(1050, stageOf("e2"));
    }

    private int stageOf(String errCode) throws Exception {
        // Returns 0 when no login_track event carries errCode; every expected stage is nonzero, so
        // the assertion then fails.
        for (JSONObject track : reports.events("login_track")) {
            if (errCode.equals(track.optString("errCode"))) {
                return track.getInt("stage");
            }
        }
        return 0;
    }

    @Test
    public void logoutClearsTheLoginAndFailsWhenLoggedOut() throws Exception {
        MainActivity activity = launch();
        // Logout runs once before any login to get the failure code, then after login for success.
        // No settle is needed because both answers arrive before the assertions.
        activity.logout();
        assertEquals(9, code("OnLogoutResult"));
        activity.login();
        activity.logout();
        assertEquals(8, code("OnLogoutResult"));
        assertFalse(TPFLogin.getInstance().isLogin());
        assertNull(TPFLogin.getInstance().getUserId());
    }

    @Test
    public void exitFinishesTheActivityWithoutTellingTheGame() {
        MainActivity activity = launch();
        // Under Robolectric killProcess only records the pid for ShadowProcess, so the test keeps
        // running after exit.
        assertTrue(activity.exit());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(received("OnExitResult"));
    }

    @Test
    public void realNameVerifyWorksOutTheAgeAndQueryReportsIt() throws Exception {
        MainActivity activity = launch();
        activity.realNameVerify("{\"Name\":\"A\",\"IdCard\":\"\"}");
        assertEquals(10063, code("OnRealNameVerifyEx"));
        // The birth date is 20 years back from today, so the age worked out from the eight IdCard
        // digits after the first six is 20 on any test day. A fixed date would drift.
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -20);
        String birthDate = new SimpleDateFormat("yyyyMMdd", Locale.US).format(birth.getTime());
        activity.realNameVerify("{\"Name\":\"A\",\"IdCard\":\"110101" + birthDate + "1234\"}");
        assertEquals(10062, code("OnRealNameVerifyEx"));
        assertEquals("20", data("OnRealNameVerifyEx").getString("Age"));
        settle();
        // There is only one event, so the first attempt with an empty IdCard reported nothing.
        List<JSONObject> identified = reports.events("user_event");
        assertEquals(1, identified.size());
        assertEquals("tpf_identify_auth", identified.get(0).getString("eventType"));
        assertEquals("20", identified.get(0).getString("str1"));

        // queryRealName reports the age kept from the successful verify, even for an empty
        // request.
        activity.queryRealName("{}");
        assertEquals("20", data("OnRealNameVerify").getString("Age"));
    }

    @Test
    public void adShownOnceLoadedAndFailsWithNothingLoaded() throws Exception {
        MainActivity activity = launch();
        // A show before any load fails with SdkErrCode "-1", which later appears among the ad
        // events as adresult tpf_-1.
        activity.showAd(1, AD_A1);
        assertEquals("-1", data("OnAdResult").getString("SdkErrCode"));
        activity.setAdPersonalized(0);
        activity.loadAd(1, AD_A1);
        activity.showAd(1, AD_A1);
        assertEquals(10031, code("OnAdResult"));
        assertEquals(0, data("OnAdResult").getInt("Personalized"));
        // Of the failed show, the load and the successful show, exactly one call reaches
        // StubAnalytics, and it is a customEvent.
        assertEquals(1, StubAnalytics.received.size());
        assertTrue(StubAnalytics.received.get(0).startsWith("customEvent"));
        settle();
        List<String> results = new ArrayList<>();
        for (JSONObject ad : reports.events("ad")) {
            results.add(ad.getString("adresult"));
        }
        // Sorted because the posting order is not fixed; the three ad calls give two results of 0
        // and one tpf_-1.
        Collections.sort(results);
        assertEquals("[0, 0, tpf_-1]", results.toString());
    }
}
