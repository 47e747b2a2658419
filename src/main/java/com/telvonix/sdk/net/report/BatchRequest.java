/*
 * Holds a batch of events and builds one OkHttp POST for them, without sending it; it shares
 * EventRequest.post for the URL and JSON type.
 */
package com.telvonix.sdk.net.report;

import okhttp3.Request;

import org.json.JSONArray;

/**
 * Stored events, posted together as one JSON array to the report URL.
 */
public class BatchRequest {

    private final JSONArray events;

    public BatchRequest(JSONArray events) {
        this.events = events;
    }

    public Request buildRequest() {
        return EventRequest.post(events.toString());
    }
}
