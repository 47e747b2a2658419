/*
 * Static entry points for event tracking. Each track method turns its input into JSON through
 * EventBuilder and hands it to EventManager. init must run for batch uploads to start: it keeps
 * the report config, schedules the upload and installs an activity listener that pauses or resumes
 * the heartbeat and records lifecycle events. Login state drives the heartbeat, and the OAID
 * obtained at app start is held here for later events.
 */
package com.telvonix.sdk.event;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.listen.IOaidUpdater;
import com.telvonix.sdk.listen.TPFDefaultActivityListener;
import com.telvonix.sdk.module.TPFOaid;
import com.telvonix.sdk.net.login.TPFLogin;

import org.json.JSONObject;

public final class EventTracker {

    /**
     * Volatile, so a value written in the OAID callback is seen by whatever thread builds later
     * events; empty until that callback runs.
     */
    private static volatile String oaid = "";
    private static ReportConfig config;

    public static String getReportUrl() {
        // Empty until init has stored a config.
        return config != null ? config.url : "";
    }


    public static void init(ReportConfig rc) {
        config = rc;
        EventManager.instance.startUpload(rc);
        TPFSdk.getInstance().setActivityListener(new TPFDefaultActivityListener() {
            @Override
            public void onPause() {
                EventManager.instance.pause();
                // The pause event is still submitted, because pausing stops only heartbeats.
                trackLifecycle("tpf_pause");
            }

            @Override
            public void onResume() {
                EventManager.instance.resume();
                trackLifecycle("tpf_resume");
            }
        });
    }

    public static void track(TPFSdkInfo info) {
        JSONObject jo = EventBuilder.buildAdEvent(info);
        EventManager.instance.submit(jo);
    }


    public static void trackJson(String event, String metadata) {
        JSONObject jo = EventBuilder.buildJsonEvent(event, metadata);
        EventManager.instance.submit(jo);
    }


    public static void trackLoginState(boolean isLogin) {
        if (isLogin) {
            // Logging in resumes the heartbeat and schedules it the first time; logging out only
            // pauses it.
            EventManager.instance.startHeartbeat();
        } else {
            EventManager.instance.pause();
        }
        // The login or logout event is sent in both cases.
        EventManager.instance.submit(EventBuilder.buildLoginEvent(isLogin));
    }


    public static String getOaid() {
        return oaid;
    }


    public static void trackLoginInfo(TPFSdkInfo info) {
        JSONObject jo = EventBuilder.buildInfoEvent("login_track", info);
        EventManager.instance.submit(jo);
    }

    public static void trackRegister() {
        JSONObject jo = EventBuilder.buildSimpleEvent("register");
        EventManager.instance.submit(jo);
    }


    public static void trackUserEvent(TPFSdkInfo info) {
        JSONObject jo = EventBuilder.buildInfoEvent("user_event", info);
        EventManager.instance.submit(jo);
    }


    private static void trackLifecycle(String type) {
        // Lifecycle events are dropped while no user is logged in.
        if (TPFLogin.getInstance().isLogin()) {
            TPFSdkInfo info = new TPFSdkInfo();
            // Sent as user_event, with eventType and eventClass both set to tpf_pause or
            // tpf_resume.
            info.put("eventId", "tpf_1000");
            info.put("eventType", type);
            info.put("eventClass", type);
            trackUserEvent(info);
        }
    }


    public static void trackAppStart() {
        // When supported, app_start waits for the OAID callback so the event carries the new
        // value; otherwise it is sent at once with whatever oaid already holds.
        if (TPFOaid.getInstance().isSupportMethod("")) {
            TPFOaid.getInstance().getOAID(new IOaidUpdater() {
                @Override
                public void onOaidUpdate(String oaidString) {
                    oaid = oaidString;
                    JSONObject o = EventBuilder.buildSimpleEvent("app_start");
                    EventManager.instance.submit(o);
                }
            });
        } else {
            JSONObject o = EventBuilder.buildSimpleEvent("app_start");
            EventManager.instance.submit(o);
        }
    }

}
