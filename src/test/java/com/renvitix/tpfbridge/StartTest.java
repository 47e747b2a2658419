/*
 * Launches the app and checks what TPFSdk holds afterwards: the Application, the launched
 * activity, and the config's app and channel ids. It then checks that a share result reaches the
 * game side as a JSON message with code, msg and data.
 */
package com.renvitix.tpfbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends SdkHarness {

    @Test
    public void launchStartsTheSdkAndTheUnityBridge() throws Exception {
        MainActivity activity = launch();
        TPFSdk sdk = TPFSdk.getInstance();

        // getApplication gives the Robolectric application, while getContext gives the launched
        // activity itself.
        assertSame(RuntimeEnvironment.getApplication(), sdk.getApplication());
        assertSame(activity, sdk.getContext());
        // getAppIDEx gives the app id as text.
        assertEquals("1000001", sdk.getAppIDEx());
        assertEquals(1, sdk.getChannelID());
        // The facade config was read and the modules' init loaded their plugins.
        assertTrue(activity.isSupportStartAuth());

        TPFSdkInfo info = new TPFSdkInfo();
        info.put("Shared", "yes");
        // The info becomes the message's data object. received does not wait, so the message must
        // already be sent when onShareResult returns.
        sdk.onShareResult(7, "shared", info);
        JSONObject message = new JSONObject(received("OnShareResult"));
        assertEquals(7, message.getInt("code"));
        assertEquals("shared", message.getString("msg"));
        assertEquals("yes", message.getJSONObject("data").getString("Shared"));
    }
}
