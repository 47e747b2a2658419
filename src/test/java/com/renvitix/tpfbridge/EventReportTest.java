/*
 * Follows events from TPFEventAgent, EventTracker and the activity lifecycle through EventManager
 * and the EventStore table to the ReportCatcher server, including retries by UploadTask.
 * EventManager keeps the ids of rows still being posted as pending, and storedIds reads only rows
 * that are not pending. awaitNothingPending polls until the pending set is empty, so the table can
 * be compared. The paused flag, the private constructor and startHeartbeat are reached by
 * reflection.
 */
package com.renvitix.tpfbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.db.EventStore;
import com.telvonix.sdk.event.EventManager;
import com.telvonix.sdk.event.EventTracker;
import com.telvonix.sdk.event.UploadTask;
import com.telvonix.sdk.module.TPFEventAgent;
import com.telvonix.sdk.net.login.TPFLogin;
import com.telvonix.sdk.util.TPFDevice;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;


/**
 * Events through the SQLite store to the test's report server.
 */
@RunWith(RobolectricTestRunner.class)
public class EventReportTest extends SdkHarness {
    @Rule
    public final ReportCatcher reports = new ReportCatcher();

    @Before
    public void loggedOut() {
        TPFLogin.getInstance().clearLoginInfo();
    }

    @Test
    public void eventIsStoredPostedOnceWithCommonFieldsAndDeletedWhenAccepted() throws Exception {
        MainActivity activity = launch();
        // The table is cleared after launch, so rows left by earlier tests or posted by launch are
        // gone before counting.
        clearTable();
        activity.onUserProtocol(true);

        JSONObject event = new JSONObject(reports.await("\"app_start\""));
        assertEquals("1000001", event.getString("appId"));
        assertEquals("1", event.getString("channelId"));
        assertEquals("tpfsdk", event.getString("source"));
        assertTrue(event.getLong("ettime") > 0);
        assertEquals(TPFDevice.getUniqueDeviceId(true), event.getJSONObject("context").getString("deviceId"));
        // Once the post is accepted the row is deleted, so the table is empty; running UploadTask
        // then has nothing to resend, which keeps the app_start count at 1.
        awaitNothingPending();
        assertEquals(Collections.emptyList(), storedIds());
        new UploadTask().run();
        assertEquals(1, reports.count("\"app_start\""));
    }

    @Test
    public void rowsKeptOn5xxOrNoServerAreUploadedInOneBatch() throws Exception {
        launch();
        // 503 makes the server reject the post so the row is kept; 404 below is not a 5xx, so that
        // batch counts as accepted and is deleted.
        reports.answer = 503;
        clearTable();
        TPFEventAgent.eventReport("register", null);
        reports.await("\"register\"");
        awaitNothingPending();
        List<Long> kept = storedIds();
        assertEquals(1, kept.size());

        // With 503 still set, the batch upload fails and the same ids stay.
        new UploadTask().run();
        assertEquals(kept, storedIds());
        reports.answer = 404;
        new UploadTask().run();
        // The last body is a JSON array, because UploadTask posts the stored rows as one batch.
        JSONArray batch = new JSONArray(reports.bodies.get(reports.bodies.size() - 1));
        assertEquals("register", batch.getJSONObject(0).getString("event"));
        assertEquals(Collections.emptyList(), storedIds());

        // A refused connection keeps the row, just as a 5xx answer does.
        reports.server.shutdown();
        TPFEventAgent.eventReport("register", null);
        Thread.sleep(500);
        awaitNothingPending();
        assertEquals(1, storedIds().size());
    }

    @Test
    public void loginStartsHeartbeatAndLifecycleEventsPauseIt() throws Exception {
        MainActivity activity = launch();
        TPFLogin.getInstance().setLoginState(1);
        // The login event starts the heartbeat, so paused is false right after it.
        TPFEventAgent.eventReport("login", null);
        assertEquals(0, new JSONObject(reports.await("\"login\"")).getJSONObject("context").getInt("type"));
        assertFalse(paused());

        // Instrumentation calls the activity's onPause and onResume directly; each one flips
        // paused and posts tpf_pause or tpf_resume.
        new Instrumentation().callActivityOnPause(activity);
        assertTrue(paused());
        reports.await("tpf_pause");
        new Instrumentation().callActivityOnResume(activity);
        assertFalse(paused());
        reports.await("tpf_resume");

        // A logout event pauses the heartbeat without any lifecycle call.
        TPFEventAgent.eventReport("logout", null);
        assertTrue(paused());

        // A heartbeat started now posts at once, then every minute.
        Constructor<EventManager> fresh = EventManager.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        Method start = EventManager.class.getDeclaredMethod("startHeartbeat");
        start.setAccessible(true);
        start.invoke(fresh.newInstance());
        assertEquals(TPFSdk.getInstance().getAppIDEx(), new JSONObject(reports.await("\"heart\"")).getString("appId"));
    }

