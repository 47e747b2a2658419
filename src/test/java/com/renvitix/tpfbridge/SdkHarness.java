/*
 * The base class every Robolectric test here extends. launch builds MainActivity with the launcher
 * intent through setup, then settles. received and await read UnityPlayer.sent, where each entry's
 * second item is the method name and its third is the message. dropSingletons clears the static
 * instance fields of TPFSdk, TPFUnitySdk and TPFSinglePay after each test, together with the sent
 * messages.
 */
package com.renvitix.tpfbridge;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.net.pay.TPFSinglePay;
import com.telvonix.sdk.stub.PayServer;
import com.telvonix.sdk.unity.TPFUnitySdk;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Starts the app as Android and Unity do. Robolectric keeps the app's statics from test to test
 * while the Application is new each test, so the SDK and bridge singletons are dropped after each.
 */
public abstract class SdkHarness {

    protected static MainActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup takes the activity through create, start and resume, so its startup code has run
        // before settle.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /** Lets HTTP threads answer and the main looper run what they post, delays included. */
    protected static void settle() {
        // 30 rounds of 50 ms real sleep and 200 ms of looper clock give about 1.5 s of wall time
        // and 6 s of looper time. That is enough for HTTP threads to answer and for retries
        // delayed by a few seconds to fire.
        for (int i = 0; i < 30; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    /** Starts the pay and report server stand-in on the config's port, unless it listens already. */
    protected static void startPayServer() {
        PayServer.start(TPFSdk.getInstance().getPayHost());
    }

    /** The last message the game side received from that method, or null. */
    protected static String received(String method) {
        String message = null;
        // The loop scans every entry and overwrites the result on each match, so the latest match
        // wins. Nothing is removed.
        for (String[] sent : UnityPlayer.sent) {
            if (sent[1].equals(method)) {
                message = sent[2];
            }
        }
        return message;
    }

    /** Takes the oldest message from that method, waiting up to 5 s and running what the main looper has due. */
    protected static JSONObject await(String method) throws Exception {
        // 250 rounds of 20 ms give the 5 s limit. idle runs only the tasks already due, so tasks
        // delayed further need settle or idleFor.
        for (int i = 0; i < 250; i++) {
            for (String[] sent : UnityPlayer.sent) {
                if (sent[1].equals(method)) {
                    // The message is removed so that the next await for the same method gets the
                    // message after it.
                    UnityPlayer.sent.remove(sent);
                    return new JSONObject(sent[2]);
                }
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no " + method);
    }

    @After
    public void dropSingletons() throws Exception {
        // All three classes must have a static field named instance. If one lacks it,
        // NoSuchFieldException fails the test here.
        for (Class<?> type : new Class<?>[]{TPFSdk.class, TPFUnitySdk.class, TPFSinglePay.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Cleared so that the next test cannot await this test's messages.
        UnityPlayer.sent.clear();
    }
}
