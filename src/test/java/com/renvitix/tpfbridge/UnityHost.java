/*
 * Prepares the pay server and a signing certificate, launches MainActivity, then runs each call
 * from the calls property. For each call it prints the result and, after settle, how many events
 * the pay server has received and how many rows EventStore keeps. Each call is split on its first
 * space into a name and an argument text. invoke then picks a public method by its name and by how
 * many parameters the text can fill, and converts each piece to the parameter's type.
 */
package com.renvitix.tpfbridge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.db.EventStore;
import com.telvonix.sdk.stub.PayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.List;

/**
 * The start: plays the Unity engine's part. It launches MainActivity with the launcher intent, then
 * makes the calls given in -Dcalls ("name [argument];sdk.name [argument];…"): a name calls that
 * public method of MainActivity, sdk.name that of TPFSdk.getInstance(). The pay server stand-in is
 * started first when nothing listens on the config's port yet. After each call the main looper runs
 * for a few seconds of its clock so that HTTP answers and delayed retries arrive.
 * Not named like a test: only `mvn -q test -Dtest=UnityHost -Dcalls="…"` runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost extends SdkHarness {

    @Test
    public void run() throws Exception {
        startPayServer();
        // The Android host's part: the app's package carries one signing certificate.
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The signature bytes are the package name. It is set before launch so that anything the
        // app reads of its signatures at start already sees one certificate.
        info.signatures = new Signature[]{new Signature(info.packageName.getBytes())};
        MainActivity activity = launch();
        // A missing property gives an empty string. Empty pieces, such as the one after a trailing
        // semicolon, are skipped.
        for (String call : System.getProperty("calls", "").split(";")) {
            call = call.trim();
            if (call.isEmpty()) {
                continue;
            }
            // The limit of 2 keeps the rest of the call, spaces included, as one argument text.
            String[] parts = call.split(" ", 2);
            Object target = activity;
            String name = parts[0];
            if (name.startsWith("sdk.")) {
                target = TPFSdk.getInstance();
                // Drops the four characters of "sdk.", leaving the TPFSdk method name.
                name = name.substring(4);
            }
            Object result = invoke(target, name, parts.length > 1 ? parts[1] : null);
            System.out.println("call " + call + " -> " + result);
            settle();
            System.out.println("report server: " + PayServer.events.size() + " events received; tpf_event: "
                    + ((List<?>) EventStore.getInstance().queryEvents().get("id")).size() + " rows kept");
        }
    }

    /** Calls the public method of that name whose parameters the argument text fills. */
    private static Object invoke(Object target, String name, String argument) throws Exception {
        for (Method method : target.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            // count is the number of words, capped at the method's arity. For "a b c" and a
            // two-parameter method, count is 2, so the method matches. For "a b" and a
            // three-parameter method, count is 2 and the method is skipped. A call with no
            // argument matches only methods with no parameters.
            int count = argument == null ? 0 : Math.min(types.length, argument.split(" ").length);
            if (!method.getName().equals(name) || types.length != count) {
                continue;
            }
            // The split limit makes the last parameter take the rest of the text: "a b c" with two
            // parameters gives "a" and "b c".
            String[] texts = argument == null ? new String[0] : argument.split(" ", types.length);
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                if (types[i] == int.class) {
                    args[i] = Integer.parseInt(texts[i]);
                } else if (types[i] == boolean.class) {
                    args[i] = Boolean.parseBoolean(texts[i]);
                } else if (types[i] == String[].class) {
                    // A String[] parameter takes a comma list, so "p1,p2" gives two ids.
                    args[i] = texts[i].split(",");
                } else {
                    args[i] = texts[i];
                }
            }
            // The first match in getMethods order wins; overloads with the same name and count are
            // not told apart.
            return method.invoke(target, args);
        }
        // The message shows the call's name and argument as they were written.
        throw new NoSuchMethodException(name + (argument == null ? "()" : "(" + argument + ")"));
    }
}
