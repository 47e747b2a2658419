/*
 * Coordinates event delivery. submit gives each event to a two-thread EventExecutor for an
 * immediate send, while a single scheduler thread runs both the periodic batch upload and the
 * once-a-minute heartbeat, so those two never overlap. pendingIds is the state shared between the
 * paths: EventStore adds a row id on insert, EventSendTask removes it when done, and batch queries
 * skip any id still present.
 */
package com.telvonix.sdk.event;

import okhttp3.Response;
import com.telvonix.sdk.net.report.EventRequest;
import com.telvonix.sdk.util.OkHttpUtil;
import com.telvonix.sdk.util.TPFLog;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class EventManager {

    public static final EventManager instance = new EventManager();
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private final ExecutorService executor = new EventExecutor();
    private final ConcurrentHashMap<Long, Boolean> pendingIds = new ConcurrentHashMap<>();
    /**
     * Only HeartbeatTask reads this; uploads and submitted events continue while paused.
     */
    private volatile boolean paused;
    private volatile boolean heartbeatScheduled = false;

    private EventManager() {
    }


    public Set<Long> getPendingIds() {
        // Returns the live key-set view, not a snapshot.
        return pendingIds.keySet();
    }


    public void addPendingId(long id) {
        pendingIds.put(id, true);
    }


    public void removePendingId(long id) {
        pendingIds.remove(id);
    }

    void startUpload(ReportConfig rc) {
        UploadTask task = new UploadTask();
        // The first batch runs 5 seconds after the call, then every rc.period seconds; each call
        // schedules another task.
        scheduler.scheduleAtFixedRate(task, 5, rc.period, TimeUnit.SECONDS);
    }


    public void submit(JSONObject obj) {
        EventSendTask task = new EventSendTask(obj);
        executor.execute(task);
    }


    void startHeartbeat() {
        resume();
        // The flag stops repeated logins from stacking heartbeat tasks; later calls only clear the
        // pause.
        if (!heartbeatScheduled) {
            heartbeatScheduled = true;
            scheduler.scheduleAtFixedRate(new HeartbeatTask(), 0, 1, TimeUnit.MINUTES);
        }
    }


    void resume() {
        paused = false;
    }


    void pause() {
        paused = true;
    }

    private class HeartbeatTask implements Runnable {
        @Override
        public void run() {
            if (paused) {
                return;
            }
            // Heartbeats go straight to the network and are never stored, so a failed one is not
            // retried.
            EventRequest request = new EventRequest(EventBuilder.buildSimpleEvent("heart"));
            try {
                Response resp = OkHttpUtil.getOkHttpClient().newCall(request.buildRequest()).execute();
                try {
                    TPFLog.d("TPF.HEART", "heartbeat:" + resp.message());
                } finally {
                    if (resp != null) {
                        resp.close();
                    }
                }
            } catch (IOException e) {
                TPFLog.e("TPF.HEART", e.getMessage());
            }
        }
    }

}
