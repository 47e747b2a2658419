/*
 * Checks the values TPFSdk reads from its config, TPFSdkInfo's reads of number strings and absent
 * keys, the route TPFLog lines take to a log plugin and Logcat, and how FacadeManager builds
 * plugins from tpf_facade.config. loadFacades lets a case swap the plugin table without touching
 * the app's assets. It writes the XML into a temporary zip, opens that zip with a fresh
 * AssetManager, and calls FacadeManager's private loadConfig with a context whose getAssets
 * returns that manager. RecordingLog is the plugin class the tables name: it records every line it
 * is given and keeps the Activity it was built with.
 */
package com.renvitix.tpfbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.util.Log;

import com.telvonix.sdk.FacadeManager;
import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.facade.ITPFLog;
import com.telvonix.sdk.module.TPFPluginLog;
import com.telvonix.sdk.util.EnvironmentUtils;
import com.telvonix.sdk.util.TPFLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The SDK's settings, its log and its plugin table (tpf_facade.config). */
@RunWith(RobolectricTestRunner.class)
public class SdkConfigTest extends SdkHarness {

    /** Loads a tpf_facade.config of that text from a package that holds only it. */
    private static void loadFacades(String xml) throws Exception {
        File zip = File.createTempFile("facades", ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The assets/ prefix makes the entry resolve as the asset tpf_facade.config.
            out.putNextEntry(new ZipEntry("assets/tpf_facade.config"));
            out.write(xml.getBytes());
        }
        // AssetManager's no-argument constructor and addAssetPath are reached by reflection.
        AssetManager assets = AssetManager.class.getConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, zip.getPath());
        Method load = FacadeManager.class.getDeclaredMethod("loadConfig", Context.class);
        load.setAccessible(true);
        // Only getAssets is overridden; every other call goes to the application.
        load.invoke(FacadeManager.getInstance(), new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        });
    }

    @Test
    public void settingsComeFromTheConfig() {
        launch();
        TPFSdk sdk = TPFSdk.getInstance();
        assertEquals(1000001, sdk.getAppID());
        assertEquals(1, sdk.getChannelID());
        assertEquals("0", sdk.getAdId());
        assertEquals("0000001600000000", sdk.getSecretKey());
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("ar", "EG")); // a locale with its own digits
        try {
            // The key must come out the same under the default locale and under this one.
            assertEquals("0000001600000000", sdk.getSecretKey());
        } finally {
            Locale.setDefault(locale);
        }
        assertFalse(sdk.isOfficial());
        sdk.switchEnv("test");
        EnvironmentUtils.initEnvironmentConfig(); // what the next start does
        assertEquals("test", sdk.getEnvConfig());
    }

    @Test
    public void sdkInfoReadsNumericStringsAndAbsentKeys() {
        TPFSdkInfo info = new TPFSdkInfo("{\"id\":\"1000001\",\"ts\":\"1600000000123\"}");
        // Both values are number strings. 1600000000123 is larger than the int range of
        // 2147483647, so it is read with getLong.
        assertEquals(Integer.valueOf(1000001), info.getInt("id"));
        assertEquals(1600000000123L, info.getLong("ts"));
        // An absent key gives 0 from getInt but null from getString.
        assertEquals(Integer.valueOf(0), info.getInt("none"));
        assertNull(info.getString("none"));
    }

    @Test
    public void logLinesReachThePluginAndLogcatOnceDebugIsOn() throws Exception {
        launch();
        // The table's only entry is RecordingLog, under type 21.
        loadFacades("<facades><interface name=\"" + RecordingLog.class.getName() + "\" type=\"21\"/></facades>");
        // With enabled forced off, the "quiet" line is sent before init. Logcat later holds only
        // one LogJob line, which shows that "quiet" never reached it.
        ReflectionHelpers.setStaticField(TPFLog.class, "enabled", false);
        TPFLog.d("LogJob", "quiet");
        TPFPluginLog.getInstance().init(); // tpf_log_debug is true in the config
        // The list is static, so it is cleared after init so that only the line below is compared.
        RecordingLog.lines.clear();
        TPFLog.w("LogJob", "loud");
        // 5 is android.util.Log.WARN, the priority that TPFLog.w hands on.
        assertEquals(Collections.singletonList("5 LogJob loud"), RecordingLog.lines);
        List<ShadowLog.LogItem> logcat = ShadowLog.getLogsForTag("LogJob");
        assertEquals(1, logcat.size());
        assertEquals("loud", logcat.get(0).msg);
    }

    @Test
    public void facadesAreBuiltWithTheCurrentActivity() throws Exception {
        MainActivity activity = launch();
        // attributes count by position (name, then type); the later entry of a type wins
        loadFacades("<facades><interface name=\"no.Such\" type=\"30\"/>"
                + "<interface class=\"" + RecordingLog.class.getName() + "\" kind=\"30\"/></facades>");
        // The built plugin holds the very activity that launch returned. Type 31 has no entry and
        // gives null.
        assertSame(activity, ((RecordingLog) FacadeManager.getInstance().createFacade(30)).activity);
        assertNull(FacadeManager.getInstance().createFacade(31));
    }

    public static class RecordingLog implements ITPFLog {
        /**
         * This is a static, synchronized list because the instance is built by FacadeManager, so
         * the test can reach its lines only through the class.
         */
        static final List<String> lines = Collections.synchronizedList(new ArrayList<>());
        final Activity activity;

        /**
         * createFacade is shown to use this one-argument Activity constructor.
         */
        public RecordingLog(Activity activity) {
            this.activity = activity;
        }

        public void writeLog(int priority, String tag, String msg) {
            lines.add(priority + " " + tag + " " + msg);
        }

        public void writeLog(int priority, String tag, Throwable tr) {
            lines.add(priority + " " + tag + " " + tr);
        }
    }
}
