/*
 * Checks MainActivity's device, signature, clipboard, audio focus and logging calls, and how the
 * SDK passes activity and application lifecycle events to its listeners, all under Robolectric.
 * restartApp models a new process: it drops the SDK singletons and runs attachBaseContext and
 * onCreate again over the same stored files, so tests can check what survives a restart. appCalls
 * is static so that listener classes the SDK creates from names in meta-data can record into it.
 */
package com.renvitix.tpfbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.listen.ITPFActivityListener;
import com.telvonix.sdk.listen.ITPFApplicationListener;
import com.telvonix.sdk.listen.TPFDefaultApplicationListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** MainActivity's device, clipboard, audio focus, log and lifecycle jobs. */
@RunWith(RobolectricTestRunner.class)
public class BridgeJobsTest extends SdkHarness {
    static final List<String> appCalls = new ArrayList<>();

    /** A new process of the same app: a new SDK over the same stored files. */
    private void restartApp() throws Exception {
        // Singletons are dropped first so attachBaseContext builds a new SDK instead of reusing
        // the old one; the Robolectric application and its preference files stay.
        dropSingletons();
        Application app = RuntimeEnvironment.getApplication();
        TPFSdk.getInstance().attachBaseContext(app, app.getBaseContext());
        app.onCreate();
    }

    @Test
    public void deviceIdStaysTheSameAfterARestart() throws Exception {
        String id = launch().getDeviceId_2();
        restartApp();
        // An equal value from a new SDK instance shows the id survives the restart.
        assertEquals(id, launch().getDeviceId_2());
    }

    @Test
    public void signMd5IsTheFirstCertificatesZeroPaddedHexElseError() {
        MainActivity activity = launch();
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        // Two certificates are installed so that the result shows only the first one is hashed.
        packages.getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[]{new Signature("abc".getBytes()), new Signature("b".getBytes())};
        // MD5("abc") has the byte 0x01: zero-padded
        assertEquals("900150983cd24fb0d6963f7d28e17f72", activity.getSignMd5Str());
        // With the package gone, the signature lookup fails and the method answers "error" instead
        // of throwing.
        packages.removePackage(activity.getPackageName());
        assertEquals("error", activity.getSignMd5Str());
    }

    @Test
    public void clipboardGivesBackTheCopiedText() throws Exception {
        // The static clipboard field outlives an activity, so it is reset to get the empty answer,
        // which comes back as the text "null".
        MainActivity.clipboard = null; // as in a new process
        MainActivity activity = launch();
        assertEquals("null", activity.getTextFromClipboard());
        activity.copyTextToClipboard("hi");
        assertEquals("hi", activity.getTextFromClipboard());
    }

    @Test
    public void audioFocusChangeReachesTheGame() {
        MainActivity activity = launch();
        ShadowAudioManager audio = shadowOf((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE));
        // Abandoning before any request hands the audio manager no listener.
        activity.abandonAudioFocus();
        assertNull(audio.getLastAbandonedAudioFocusListener());
        assertTrue(activity.requestAudioFocus());
        // The change is delivered by hand through the listener registered by the request, and
        // settle lets it reach the game as the constant's name.
        audio.getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        settle();
        assertEquals("AUDIOFOCUS_LOSS", received("OnAudioFocusResult"));
    }

    @Test
    public void gameLogGoesToLogcat() {
        launch().showGameLog("hello");
        // launch itself logs nothing under this tag, so the game's line is the first entry.
        assertEquals("hello", ShadowLog.getLogsForTag(MainActivity.TAG).get(0).msg);
    }

    @Test
    public void activityEventsReachEveryActivityListener() {
        List<String> calls = new ArrayList<>();
        // next to the SDK's own (EventTracker)
        TPFSdk.getInstance().setActivityListener((ITPFActivityListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ITPFActivityListener.class}, (proxy, method, args) -> {
                    // equals is answered by identity because a null return for its boolean result
                    // would throw; every other call is recorded by name and returns null.
                    if (method.getName().equals("equals")) {
                        return proxy == args[0];
                    }
                    calls.add(method.getName());
                    return null;
                }));
        // setup runs create, start and resume, which gives the first three recorded calls.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.onActivityResult(1, 0, null);
        controller.newIntent(new Intent("again"));
        controller.configurationChange();
        activity.onRequestPermissionsResult(2, new String[]{"p"}, new int[]{0});
        // The restart between stop and the next start is why onRestart comes before the second
        // onStart. The full list also shows the direct calls above are forwarded in the order
        // made.
        controller.pause().stop().restart().resume().pause().stop().destroy();
        assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onActivityResult", "onNewIntent", "onConfigurationChanged",
                "onRequestPermissionsResult", "onPause", "onStop", "onRestart", "onStart", "onResume",
                "onPause", "onStop", "onDestroy"), calls);
    }

    @Test
    public void applicationListenersFromMetaDataGetTheirEvents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The meta-data must be in place before restartApp, because the comma-separated names
        // under TPF_PROXY_APPLICATION_NAME are turned into listeners when the SDK starts, as
        // "plain attach" shows.
        app.getApplicationInfo().metaData = new Bundle();
        app.getApplicationInfo().metaData.putString("TPF_PROXY_APPLICATION_NAME",
                PlainListener.class.getName() + "," + DefaultListener.class.getName());
        appCalls.clear();
        restartApp();
        // DefaultListener's attach, create and config calls fall to TPFDefaultApplicationListener,
        // which cannot add to appCalls, so only its memory calls appear.
        app.onConfigurationChanged(new Configuration());
        app.onLowMemory();
        app.onTrimMemory(Application.TRIM_MEMORY_COMPLETE);
        // memory events only for TPFDefaultApplicationListener subclasses
        assertEquals(Arrays.asList("plain attach", "plain create", "plain config", "default low",
                "default trim"), appCalls);
    }

    @Test
    public void secondLauncherStartFinishesTheNewActivity() {
        MainActivity running = launch();
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class, running.getIntent());
        // The running activity's intent together with setIsTaskRoot(false) makes the new activity
        // look like a second launcher start on top of the task.
        shadowOf(again.get()).setIsTaskRoot(false);
        again.create();
        assertTrue(again.get().isFinishing());
        // The SDK keeps the first activity as its context, so the finished duplicate never
        // replaces it.
        assertSame(running, TPFSdk.getInstance().getContext());
    }

    /**
     * Public and static so the SDK can create it from its class name; it implements the interface
     * directly, and its records show which events reach such a listener.
     */
    public static class PlainListener implements ITPFApplicationListener {
        public void attachBaseContext(Application a, Context base) { appCalls.add("plain attach"); }
        public void onCreate(Application a) { appCalls.add("plain create"); }
        public void onConfigurationChanged(Application a, Configuration c) { appCalls.add("plain config"); }
        public void onLowMemory(Application a) { appCalls.add("plain low"); }
        public void onTrimMemory(Application a, int level) { appCalls.add("plain trim"); }
    }

    /**
     * Overrides only the memory callbacks; all other events go to TPFDefaultApplicationListener.
     */
    public static class DefaultListener extends TPFDefaultApplicationListener {
        public void onLowMemory(Application a) { appCalls.add("default low"); }
        public void onTrimMemory(Application a, int level) { appCalls.add("default trim"); }
    }
}
