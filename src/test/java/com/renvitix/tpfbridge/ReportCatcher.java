/*
 * A JUnit rule that runs a MockWebServer for the SDK's reports. before() starts it and points the
 * config's tpf_data_host at its port, and after() shuts it down. Every request body is kept in
 * arrival order. Tests poll those stored bodies with await, count and events rather than the
 * server's own request queue, so a body is never used up by reading it.
 */
package com.renvitix.tpfbridge;

import com.telvonix.sdk.TPFSdk;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A report server of the test's own, which the config's tpf_data_host points at: it keeps the body
 * of every post (single events and batches) and answers with {@link #answer}.
 */
public class ReportCatcher extends ExternalResource {
    final MockWebServer server = new MockWebServer();
    /**
     * The list is copy-on-write so the dispatcher thread can append while a test thread iterates
     * over it.
     */
    final List<String> bodies = new CopyOnWriteArrayList<>();
    /**
     * A test may set this field to change the status the server answers with. volatile makes the
     * change visible to the dispatcher thread.
     */
    volatile int answer = 200;

    @Override
    protected void before() throws IOException {
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // readUtf8 drains the request buffer, so the body is copied out here exactly once.
                bodies.add(request.getBody().readUtf8());
                return new MockResponse().setResponseCode(answer);
            }
        });
        server.start();
        // The port is known only after start, so the host can be written only after that call.
        TPFSdk.getInstance().getTpfConfig().put("tpf_data_host", "http://127.0.0.1:" + server.getPort());
    }

    @Override
    protected void after() {
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The first body holding every part, waiting up to 10 s. */
    String await(String... parts) throws InterruptedException {
        // 100 rounds of 100 ms give the 10 s limit. Each round rescans all bodies, so a body that
        // arrived before the call matches too.
        for (int i = 0; i < 100; i++) {
            for (String body : bodies) {
                if (count(body, parts)) {
                    return body;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("the report server got nothing holding " + String.join(" ", parts));
    }

    /** How many bodies hold the part. */
    int count(String part) {
        int n = 0;
        for (String body : bodies) {
            n += count(body, part) ? 1 : 0;
        }
        return n;
    }

    /**
     * Returns true only when every part is a substring of the body. With no parts it returns true,
     * so an await with no parts returns the first body.
     */
    private static boolean count(String body, String... parts) {
        for (String part : parts) {
            if (!body.contains(part)) {
                return false;
            }
        }
        return true;
    }

    /** The contexts of the single events of that name received so far. */
    List<JSONObject> events(String name) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (String body : bodies) {
            // Only bodies that start with { are parsed. Each one is parsed twice, once for its
            // event name and once for its context.
            if (body.startsWith("{") && name.equals(new JSONObject(body).getString("event"))) {
                found.add(new JSONObject(body).getJSONObject("context"));
            }
        }
        return found;
    }
}
