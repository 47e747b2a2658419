/*
 * Checks that PhoneAdapterManager picks a notch provider class from the reported device maker, and
 * that each provider falls back to fixed inset arrays when it runs off a real device. The manager
 * caches its maker and its provider in static fields. forgetMaker therefore clears both through
 * reflection before and after every case, and again between rounds of the maker loop. Without that
 * reset, the first maker's provider would be reused for every later maker. Each case gets its
 * context from the harness launch.
 */
package com.renvitix.tpfbridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import com.telvonix.sdk.util.manufacturer.Manufacturer;
import com.telvonix.sdk.util.manufacturer.PhoneAdapterManager;
import com.telvonix.sdk.util.notch.DisplayCutoutHelper;
import com.telvonix.sdk.util.notch.HuaweiNotchHelper;
import com.telvonix.sdk.util.notch.MiuiNotchHelper;
import com.telvonix.sdk.util.notch.NotchProvider;
import com.telvonix.sdk.util.notch.OppoAdapter;
import com.telvonix.sdk.util.notch.VivoAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

/** PhoneAdapterManager keeps maker and provider in statics: each case resets them. */
@RunWith(RobolectricTestRunner.class)
public class NotchTest extends SdkHarness {
    private final PhoneAdapterManager manager = PhoneAdapterManager.getInstance();
    private Context context;

    @Before
    @After
    public void forgetMaker() {
        // Setting Manufacturer.None and a null adapter makes the next call detect the maker from
        // Build again.
        ReflectionHelpers.setStaticField(PhoneAdapterManager.class, "manufacturer", Manufacturer.None);
        ReflectionHelpers.setStaticField(PhoneAdapterManager.class, "adapter", null);
    }

    @Before
    public void start() {
        context = launch();
    }

    @Test
    public void providerIsPickedByMakerAndGivesItsInsets() {
        String[] makers = {"HUAWEI", "Xiaomi", "vivo", "samsung", "OPPO"};
        Class<?>[] providers = {HuaweiNotchHelper.class, MiuiNotchHelper.class, VivoAdapter.class,
                DisplayCutoutHelper.class, OppoAdapter.class};
        // The feature flag is set once for all rounds, but only the last maker's provider is
        // checked against it after the loop.
        shadowOf(context.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        for (int i = 0; i < makers.length; i++) {
            forgetMaker();
            ShadowBuild.setManufacturer(makers[i]);
            // In every round, getAdapterInfo is called before isSupported and gives {-1, -1}. The
            // provider is read only after the isSupported call that follows.
            assertArrayEquals(new int[]{-1, -1}, manager.getAdapterInfo(context));
            manager.isSupported(context);
            // The chosen provider sits in the private static field adapter, so it can only be read
            // by reflection.
            Object adapter = ReflectionHelpers.getStaticField(PhoneAdapterManager.class, "adapter");
            assertEquals(providers[i], adapter.getClass());
        }
        // the last, OPPO, has its notch feature: the status bar height stands for the notch
        Resources res = context.getResources();
        // The expected value comes from the platform's own dimen, so it follows whatever the
        // Robolectric resources give.
        int statusBar = res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"));
        assertArrayEquals(new int[]{statusBar, 0}, manager.getAdapterInfo(context));
    }

    @Test
    public void unknownMakerBelowAndroid9HasNoProvider() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to O_MR1 (API 27), which is below Android 9. It is put back in finally
        // so that later cases in the same JVM see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O_MR1);
        try {
            ShadowBuild.setManufacturer("samsung");
            assertFalse(manager.isSupported(context));
            // {-1, -2} differs from the {-1, -1} seen before any provider was picked, so the two
            // states can be told apart.
            assertArrayEquals(new int[]{-1, -2}, manager.getAdapterInfo(context));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void providersFallBackOffDevice() {
        for (NotchProvider provider : new NotchProvider[]{new HuaweiNotchHelper(), new VivoAdapter(),
                new OppoAdapter(), new DisplayCutoutHelper()}) {
            // The providers are built directly, bypassing the manager. Under Robolectric, none of
            // them reports a notch, and all of them give {-1, -3}.
            assertFalse(provider.hasNotch(context));
            assertArrayEquals(new int[]{-1, -3}, provider.getSafeInsets(context));
        }
    }
}
