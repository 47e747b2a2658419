/*
 * Builds, without sending, the OkHttp POST for a single event. post is shared with BatchRequest,
 * so both use the same JSON media type and URL.
 */
package com.telvonix.sdk.net.report;

import com.telvonix.sdk.event.EventTracker;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * One event, posted as JSON to the report URL.
 */
public class EventRequest {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final JSONObject event;

    public EventRequest(JSONObject event) {
        this.event = event;
    }

    public Request buildRequest() {
        return post(event.toString());
    }

    /**
     * A POST of the JSON text to EventTracker's report URL; BatchRequest uses it too.
     */
    static Request post(String json) {
        // The report URL is read from EventTracker on every build, so a change applies to the next
        // request built.
        return new Request.Builder()
                .url(EventTracker.getReportUrl())
                .post(RequestBody.create(JSON, json))
                .build();
    }
}