    @Test
    public void tradeEventsMapTheirKeys() throws Exception {
        launch();
        // Keys are renamed in context: TradeType to type, OrderId to orderId, TradeTag to tag,
        // Free to free, AccountType to acType, CoinId to coinId, CoinAmount to coinAmount, PropId
        // to itemId, PropAmount to itemAmount and BalanceAmount to balanceAmount. Number strings
        // are read as numbers, and source becomes client.
        EventTracker.trackJson("coin_trade", "{\"TradeType\":\"buy\",\"OrderId\":\"o1\",\"TradeTag\":\"shop\","
                + "\"Free\":\"1\",\"AccountType\":\"2\",\"CoinId\":\"gold\",\"CoinAmount\":\"50\","
                + "\"PropId\":\"sword\",\"PropAmount\":\"3\",\"BalanceAmount\":\"70\"}");
        JSONObject coin = new JSONObject(reports.await("\"coin_trade\""));
        assertEquals("client", coin.getString("source"));
        JSONObject ctx = coin.getJSONObject("context");
        assertEquals("buy o1 shop 1 2 gold 50 sword 3 70", ctx.getString("type") + " " + ctx.getString("orderId")
                + " " + ctx.getString("tag") + " " + ctx.getInt("free") + " " + ctx.getInt("acType") + " "
                + ctx.getString("coinId") + " " + ctx.getLong("coinAmount") + " " + ctx.getString("itemId") + " "
                + ctx.getLong("itemAmount") + " " + ctx.getLong("balanceAmount"));

        // Keys missing from the input are left out rather than set empty, so item_trade has no
        // coinId.
        EventTracker.trackJson("item_trade", "{\"PropId\":\"shield\",\"PropAmount\":\"1\"}");
        JSONObject item = new JSONObject(reports.await("\"item_trade\"")).getJSONObject("context");
        assertEquals("shield", item.getString("itemId"));
        assertFalse(item.has("coinId"));
    }

    @Test
    public void storeSkipsPendingRowsDeletesByIdListAndGivesNothingForABadRow() throws Exception {
        launch();
        // 503 makes sure no upload that runs meanwhile deletes these rows.
        reports.answer = 503;
        clearTable();
        EventStore store = EventStore.getInstance();
        long a = store.insertEvent("{\"n\":1}");
        long b = store.insertEvent("{\"n\":2}");
        long c = store.insertEvent("{\"n\":3}");
        // Newly inserted rows start as pending and stay out of queryEvents until removePendingId
        // releases them.
        assertEquals(Collections.emptyList(), storedIds());
        EventManager.instance.removePendingId(a);
        EventManager.instance.removePendingId(c);
        assertEquals(Arrays.asList(a, c), storedIds());
        EventManager.instance.removePendingId(b);
        // b is released first, so the result shows that deleteEvents removed exactly the listed a
        // and c.
        store.deleteEvents(Arrays.asList(a, c));
        assertEquals(Collections.singletonList(b), storedIds());

        long bad = store.insertEvent("not json");
        EventManager.instance.removePendingId(bad);
        // With the valid row b still stored, one row that is not JSON leaves queryEvents with no
        // array at all, not a shorter one; both rows are then deleted.
        assertFalse(store.queryEvents().containsKey("array"));
        store.deleteEvents(Arrays.asList(b, bad));
    }

    private static void awaitNothingPending() throws InterruptedException {
        // Polls up to 100 times at 100 ms, about ten seconds, then returns anyway so that the next
        // assertion reports the failure.
        for (int i = 0; i < 100 && !EventManager.instance.getPendingIds().isEmpty(); i++) {
            Thread.sleep(100);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Long> storedIds() {
        // The map's id entry lists the stored, non-pending row ids in the order the test compares
        // against.
        return (List<Long>) EventStore.getInstance().queryEvents().get("id");
    }

    private static void clearTable() throws InterruptedException {
        awaitNothingPending();
        // Loops until a query comes back empty, so it also copes with queries that return only
        // part of the table.
        for (List<Long> ids = storedIds(); !ids.isEmpty(); ids = storedIds()) {
            EventStore.getInstance().deleteEvents(ids);
        }
    }

    private static boolean paused() throws Exception {
        // Reads EventManager's private paused flag from the shared instance.
        Field paused = EventManager.class.getDeclaredField("paused");
        paused.setAccessible(true);
        return paused.getBoolean(EventManager.instance);
    }
}
